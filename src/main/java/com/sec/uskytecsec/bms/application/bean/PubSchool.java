package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * PUB_SCHOOL
 * 
 */
@Table(name = "PUB_SCHOOL")
public class PubSchool implements ParserDTO ,Serializable{

	/**
	 * UID is the key column. Every other field is plain text, and no setter checks its value.
	 */
	@Id(column = "UID")
	private String UID;
	private String SCHOOLNAME;
	private String SCHOOLSIMPLENAME;
	private String ADDRESS;
	private String ALLSPELL;
	private String CITY;
	/**
	 * CTIME, OPENDATE and STARTDATE are plain strings too. No date format is enforced, so
	 * comparing them as strings orders them correctly only if every value uses the same
	 * fixed-width layout.
	 */
	private String CTIME;
	private String INTRODUCTION;
	/**
	 * Latitude and longitude are kept as String. A blank or malformed value only fails when a
	 * caller parses it; Double.parseDouble("") throws NumberFormatException.
	 */
	private String LATITUDE;
	private String LONGITUDE;
	private String SCHOOLLOGO;
	private String MENU;
	private String OPENDATE;
	/**
	 * POOLADDRESS and POOLADDRSS are two separate fields with their own accessors. Setting one
	 * never updates the other, so a value must be read through the same pair it was written with.
	 */
	private String POOLADDRESS;
	private String POOLADDRSS;
	private String PROVINCE;
	private String SEMESTER;
	private String SITE;
	private String SMSCHANNELFLAG;
	/**
	 * SORT is text, so ordering by String comparison is lexical: "10" sorts before "9". Parse it
	 * to a number first when numeric order is wanted.
	 */
	private String SORT;
	private String STARTDATE;
	private String EXCOLUMN01;
	private String EXCOLUMN02;
	private String EXCOLUMN03;
	private String EXCOLUMN04;
	private String EXCOLUMN05;
	private String EXCOLUMN06;
	private String EXCOLUMN07;
	private String EXCOLUMN08;
	private String EXCOLUMN09;

	/**
	 * Plain accessor pairs follow. Each reads or writes only its own field and passes null through
	 * unchanged.
	 */
	public String getUID() {
		return UID;
	}

	public void setUID(String value) {
		this.UID = value;
	}

	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}

	public void setSCHOOLNAME(String value) {
		this.SCHOOLNAME = value;
	}

	public String getSCHOOLSIMPLENAME() {
		return SCHOOLSIMPLENAME;
	}

	public void setSCHOOLSIMPLENAME(String value) {
		this.SCHOOLSIMPLENAME = value;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String value) {
		this.ADDRESS = value;
	}

	public String getALLSPELL() {
		return ALLSPELL;
	}

	public void setALLSPELL(String value) {
		this.ALLSPELL = value;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String value) {
		this.CITY = value;
	}

	public String getCTIME() {
		return CTIME;
	}

	public void setCTIME(String value) {
		this.CTIME = value;
	}

	public String getINTRODUCTION() {
		return INTRODUCTION;
	}

	public void setINTRODUCTION(String value) {
		this.INTRODUCTION = value;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String value) {
		this.LATITUDE = value;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String value) {
		this.LONGITUDE = value;
	}

	public String getSCHOOLLOGO() {
		return SCHOOLLOGO;
	}

	public void setSCHOOLLOGO(String value) {
		this.SCHOOLLOGO = value;
	}

	public String getMENU() {
		return MENU;
	}

	public void setMENU(String value) {
		this.MENU = value;
	}

	public String getOPENDATE() {
		return OPENDATE;
	}

	public void setOPENDATE(String value) {
		this.OPENDATE = value;
	}

	public String getPOOLADDRESS() {
		return POOLADDRESS;
	}

	public void setPOOLADDRESS(String value) {
		this.POOLADDRESS = value;
	}

	public String getPOOLADDRSS() {
		return POOLADDRSS;
	}

	public void setPOOLADDRSS(String value) {
		this.POOLADDRSS = value;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String value) {
		this.PROVINCE = value;
	}

	public String getSEMESTER() {
		return SEMESTER;
	}

	public void setSEMESTER(String value) {
		this.SEMESTER = value;
	}

	public String getSITE() {
		return SITE;
	}

	public void setSITE(String value) {
		this.SITE = value;
	}

	public String getSMSCHANNELFLAG() {
		return SMSCHANNELFLAG;
	}

	public void setSMSCHANNELFLAG(String value) {
		this.SMSCHANNELFLAG = value;
	}

	public String getSORT() {
		return SORT;
	}

	public void setSORT(String value) {
		this.SORT = value;
	}

	public String getSTARTDATE() {
		return STARTDATE;
	}

	public void setSTARTDATE(String value) {
		this.STARTDATE = value;
	}

	public String getEXCOLUMN01() {
		return EXCOLUMN01;
	}

	public void setEXCOLUMN01(String value) {
		this.EXCOLUMN01 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN02 property.
	 * 
	 */
	public String getEXCOLUMN02() {
		return EXCOLUMN02;
	}

	/**
	 * Sets the value of the eXCOLUMN02 property.
	 * 
	 */
	public void setEXCOLUMN02(String value) {
		this.EXCOLUMN02 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN03 property.
	 * 
	 */
	public String getEXCOLUMN03() {
		return EXCOLUMN03;
	}

	/**
	 * Sets the value of the eXCOLUMN03 property.
	 * 
	 */
	public void setEXCOLUMN03(String value) {
		this.EXCOLUMN03 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN04 property.
	 * 
	 */
	public String getEXCOLUMN04() {
		return EXCOLUMN04;
	}

	/**
	 * Sets the value of the eXCOLUMN04 property.
	 * 
	 */
	public void setEXCOLUMN04(String value) {
		this.EXCOLUMN04 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN05 property.
	 * 
	 */
	public String getEXCOLUMN05() {
		return EXCOLUMN05;
	}

	/**
	 * Sets the value of the eXCOLUMN05 property.
	 * 
	 */
	public void setEXCOLUMN05(String value) {
		this.EXCOLUMN05 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN06 property.
	 * 
	 */
	public String getEXCOLUMN06() {
		return EXCOLUMN06;
	}

	/**
	 * Sets the value of the eXCOLUMN06 property.
	 * 
	 */
	public void setEXCOLUMN06(String value) {
		this.EXCOLUMN06 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN07 property.
	 * 
	 */
	public String getEXCOLUMN07() {
		return EXCOLUMN07;
	}

	/**
	 * Sets the value of the eXCOLUMN07 property.
	 * 
	 */
	public void setEXCOLUMN07(String value) {
		this.EXCOLUMN07 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN08 property.
	 * 
	 */
	public String getEXCOLUMN08() {
		return EXCOLUMN08;
	}

	/**
	 * Sets the value of the eXCOLUMN08 property.
	 * 
	 */
	public void setEXCOLUMN08(String value) {
		this.EXCOLUMN08 = value;
	}

	/**
	 * Gets the value of the eXCOLUMN09 property.
	 * 
	 */
	public String getEXCOLUMN09() {
		return EXCOLUMN09;
	}

	/**
	 * Sets the value of the eXCOLUMN09 property.
	 * 
	 */
	public void setEXCOLUMN09(String value) {
		this.EXCOLUMN09 = value;
	}

	/** The school's id: its UID. */
	public String getSCHOOLID() {
		return UID;
	}
}

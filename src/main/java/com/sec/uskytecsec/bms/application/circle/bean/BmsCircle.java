/*
 * Holds one circle's record as plain strings, tagged for the jackdb sqlite annotations as table
 * BMS_CIRCLE keyed by CIRCLEID. Nothing here parses or checks a value: counts, dates and flags are
 * all text, every field starts as null, and other classes reach each one only through its paired
 * getter and setter. Being Serializable, an instance can travel in an Intent, as
 * SettingAdminActivity reads one from the bmsCircle extra.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name="BMS_CIRCLE")
public class BmsCircle implements Serializable{	
	private String MROLE;
	@Id(column="CIRCLEID")
	private String CIRCLEID;
	private String CIRCLEREALNAME;
	private String CIRCLENAME;
	private String BTYPE;
	private String CIRCLEPHOTO;
    private String ORIPIC;
    /**
     * APPLYCOUNT, UNREADNUM and the other counts below are text too; a caller wanting a number
     * must parse it and handle null or non-numeric values itself.
     */
    private String APPLYCOUNT;
    private String PICKNAME;
    /**
     * CRTIME and CREDATE keep their dates as unparsed strings in whatever form they were set.
     */
    private String CRTIME;
    private String CIRCLEDESC;
    private String UNREADNUM;
    private String ISOFFICIAL;
    private String ROLETYPE;
    private String POSTNUM;
    private String COMNUM;
    private String PRANUM;
    private String CIRCLETYPE;
    private String MEMBERNUM;
    private String TPOSTNUM;
    private String SCORE;
    private String USESTATUS;
    private String CREDATE;
    /**
     * VERSION is stored like any other field; no code here compares or raises it.
     */
    private String VERSION;
    /**
     * EXCOLUMN01 to EXCOLUMN09 are nine spare columns carried unchanged; no code here gives them a
     * meaning.
     */
    private String	EXCOLUMN01;
    private String	EXCOLUMN02;
    private String	EXCOLUMN03;
    private String	EXCOLUMN04;
    private String	EXCOLUMN05;
    private String	EXCOLUMN06;
    private String	EXCOLUMN07;
    private String	EXCOLUMN08;
    private String	EXCOLUMN09;	
    
	/**
	 * Every accessor below reads or replaces one field with no check, trim or conversion; passing
	 * null to a setter clears that field.
	 */
	public String getMROLE() {
		return MROLE;
	}
	public void setMROLE(String mROLE) {
		MROLE = mROLE;
	}
	public String getCIRCLEID() {
		return CIRCLEID;
	}
	public void setCIRCLEID(String cIRCLEID) {
		CIRCLEID = cIRCLEID;
	}
	public String getCIRCLEREALNAME() {
		return CIRCLEREALNAME;
	}
	public void setCIRCLEREALNAME(String cIRCLEREALNAME) {
		CIRCLEREALNAME = cIRCLEREALNAME;
	}
	public String getCIRCLENAME() {
		return CIRCLENAME;
	}
	public void setCIRCLENAME(String cIRCLENAME) {
		CIRCLENAME = cIRCLENAME;
	}
	public String getBTYPE() {
		return BTYPE;
	}
	public void setBTYPE(String bTYPE) {
		BTYPE = bTYPE;
	}
	public String getCIRCLEPHOTO() {
		return CIRCLEPHOTO;
	}
	public void setCIRCLEPHOTO(String cIRCLEPHOTO) {
		CIRCLEPHOTO = cIRCLEPHOTO;
	}
	public String getORIPIC() {
		return ORIPIC;
	}
	public void setORIPIC(String oRIPIC) {
		ORIPIC = oRIPIC;
	}
	public String getAPPLYCOUNT() {
		return APPLYCOUNT;
	}
	public void setAPPLYCOUNT(String aPPLYCOUNT) {
		APPLYCOUNT = aPPLYCOUNT;
	}
	public String getPICKNAME() {
		return PICKNAME;
	}
	public void setPICKNAME(String pICKNAME) {
		PICKNAME = pICKNAME;
	}
	public String getCRTIME() {
		return CRTIME;
	}
	public void setCRTIME(String cRTIME) {
		CRTIME = cRTIME;
	}
	public String getCIRCLEDESC() {
		return CIRCLEDESC;
	}
	public void setCIRCLEDESC(String cIRCLEDESC) {
		CIRCLEDESC = cIRCLEDESC;
	}
	public String getUNREADNUM() {
		return UNREADNUM;
	}
	public void setUNREADNUM(String uNREADNUM) {
		UNREADNUM = uNREADNUM;
	}
	public String getISOFFICIAL() {
		return ISOFFICIAL;
	}
	public void setISOFFICIAL(String iSOFFICIAL) {
		ISOFFICIAL = iSOFFICIAL;
	}
	public String getROLETYPE() {
		return ROLETYPE;
	}
	public void setROLETYPE(String rOLETYPE) {
		ROLETYPE = rOLETYPE;
	}
	public String getPOSTNUM() {
		return POSTNUM;
	}
	public void setPOSTNUM(String pOSTNUM) {
		POSTNUM = pOSTNUM;
	}
	public String getCOMNUM() {
		return COMNUM;
	}
	public void setCOMNUM(String cOMNUM) {
		COMNUM = cOMNUM;
	}
	public String getPRANUM() {
		return PRANUM;
	}
	public void setPRANUM(String pRANUM) {
		PRANUM = pRANUM;
	}
	public String getCIRCLETYPE() {
		return CIRCLETYPE;
	}
	public void setCIRCLETYPE(String cIRCLETYPE) {
		CIRCLETYPE = cIRCLETYPE;
	}
	public String getMEMBERNUM() {
		return MEMBERNUM;
	}
	public void setMEMBERNUM(String mEMBERNUM) {
		MEMBERNUM = mEMBERNUM;
	}
	public String getTPOSTNUM() {
		return TPOSTNUM;
	}
	public void setTPOSTNUM(String tPOSTNUM) {
		TPOSTNUM = tPOSTNUM;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	public String getUSESTATUS() {
		return USESTATUS;
	}
	public void setUSESTATUS(String uSESTATUS) {
		USESTATUS = uSESTATUS;
	}
	public String getCREDATE() {
		return CREDATE;
	}
	public void setCREDATE(String cREDATE) {
		CREDATE = cREDATE;
	}
	/**
	 * Returns the record's VERSION text as set, not the version param "0" that
	 * SettingAdminActivity sends with its requests.
	 */
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	/**
	 * The spare-column accessors follow the same plain pattern; any meaning for these values
	 * belongs to their callers.
	 */
	public String getEXCOLUMN01() {
		return EXCOLUMN01;
	}
	public void setEXCOLUMN01(String eXCOLUMN01) {
		EXCOLUMN01 = eXCOLUMN01;
	}
	public String getEXCOLUMN02() {
		return EXCOLUMN02;
	}
	public void setEXCOLUMN02(String eXCOLUMN02) {
		EXCOLUMN02 = eXCOLUMN02;
	}
	public String getEXCOLUMN03() {
		return EXCOLUMN03;
	}
	public void setEXCOLUMN03(String eXCOLUMN03) {
		EXCOLUMN03 = eXCOLUMN03;
	}
	public String getEXCOLUMN04() {
		return EXCOLUMN04;
	}
	public void setEXCOLUMN04(String eXCOLUMN04) {
		EXCOLUMN04 = eXCOLUMN04;
	}
	public String getEXCOLUMN05() {
		return EXCOLUMN05;
	}
	public void setEXCOLUMN05(String eXCOLUMN05) {
		EXCOLUMN05 = eXCOLUMN05;
	}
	public String getEXCOLUMN06() {
		return EXCOLUMN06;
	}
	public void setEXCOLUMN06(String eXCOLUMN06) {
		EXCOLUMN06 = eXCOLUMN06;
	}
	public String getEXCOLUMN07() {
		return EXCOLUMN07;
	}
	public void setEXCOLUMN07(String eXCOLUMN07) {
		EXCOLUMN07 = eXCOLUMN07;
	}
	public String getEXCOLUMN08() {
		return EXCOLUMN08;
	}
	public void setEXCOLUMN08(String eXCOLUMN08) {
		EXCOLUMN08 = eXCOLUMN08;
	}
	public String getEXCOLUMN09() {
		return EXCOLUMN09;
	}
	public void setEXCOLUMN09(String eXCOLUMN09) {
		EXCOLUMN09 = eXCOLUMN09;
	}
	
}

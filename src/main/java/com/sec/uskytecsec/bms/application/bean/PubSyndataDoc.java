/*
 * Records one sync document entry, annotated as the PUB_SYNDATA_DOC table keyed by DOCID. It holds
 * the table name, data path, file sizes, total files, three integer status codes, a cumulative
 * value, user, version, creation date, memo and five spare columns. Unlike the other beans, it
 * implements no interface. Fields start as null, and each accessor pair stores or returns its
 * value unchanged, so callers must handle null.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

@Table(name = "PUB_SYNDATA_DOC")
public class PubSyndataDoc {

	@Id(column = "DOCID")
	private String DOCID;
	private String TABLENAME;
	private String DATAPATH;
	/**
	 * FILESIZES and TOTALFILES are stored as strings, so any numeric comparison or sum needs
	 * parsing first; comparing the strings directly orders "9" after "10".
	 */
	private String FILESIZES;
	/**
	 * USESTATUS, ISSUCCESS and SYNTYPE are boxed Integers whose codes are not interpreted here; a
	 * null one throws NullPointerException if it is unboxed to int.
	 */
	private Integer USESTATUS;
	private Integer ISSUCCESS;
	private Integer SYNTYPE;
	private String CREDATE;
	private String MEMO;
	private String EXCOLUMN01;
	private String EXCOLUMN02;
	private String EXCOLUMN03;
	private String EXCOLUMN04;
	private String EXCOLUMN05;
	private String TOTALFILES;
	/**
	 * CUMULATIVE is an Integer while TOTALFILES is a String, so the two cannot be compared without
	 * converting one.
	 */
	private Integer CUMULATIVE;
	private String USERID;
	private String VERSION;

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String value) {
		this.USERID = value;
	}
	
	public void setVERSION(String value) {
		this.VERSION = value;
	}

	public void setISSUCCESS(Integer value) {
		this.ISSUCCESS = value;
	}

	public void setSYNTYPE(Integer value) {
		this.SYNTYPE = value;
	}

	public void setDATAPATH(String value) {
		this.DATAPATH = value;
	}

	public void setFILESIZES(String value) {
		this.FILESIZES = value;
	}

	public void setTOTALFILES(String value) {
		this.TOTALFILES = value;
	}

	public void setCUMULATIVE(Integer value) {
		this.CUMULATIVE = value;
	}

	
	public String getVERSION() {
		return VERSION;
	}

	public Integer getISSUCCESS() {
		return ISSUCCESS;
	}

	
	public Integer getSYNTYPE() {
		return SYNTYPE;
	}

	
	public String getDATAPATH() {
		return DATAPATH;
	}

	
	public String getFILESIZES() {
		return FILESIZES;
	}

	
	public String getTOTALFILES() {
		return TOTALFILES;
	}

	
	public Integer getCUMULATIVE() {
		return CUMULATIVE;
	}

	public void setDOCID(String docid) {
		this.DOCID = docid;
	}

	public void setTABLENAME(String tablename) {
		this.TABLENAME = tablename;
	}

	public void setUSESTATUS(Integer usestatus) {
		this.USESTATUS = usestatus;
	}

	

	public void setCREDATE(String credate) {
		this.CREDATE = credate;
	}

	public void setMEMO(String memo) {
		this.MEMO = memo;
	}

	public String getDOCID() {
		return DOCID;
	}

	public String getTABLENAME() {
		return TABLENAME;
	}

	public Integer getUSESTATUS() {
		return USESTATUS;
	}


	public String getCREDATE() {
		return CREDATE;
	}

	public String getMEMO() {
		return MEMO;
	}

	public String getEXCOLUMN01() {
		return EXCOLUMN01;
	}

	public void setEXCOLUMN01(String value) {
		this.EXCOLUMN01 = value;
	}

	public String getEXCOLUMN02() {
		return EXCOLUMN02;
	}

	public void setEXCOLUMN02(String value) {
		this.EXCOLUMN02 = value;
	}

	public String getEXCOLUMN03() {
		return EXCOLUMN03;
	}

	public void setEXCOLUMN03(String value) {
		this.EXCOLUMN03 = value;
	}

	public String getEXCOLUMN04() {
		return EXCOLUMN04;
	}

	public void setEXCOLUMN04(String value) {
		this.EXCOLUMN04 = value;
	}

	public String getEXCOLUMN05() {
		return EXCOLUMN05;
	}

	public void setEXCOLUMN05(String value) {
		this.EXCOLUMN05 = value;
	}

}

/*
 * Holds one row pairing a user name with a user id plus five spare text columns, annotated as the
 * PUBNAMETOID table with USERNAME as its id column; plain getters and setters read and replace
 * each field with no checks or conversion.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

@Table(name = "PUBNAMETOID")
public class PubNameToId {
	
	@Id(column = "USERNAME")
	private String USERNAME = "";
	
	private String USERID = "";
	
	/**
	 * Spare columns with no behaviour here; like the two fields above they start as empty strings,
	 * so every getter returns a non-null value until a setter stores null.
	 */
	private String EXCOL01 = "";
	private String EXCOL02 = "";
	private String EXCOL03 = "";
	private String EXCOL04 = "";
	private String EXCOL05 = "";

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String mUSERNAME) {
		USERNAME = mUSERNAME;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String mUSERID) {
		USERID = mUSERID;
	}

	public String getEXCOL01() {
		return EXCOL01;
	}

	public void setEXCOL01(String mEXCOL01) {
		EXCOL01 = mEXCOL01;
	}

	public String getEXCOL02() {
		return EXCOL02;
	}

	public void setEXCOL02(String mEXCOL02) {
		EXCOL02 = mEXCOL02;
	}

	public String getEXCOL03() {
		return EXCOL03;
	}

	public void setEXCOL03(String mEXCOL03) {
		EXCOL03 = mEXCOL03;
	}

	public String getEXCOL04() {
		return EXCOL04;
	}

	public void setEXCOL04(String mEXCOL04) {
		EXCOL04 = mEXCOL04;
	}

	public String getEXCOL05() {
		return EXCOL05;
	}

	public void setEXCOL05(String mEXCOL05) {
		EXCOL05 = mEXCOL05;
	}

}

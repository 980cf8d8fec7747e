/*
 * Holds one circle comment as a flat record of strings, tagged for the jackdb sqlite annotations
 * as table BMS_CIRCLE_COMMENT keyed by COMMENTID. Each field starts null and is read or replaced
 * through its own getter and setter with no checks; being Serializable, it can be passed whole
 * wherever a Serializable is taken.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name="BMS_CIRCLE_COMMENT")
public class BmsCircleComment implements Serializable{
  @Id(column="COMMENTID")
  private  String COMMENTID;
  private  String PARENTID;
  /**
   * THETYPE and THEID are set independently; no code here keeps the pair consistent.
   */
  private  String THETYPE;
  private  String THEID;
  private  String COMCONTENT;
  /**
   * ISPRAISE, PRAISENUM and COMMENTNUM are text, not boolean or int; callers must parse them and
   * allow for null.
   */
  private  String ISPRAISE;
  private  String PRAISENUM;
  private  String COMMENTNUM;
  /**
   * INTERVAL and CRTIME are kept as given, with no time arithmetic in this class.
   */
  private  String INTERVAL;
  private  String CRTIME;
  private  String VERSION;
  private  String USESTATUS;
  private  String CREDATE;	
  private  String EXCOLUMN01;	
  private  String EXCOLUMN02;	
  private  String EXCOLUMN03;	
  private  String EXCOLUMN04;	
  private  String EXCOLUMN05;	
  private  String EXCOLUMN06;	
  private  String EXCOLUMN07;	
  private  String EXCOLUMN08;	
  private  String EXCOLUMN09;

/**
 * The accessors below copy nothing and validate nothing; each setter simply replaces its field.
 */
public String getCOMMENTID() {
	return COMMENTID;
}

public void setCOMMENTID(String cOMMENTID) {
	COMMENTID = cOMMENTID;
}

public String getPARENTID() {
	return PARENTID;
}

public void setPARENTID(String pARENTID) {
	PARENTID = pARENTID;
}

public String getTHETYPE() {
	return THETYPE;
}

public void setTHETYPE(String tHETYPE) {
	THETYPE = tHETYPE;
}

public String getTHEID() {
	return THEID;
}

public void setTHEID(String tHEID) {
	THEID = tHEID;
}

public String getCOMCONTENT() {
	return COMCONTENT;
}

public void setCOMCONTENT(String cOMCONTENT) {
	COMCONTENT = cOMCONTENT;
}

public String getISPRAISE() {
	return ISPRAISE;
}

public void setISPRAISE(String iSPRAISE) {
	ISPRAISE = iSPRAISE;
}

public String getPRAISENUM() {
	return PRAISENUM;
}

public void setPRAISENUM(String pRAISENUM) {
	PRAISENUM = pRAISENUM;
}

public String getCOMMENTNUM() {
	return COMMENTNUM;
}

public void setCOMMENTNUM(String cOMMENTNUM) {
	COMMENTNUM = cOMMENTNUM;
}

public String getINTERVAL() {
	return INTERVAL;
}

public void setINTERVAL(String iNTERVAL) {
	INTERVAL = iNTERVAL;
}

public String getCRTIME() {
	return CRTIME;
}

public void setCRTIME(String cRTIME) {
	CRTIME = cRTIME;
}

public String getVERSION() {
	return VERSION;
}

public void setVERSION(String vERSION) {
	VERSION = vERSION;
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
 * The nine spare columns EXCOLUMN01 to EXCOLUMN09 pass through unchanged.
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

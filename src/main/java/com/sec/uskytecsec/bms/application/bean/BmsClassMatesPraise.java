/*
 * Holds one praise record as a row of the BMS_CLASSMATES_PRAISE table. Every value is kept as a
 * String, including the codes and the time. The mapping layer reads the class through its
 * annotations, and callers fill it through the setters and read it back through the getters. No
 * method does more than store or return one field, so nothing here checks a code or a date.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "BMS_CLASSMATES_PRAISE")
public class BmsClassMatesPraise implements Serializable {
	/**
	 * PRAISEID is the only field marked as the key column, so it identifies the row; the other
	 * fields carry no column annotation.
	 */
	@Id(column = "PRAISEID")
	private String PRAISEID;// 点赞id
	private String SAYID;//类型 1为同学说点赞 ，2为小伴家园点赞， 3为小伴说点赞
	private String VERSION;// 保存类型 0:本地，1：服务器
	private String USERID;// 点赞人id
	private String PICKNAME;// 被点赞人

	/**
	 * The flag is held as text, so a check must compare against "0" or "1" as strings; a null
	 * value matches neither.
	 */
	private String  USESTATUS;  //0为否，1为是
	
	public String getPRAISEID() {
		return PRAISEID;
	}
	/**
	 * The assignment has no this. prefix and works only because the parameter name differs in case
	 * from the field. If the two names matched, the parameter would be assigned to itself and the
	 * field would stay unchanged. Every setter in this class follows the same pattern.
	 */
	public void setPRAISEID(String pRAISEID) {
		PRAISEID = pRAISEID;
	}
	public String getUSESTATUS() {
		return USESTATUS;
	}
	public void setUSESTATUS(String uSESTATUS) {
		USESTATUS = uSESTATUS;
	}
	public String getSAYID() {
		return SAYID;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public void setSAYID(String sAYID) {
		SAYID = sAYID;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getPICKNAME() {
		return PICKNAME;
	}
	public void setPICKNAME(String pICKNAME) {
		PICKNAME = pICKNAME;
	}
	private String CREDATE;// 点赞时间
	private String EXCOLUMN01; // 预留字段
	private String EXCOLUMN02; // 预留字段
	private String EXCOLUMN03; // 预留字段
	private String EXCOLUMN04; // 预留字段
	private String EXCOLUMN05; // 预留字段
	private String EXCOLUMN06; // 预留字段
	private String EXCOLUMN07; // 预留字段
	private String EXCOLUMN08; // 预留字段
	private String EXCOLUMN09; // 预留字段
	
	public String getCREDATE() {
		return CREDATE;
	}
	public void setCREDATE(String cREDATE) {
		CREDATE = cREDATE;
	}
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

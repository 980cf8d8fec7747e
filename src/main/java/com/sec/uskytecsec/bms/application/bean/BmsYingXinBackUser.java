/*
 * Stores one user record as a row of the BMS_YX_BACK_USER table, with identity, school, major,
 * class and report-status fields. Each field is declared just before its own getter and setter,
 * which changes nothing about how the fields behave. The record is keyed by a UUID column rather
 * than USERID, so the key alone does not stop two rows from sharing a USERID. All values, codes
 * included, are kept as Strings and none is checked.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * Has the same user columns as BmsYingXinUser, but with upper-case field names and a separate UUID
 * key.
 */
@Table(name = "BMS_YX_BACK_USER")
public class BmsYingXinBackUser implements Serializable {
	@Id(column = "UUID")
	private String UUID;					  //主键

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		// The setter assigns without this. and relies on the parameter name differing in case from
		// the field. If the two names matched, the field would silently stay unchanged. Every
		// setter in this class follows the same pattern.
		UUID = uUID;
	}

	private String USERID;                    //用户的ID，目前为电话号码

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	/**
	 * The flag is stored as text, so callers test "0", "1" or "2" as strings; nothing here rejects
	 * other values or null.
	 */
	private String ISREPORT;				  //数据是否已报备现网（0：未报备，1：已报备，2：已报备，并且报异网）

	public String getISREPORT() {
		return ISREPORT;
	}

	public void setISREPORT(String iSREPORT) {
		ISREPORT = iSREPORT;
	}

	private String CRUSER;					  //创建者

	public String getCRUSER() {
		return CRUSER;
	}

	public void setCRUSER(String cRUSER) {
		CRUSER = cRUSER;
	}

	private String IDCARD;					 //身份证号

	public String getIDCARD() {
		return IDCARD;
	}

	public void setIDCARD(String iDCARD) {
		IDCARD = iDCARD;
	}

	private String SEX;				         //性别：1：男，2：女

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	private String ENTRYYEAR;                //	 入学年份

	public String getENTRYYEAR() {
		return ENTRYYEAR;
	}

	public void setENTRYYEAR(String eNTRYYEAR) {
		ENTRYYEAR = eNTRYYEAR;
	}

	private String SCHOOLNAME;               //	学校名称

	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}

	public void setSCHOOLNAME(String sCHOOLNAME) {
		SCHOOLNAME = sCHOOLNAME;
	}

	private String SPECINAME;				//专业名称

	public String getSPECINAME() {
		return SPECINAME;
	}

	public void setSPECINAME(String sPECINAME) {
		SPECINAME = sPECINAME;
	}

	private String LETTER;                        //培养层次（0:专科，1:本科，2:研究生）

	public String getLETTER() {
		return LETTER;
	}

	public void setLETTER(String lETTER) {
		LETTER = lETTER;
	}

	/**
	 * Its meaning depends on LETTER, but the class does not enforce that pairing; the two fields
	 * are set independently.
	 */
	private String SYSTEMNAME;                    //学制（若LETTER为0,则此字段为学制全称，若为1或2,则此字段为年限）

	public String getSYSTEMNAME() {
		return SYSTEMNAME;
	}

	public void setSYSTEMNAME(String sYSTEMNAME) {
		SYSTEMNAME = sYSTEMNAME;
	}

	private String CLASSNAME;                      //班级名称

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	private String REALNAME;                         //用户真实名字

	public String getREALNAME() {
		return REALNAME;
	}

	public void setREALNAME(String rEALNAME) {
		REALNAME = rEALNAME;
	}

	private String MOBILE;

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	/**
	 * The nine EXCOLUMN fields are only stored and returned; nothing in the class reads them.
	 */
	private String EXCOLUMN01; // 预留字段
	private String EXCOLUMN02; // 预留字段
	private String EXCOLUMN03; // 预留字段
	private String EXCOLUMN04; // 预留字段
	private String EXCOLUMN05; // 预留字段
	private String EXCOLUMN06; // 预留字段
	private String EXCOLUMN07; // 预留字段
	private String EXCOLUMN08; // 预留字段
	private String EXCOLUMN09; // 预留字段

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

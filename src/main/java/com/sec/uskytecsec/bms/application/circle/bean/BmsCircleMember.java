/*
 * Represents one membership row of BMS_CIRCLE_MEMBER, keyed by UID, that links a user given by
 * USERID and USERTYPE to an object given by THETYPE and THEID. The user's display fields, such as
 * PICKNAME, USERPHOTO, SEX, REALAUTH and DEPART, are held on the same object. All columns are
 * Strings with plain accessors and no checks, so unset values read as null. Counts such as
 * SENDCOUNT and FANS are also text and must be parsed before any arithmetic.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 实体：圈子成员表
 */
@Table(name = "BMS_CIRCLE_MEMBER")
public class BmsCircleMember implements Serializable {
	/**
	 * 圈子成员id
	 */
	@Id(column = "UID")
	private String	UID;
	/**
	 * 创建者角色类型
	 */
	private String	CREATORROLETYPE;
	/**
	 * 版本
	 */
	private String	VERSION;
	/**
	 * 用户标识
	 */
	private String	USERID;
	/**
	 * 用户类型
	 */
	private String	USERTYPE;
	/**
	 * 发送数量
	 */
	private String	SENDCOUNT;
	/**
	 * 对象类型
	 */
	private String	THETYPE;
	/**
	 * 对象id
	 */
	private String	THEID;
	/**
	 * 用户昵称
	 */
	private String	PICKNAME;
	/**
	 * 用户头像
	 */
	private String	USERPHOTO;
	/**
	 * 性别
	 */
	private String	SEX;
	/**
	 * 用户认证
	 */
	private String	REALAUTH;
	/**
	 * 所属部门
	 */
	private String	DEPART;
	/**
	 * 角色类型
	 */
	private String	ROLETYPE;
	/**
	 * 粉丝数
	 */
	private String	FANS;
	/**
	 * 创建时间
	 */
	private String	CRTIME;
	/**
	 * 使用状态
	 */
	private String	USESTATUS;
	/**
	 * 创建时间
	 */
	private String	CREDATE;
	/**
	 * 扩展字段1
	 */
	private String	EXCOLUMN01;
	/**
	 * 扩展字段2
	 */
	private String	EXCOLUMN02;
	/**
	 * 扩展字段3
	 */
	private String	EXCOLUMN03;
	/**
	 * 扩展字段4
	 */
	private String	EXCOLUMN04;
	/**
	 * 扩展字段5
	 */
	private String	EXCOLUMN05;
	/**
	 * 扩展字段6
	 */
	private String	EXCOLUMN06;
	/**
	 * 扩展字段7
	 */
	private String	EXCOLUMN07;
	/**
	 * 扩展字段8
	 */
	private String	EXCOLUMN08;
	/**
	 * 扩展字段9
	 */
	private String	EXCOLUMN09;
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		UID = uID;
	}
	
	public String getVERSION() {
		return VERSION;
	}
	
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	public String getUSERID() {
		return USERID;
	}
	
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	public String getUSERTYPE() {
		return USERTYPE;
	}
	
	public void setUSERTYPE(String uSERTYPE) {
		USERTYPE = uSERTYPE;
	}
	
	/**
	 * SENDCOUNT is a count held as text: parse it with Integer.parseInt before incrementing, so
	 * "4" becomes 4, plus one is 5, written back as "5". parseInt throws NumberFormatException on
	 * null or empty.
	 */
	public String getSENDCOUNT() {
		return SENDCOUNT;
	}
	
	public void setSENDCOUNT(String sENDCOUNT) {
		SENDCOUNT = sENDCOUNT;
	}
	
	/**
	 * THETYPE and THEID form a pair that names the object the membership belongs to; setting one
	 * does not check or change the other.
	 */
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
	
	public String getPICKNAME() {
		return PICKNAME;
	}
	
	public void setPICKNAME(String pICKNAME) {
		PICKNAME = pICKNAME;
	}
	
	public String getUSERPHOTO() {
		return USERPHOTO;
	}
	
	public void setUSERPHOTO(String uSERPHOTO) {
		USERPHOTO = uSERPHOTO;
	}
	
	public String getSEX() {
		return SEX;
	}
	
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	
	public String getREALAUTH() {
		return REALAUTH;
	}
	
	public void setREALAUTH(String rEALAUTH) {
		REALAUTH = rEALAUTH;
	}
	
	public String getDEPART() {
		return DEPART;
	}
	
	public void setDEPART(String dEPART) {
		DEPART = dEPART;
	}
	
	/**
	 * CREATORROLETYPE and ROLETYPE are distinct fields that are read and written independently.
	 */
	public String getCREATORROLETYPE() {
		return CREATORROLETYPE;
	}
	
	public void setCREATORROLETYPE(String cREATORROLETYPE) {
		CREATORROLETYPE = cREATORROLETYPE;
	}
	
	public String getROLETYPE() {
		return ROLETYPE;
	}
	
	public void setROLETYPE(String rOLETYPE) {
		ROLETYPE = rOLETYPE;
	}
	
	/**
	 * FANS is a number held as text; comparing it as a string orders "100" before "20", so parse
	 * it before ranking members.
	 */
	public String getFANS() {
		return FANS;
	}
	
	public void setFANS(String fANS) {
		FANS = fANS;
	}
	
	/**
	 * CRTIME and CREDATE are both described as creation time but are separate fields; writing one
	 * leaves the other as it was.
	 */
	public String getCRTIME() {
		return CRTIME;
	}
	
	public void setCRTIME(String cRTIME) {
		CRTIME = cRTIME;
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
	 * EXCOLUMN01 through EXCOLUMN09 carry no meaning in this class; whatever they hold is set and
	 * read only by outside code.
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

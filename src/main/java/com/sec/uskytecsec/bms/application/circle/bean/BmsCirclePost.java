/*
 * Models one post row of BMS_CIRCLE_POST, keyed by POSTID. The row bundles the post's title,
 * content and type, the THETYPE and THEID pair it belongs to, the poster's display fields, and the
 * current praise state and counts. Every column is a String with a plain getter and setter, and
 * nothing is derived or checked, so fields stay null until set. Any link between fields, such as
 * ISPRAISE against PRANUM, is left to the caller.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 实体：动态消息表
 */
@Table(name = "BMS_CIRCLE_POST")
public class BmsCirclePost implements Serializable {
	/**
	 * 帖子ID
	 */
	@Id(column = "POSTID")
	private String	POSTID;
	/**
	 * 帖子标题
	 */
	private String	POSTTITLE;
	/**
	 * 帖子内容
	 */
	private String	POSTCONTENT;
	/**
	 * 用户标识
	 */
	private String	USERID;
	/**
	 * 发帖时间
	 */
	private String	CRTIME;
	/**
	 * 时间描述
	 */
	private String	INTERVAL;
	/**
	 * 版本
	 */
	private String	VERSION;
	/**
	 * 对象类型
	 */
	private String	THETYPE;
	/**
	 * 对象id
	 */
	private String	THEID;
	/**
	 * 帖子类型
	 */
	private String	POSTTYPE;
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
	 * 创建者角色类型
	 */
	private String	CREATORROLETYPE;
	/**
	 * 点赞状态
	 */
	private String	ISPRAISE;
	/**
	 * 点赞数
	 */
	private String	PRANUM;
	/**
	 * 评论数
	 */
	private String	COMNUM;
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
	
	/**
	 * USERID names the poster, while PICKNAME, USERPHOTO, SEX, REALAUTH and DEPART are kept on the
	 * post object itself, so changing them here alters only this object.
	 */
	public String getUSERID() {
		return USERID;
	}
	
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	/**
	 * POSTTYPE is free text; this class defines no set of allowed values and accepts null or
	 * empty.
	 */
	public String getPOSTTYPE() {
		return POSTTYPE;
	}
	
	public void setPOSTTYPE(String pOSTTYPE) {
		POSTTYPE = pOSTTYPE;
	}
	
	public String getCREATORROLETYPE() {
		return CREATORROLETYPE;
	}
	
	public void setCREATORROLETYPE(String cREATORROLETYPE) {
		CREATORROLETYPE = cREATORROLETYPE;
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
	
	public String getROLETYPE() {
		return ROLETYPE;
	}
	
	public void setROLETYPE(String rOLETYPE) {
		ROLETYPE = rOLETYPE;
	}
	
	/**
	 * PRANUM is a praise count held as text, so convert it before arithmetic: "7" parses to 7,
	 * adding one gives 8, stored back as "8". Integer.parseInt throws NumberFormatException on
	 * null or empty.
	 */
	public String getPRANUM() {
		return PRANUM;
	}
	
	public void setPRANUM(String pRANUM) {
		PRANUM = pRANUM;
	}
	
	/**
	 * COMNUM follows the same rule as PRANUM; as strings "10" sorts before "9", so parse it before
	 * comparing.
	 */
	public String getCOMNUM() {
		return COMNUM;
	}
	
	public void setCOMNUM(String cOMNUM) {
		COMNUM = cOMNUM;
	}
	
	/**
	 * ISPRAISE is not tied to PRANUM; setting the praise state leaves the count untouched.
	 */
	public String getISPRAISE() {
		return ISPRAISE;
	}
	
	public void setISPRAISE(String iSPRAISE) {
		ISPRAISE = iSPRAISE;
	}
	
	public String getPOSTID() {
		return POSTID;
	}
	
	public void setPOSTID(String pOSTID) {
		POSTID = pOSTID;
	}
	
	public String getPOSTTITLE() {
		return POSTTITLE;
	}
	
	public void setPOSTTITLE(String pOSTTITLE) {
		POSTTITLE = pOSTTITLE;
	}
	
	public String getPOSTCONTENT() {
		return POSTCONTENT;
	}
	
	public void setPOSTCONTENT(String pOSTCONTENT) {
		POSTCONTENT = pOSTCONTENT;
	}
	
	/**
	 * CRTIME, INTERVAL and CREDATE are separate text fields, and INTERVAL is not computed from
	 * CRTIME here, so a caller that changes the time must update INTERVAL as well.
	 */
	public String getCRTIME() {
		return CRTIME;
	}
	
	public void setCRTIME(String cRTIME) {
		CRTIME = cRTIME;
	}
	
	public String getINTERVAL() {
		return INTERVAL;
	}
	
	public void setINTERVAL(String iNTERVAL) {
		INTERVAL = iNTERVAL;
	}
	
	public String getVERSION() {
		return VERSION;
	}
	
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	/**
	 * THEID and THETYPE together name the object the post belongs to; each is set on its own, with
	 * no check that they match.
	 */
	public String getTHEID() {
		return THEID;
	}
	
	public void setTHEID(String tHEID) {
		THEID = tHEID;
	}
	
	public String getTHETYPE() {
		return THETYPE;
	}
	
	public void setTHETYPE(String tHETYPE) {
		THETYPE = tHETYPE;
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
	 * EXCOLUMN01 through EXCOLUMN09 are spare text columns with no meaning assigned in this class.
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

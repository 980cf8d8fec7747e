/*
 * Holds one circle event as a row of BMS_CIRCLE_EVENT, with the field under @Id, EVENTID, as its
 * key column. Every column is a String reached through a plain getter and setter pair, from the
 * event's name, place and dates to its praise, comment and join counts. The class has no
 * constructor logic and no checks, so each value is exactly what was last stored and is null until
 * something sets it. USERID and ROLETYPE sit beside the event data on the same object, and because
 * every field is a String the whole instance is Serializable as is.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 实体：圈子活动表
 */
@Table(name = "BMS_CIRCLE_EVENT")
public class BmsCircleEvent implements Serializable {
	/**
	 * 个人标识
	 */
	private String	USERID;
	/**
	 * 活动标识
	 */
	@Id(column = "EVENTID")
	private String	EVENTID;
	/**
	 * 角色类型
	 */
	private String	ROLETYPE;
	/**
	 * 圈子id
	 */
	private String	CIRCLEID;
	/**
	 * 活动名称
	 */
	private String	EVENTNAME;
	/**
	 * 活动头图
	 */
	private String	EVENTPHOTO;
	/**
	 * 活动状态
	 */
	private String	EVENTSTATUS;
	/**
	 * 活动开始日期
	 */
	private String	STARTDATE;
	/**
	 * 活动结束日期
	 */
	private String	ENDDATE;
	/**
	 * 活动循环周期
	 */
	private String	INTERVAL;
	/**
	 * 活动创建时间
	 */
	private String	CRTIME;
	/**
	 * 活动的具体地点
	 */
	private String	EVENTPLACE;
	/**
	 * 创建者角色类型
	 */
	private String	CREATORROLETYPE;
	/**
	 * 活动内容
	 */
	private String	EVENTCONTENT;
	/**
	 * 点赞状态
	 */
	private String	ISPRAISE;
	/**
	 * 赞数量
	 */
	private String	PRAISENUM;
	/**
	 * 评论数量
	 */
	private String	COMMENTNUM;
	/**
	 * 参与人数量
	 */
	private String	JOINNUM;
	/**
	 * 版本
	 */
	private String	VERSION;
	/**
	 * 状态
	 */
	private String	STATUS;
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
	 * CREATORROLETYPE is a separate field from ROLETYPE; setting one leaves the other unchanged,
	 * so code that needs both must set both.
	 */
	public String getCREATORROLETYPE() {
		return CREATORROLETYPE;
	}
	
	public void setCREATORROLETYPE(String cREATORROLETYPE) {
		CREATORROLETYPE = cREATORROLETYPE;
	}
	
	/**
	 * STATUS, EVENTSTATUS and USESTATUS are three distinct fields; this pair reads and writes only
	 * STATUS.
	 */
	public String getSTATUS() {
		return STATUS;
	}
	
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	
	public String getEVENTID() {
		return EVENTID;
	}
	
	public void setEVENTID(String eVENTID) {
		EVENTID = eVENTID;
	}
	
	public String getCIRCLEID() {
		return CIRCLEID;
	}
	
	public void setCIRCLEID(String cIRCLEID) {
		CIRCLEID = cIRCLEID;
	}
	
	public String getEVENTNAME() {
		return EVENTNAME;
	}
	
	public void setEVENTNAME(String eVENTNAME) {
		EVENTNAME = eVENTNAME;
	}
	
	public String getEVENTPHOTO() {
		return EVENTPHOTO;
	}
	
	public void setEVENTPHOTO(String eVENTPHOTO) {
		EVENTPHOTO = eVENTPHOTO;
	}
	
	public String getEVENTSTATUS() {
		return EVENTSTATUS;
	}
	
	public void setEVENTSTATUS(String eVENTSTATUS) {
		EVENTSTATUS = eVENTSTATUS;
	}
	
	/**
	 * STARTDATE and ENDDATE are free text with no format check and no rule that the end follows
	 * the start; comparing them as strings gives time order only when both use the same
	 * zero-padded layout.
	 */
	public String getSTARTDATE() {
		return STARTDATE;
	}
	
	public void setSTARTDATE(String sTARTDATE) {
		STARTDATE = sTARTDATE;
	}
	
	public String getENDDATE() {
		return ENDDATE;
	}
	
	public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}
	
	/**
	 * INTERVAL is stored and returned unchanged; nothing here derives it from STARTDATE, ENDDATE
	 * or CRTIME.
	 */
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
	
	public String getEVENTPLACE() {
		return EVENTPLACE;
	}
	
	public void setEVENTPLACE(String eVENTPLACE) {
		EVENTPLACE = eVENTPLACE;
	}
	
	public String getEVENTCONTENT() {
		return EVENTCONTENT;
	}
	
	public void setEVENTCONTENT(String eVENTCONTENT) {
		EVENTCONTENT = eVENTCONTENT;
	}
	
	/**
	 * ISPRAISE is held independently of PRAISENUM: changing the praise state does not touch the
	 * count, so a caller that changes one must change the other itself.
	 */
	public String getISPRAISE() {
		return ISPRAISE;
	}
	
	public void setISPRAISE(String iSPRAISE) {
		ISPRAISE = iSPRAISE;
	}
	
	/**
	 * The count is text, so compare it as a number: as strings "10" sorts before "9".
	 * Integer.parseInt turns it into an int but throws NumberFormatException on a null, empty or
	 * non-digit value.
	 */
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
	
	/**
	 * JOINNUM, like PRAISENUM and COMMENTNUM, is a count held as text, and the same parsing rule
	 * applies before any arithmetic: "3" parses to 3, adding one gives 4, stored back as "4".
	 */
	public String getJOINNUM() {
		return JOINNUM;
	}
	
	public void setJOINNUM(String jOINNUM) {
		JOINNUM = jOINNUM;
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
	 * EXCOLUMN01 through EXCOLUMN09 are untyped spare columns; this class gives them no meaning,
	 * so any use must match the code that reads them.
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
	
	/**
	 * USERID is kept on the same object as the event fields and is not checked against
	 * CREATORROLETYPE or ROLETYPE.
	 */
	public String getUSERID() {
		return USERID;
	}
	
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	public String getROLETYPE() {
		return ROLETYPE;
	}
	
	public void setROLETYPE(String rOLETYPE) {
		ROLETYPE = rOLETYPE;
	}
	
}

/*
 * Carries one hot-word row of BMS_HOTWORDS, keyed by HWID, with the word in CONTENT, the number of
 * times it was searched in SEARCHCOUNT, and a FLAG. All fields are Strings with no checks and no
 * initial values. Every field except FLAG has a getter and a setter, while FLAG can only be read.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 实体：热词表
 */
@Table(name = "BMS_HOTWORDS")
public class BmsHotwords implements Serializable {
	
	@Id(column = "HWID")
	/**
	 * 热词标识
	 */
	private String	HWID;
	/**
	 * 热词内容
	 */
	private String	CONTENT;
	/**
	 * 搜索次数
	 */
	private String	SEARCHCOUNT;
	/**
	 * 搜索标志 (the flag a search by this word sends)
	 */
	private String	FLAG;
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
	
	public String getHWID() {
		return HWID;
	}
	
	public void setHWID(String hWID) {
		HWID = hWID;
	}
	
	public String getCONTENT() {
		return CONTENT;
	}
	
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	
	/**
	 * SEARCHCOUNT is a count held as text: ranking words by it as strings puts "9" above "12", so
	 * parse it to a number first, and expect NumberFormatException from Integer.parseInt on null
	 * or empty.
	 */
	public String getSEARCHCOUNT() {
		return SEARCHCOUNT;
	}
	
	public void setSEARCHCOUNT(String sEARCHCOUNT) {
		SEARCHCOUNT = sEARCHCOUNT;
	}
	
	/**
	 * USESTATUS and CREDATE are stored as given, with no format or value checks.
	 */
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
	 * EXCOLUMN01 through EXCOLUMN09 are spare text columns that this class neither fills nor
	 * interprets.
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
	 * This accessor is read-only: the class declares no matching setter, so FLAG cannot be changed
	 * through the bean's own methods.
	 */
	public String getFLAG() {
		return FLAG;
	}
}

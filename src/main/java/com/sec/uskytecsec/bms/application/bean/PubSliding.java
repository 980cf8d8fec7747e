/*
 * Holds one sliding-item record, annotated as the PUB_SILDING table keyed by UID. It combines
 * parameter fields, display styling (background image, text colour, font, image type and size), a
 * priority, a creation date and nine spare columns. The class is Serializable and is also typed as
 * ParserDTO. Every field starts as null, and each accessor pair stores or returns its value
 * unchanged. The accessors follow no fixed order, and the spare-column accessors are split between
 * the top and bottom of the class.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * PUB_SILDING
 * 
 */
@Table(name="PUB_SILDING")
public class PubSliding implements ParserDTO,Serializable {

	/**
	 * Id column for the table; it stays null until setUID runs, and no uniqueness is checked here.
	 */
	@Id(column = "UID")
	private String UID;
	private String PARAMTYPE;
	private String USERID;
	private String PARAMID;
	private String PARAMNAME;
	private String PARAMVALUE;
	private String PARAMPHOTO;
	private String BGIMG;//背景图片 
	private String TEXTCOLOR ;//文字颜色
	private String TEXTFONT;//字体
	private String IMGTYPE;//图片类型
	/**
	 * IMGSIZE is text rather than a number, so any size arithmetic must parse it first.
	 */
	private String IMGSIZE;
	/**
	 * Integer rather than int, so an unset priority stays null; unboxing it into an int, for
	 * example while sorting by priority, would throw NullPointerException.
	 */
	private Integer PRIORITY;
	/**
	 * Creation date kept as a plain string; no format is parsed or enforced here.
	 */
	private String CREDATE;
	private String EXCOLUMN01;
	private String EXCOLUMN02;
	private String EXCOLUMN03;
	private String EXCOLUMN04;
	private String EXCOLUMN05;
	private String EXCOLUMN06;
	private String EXCOLUMN07;
	private String EXCOLUMN08;
	private String EXCOLUMN09;

	
	public String getEXCOLUMN05() {
		return EXCOLUMN05;
	}

	public void setEXCOLUMN05(String value) {
		this.EXCOLUMN05 = value;
	}

	public String getEXCOLUMN06() {
		return EXCOLUMN06;
	}

	public void setEXCOLUMN06(String value) {
		this.EXCOLUMN06 = value;
	}

	public String getEXCOLUMN07() {
		return EXCOLUMN07;
	}

	public void setEXCOLUMN07(String value) {
		this.EXCOLUMN07 = value;
	}

	public String getEXCOLUMN08() {
		return EXCOLUMN08;
	}

	public void setEXCOLUMN08(String value) {
		this.EXCOLUMN08 = value;
	}

	public String getEXCOLUMN09() {
		return EXCOLUMN09;
	}

	public void setEXCOLUMN09(String value) {
		this.EXCOLUMN09 = value;
	}


	public void setBGIMG(String value) {
		this.BGIMG = value;
	}

	public void setTEXTCOLOR(String value) {
		this.TEXTCOLOR = value;
	}

	public void setTEXTFONT(String value) {
		this.TEXTFONT = value;
	}


	public void setIMGTYPE(String value) {
		this.IMGTYPE = value;
	}


	public void setIMGSIZE(String value) {
		this.IMGSIZE = value;
	}

	public String getBGIMG() {
		return BGIMG;
	}

	public String getTEXTCOLOR() {
		return TEXTCOLOR;
	}

	public String getTEXTFONT() {
		return TEXTFONT;
	}


	public String getIMGTYPE() {
		return IMGTYPE;
	}


	public String getIMGSIZE() {
		return IMGSIZE;
	}
	
	public String getUID() {
		return UID;
	}

	public void setUID(String value) {
		this.UID = value;
	}

	public String getPARAMTYPE() {
		return PARAMTYPE;
	}

	/**
	 * The parameter name differs from the field's, so the bare assignment reaches the field; if
	 * the parameter were renamed PARAMTYPE, the assignment would need this. or it would only
	 * reassign the parameter.
	 */
	public void setPARAMTYPE(String parmtyPE) {
		PARAMTYPE = parmtyPE;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String value) {
		this.USERID = value;
	}

	public String getPARAMID() {
		return PARAMID;
	}

	public void setPARAMID(String parmid) {
		PARAMID = parmid;
	}

	public String getPARAMNAME() {
		return PARAMNAME;
	}

	public void setPARAMNAME(String value) {
		this.PARAMNAME = value;
	}

	public String getPARAMVALUE() {
		return PARAMVALUE;
	}

	public void setPARAMVALUE(String value) {
		this.PARAMVALUE = value;
	}

	public String getPARAMPHOTO() {
		return PARAMPHOTO;
	}

	public void setPARAMPHOTO(String value) {
		this.PARAMPHOTO = value;
	}

	public Integer getPRIORITY() {
		return PRIORITY;
	}

	/**
	 * Stores the boxed value as given, including null.
	 */
	public void setPRIORITY(Integer value) {
		this.PRIORITY = value;
	}

	public String getCREDATE() {
		return CREDATE;
	}

	public void setCREDATE(String value) {
		this.CREDATE = value;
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
}

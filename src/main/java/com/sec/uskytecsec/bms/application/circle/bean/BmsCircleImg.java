/*
 * Describes one image row of BMS_CIRCLE_IMG, keyed by UID, that points at the object it belongs to
 * through the THETYPE and THEID pair and at its files through ZOOMPIC, ORIPIC, SQUPIC, FILEPATH
 * and FILENAME. Every column, sizes and order numbers included, is a String with a bare getter and
 * setter and no validation, so values start as null. PICTURESEQ and ISPRIMARY are declared after
 * the other accessors but work the same way.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 实体：图片表
 */
@Table(name = "BMS_CIRCLE_IMG")
public class BmsCircleImg implements Serializable {
	/**
	 * 图片标识
	 */
	@Id(column = "UID")
	private String	UID;
	/**
	 * 对象类型
	 */
	private String	THETYPE;
	/**
	 * 对象标识
	 */
	private String	THEID;
	/**
	 * 原始图片高
	 */
	private String	ORIHEIGHT;
	/**
	 * 原始图片宽
	 */
	private String	ORIWIDTH;
	/**
	 * 缩略图
	 */
	private String	ZOOMPIC;
	/**
	 * 原图
	 */
	private String	ORIPIC;
	/**
	 * 方形图
	 */
	private String	SQUPIC;
	/**
	 * 顺序号
	 */
	private String	PRIORITY;
	/**
	 * 使用状态
	 */
	private String	USESTATUS;
	/**
	 * 创建时间
	 */
	private String	CREDATE;
	/**
	 * 文件大小
	 */
	private String	FILESIZE;
	/**
	 * 文件路径
	 */
	private String	FILEPATH;
	/**
	 * 文件名称
	 */
	private String	FILENAME;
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
	
	/**
	 * Height and width are text and must be parsed before arithmetic: an ORIWIDTH of "800" and an
	 * ORIHEIGHT of "600" give an aspect ratio of 800 / 600 = 1.33 only after both are converted,
	 * and Integer.parseInt throws NumberFormatException on null or empty.
	 */
	public String getORIHEIGHT() {
		return ORIHEIGHT;
	}
	
	public void setORIHEIGHT(String oRIHEIGHT) {
		ORIHEIGHT = oRIHEIGHT;
	}
	
	public String getORIWIDTH() {
		return ORIWIDTH;
	}
	
	public void setORIWIDTH(String oRIWIDTH) {
		ORIWIDTH = oRIWIDTH;
	}
	
	/**
	 * ZOOMPIC, ORIPIC and SQUPIC are independent fields; setting one form of the image does not
	 * fill the others.
	 */
	public String getZOOMPIC() {
		return ZOOMPIC;
	}
	
	public void setZOOMPIC(String zOOMPIC) {
		ZOOMPIC = zOOMPIC;
	}
	
	public String getORIPIC() {
		return ORIPIC;
	}
	
	public void setORIPIC(String oRIPIC) {
		ORIPIC = oRIPIC;
	}
	
	public String getSQUPIC() {
		return SQUPIC;
	}
	
	public void setSQUPIC(String sQUPIC) {
		SQUPIC = sQUPIC;
	}
	
	/**
	 * PRIORITY is text, so sorting images by it as strings puts "10" ahead of "2"; convert it to a
	 * number first.
	 */
	public String getPRIORITY() {
		return PRIORITY;
	}
	
	public void setPRIORITY(String pRIORITY) {
		PRIORITY = pRIORITY;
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
	 * FILESIZE is held as text with no unit given here, and it is not computed from the file at
	 * FILEPATH.
	 */
	public String getFILESIZE() {
		return FILESIZE;
	}
	
	public void setFILESIZE(String fILESIZE) {
		FILESIZE = fILESIZE;
	}
	
	public String getFILEPATH() {
		return FILEPATH;
	}
	
	public void setFILEPATH(String fILEPATH) {
		FILEPATH = fILEPATH;
	}
	
	public String getFILENAME() {
		return FILENAME;
	}
	
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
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
	

	/** The picture's place among the post's pictures, and "1" for the one shown first. */
	private String PICTURESEQ;

	/**
	 * ISPRIMARY is independent of PICTURESEQ: nothing here keeps the two in step or limits how
	 * many images of one object carry the mark.
	 */
	private String ISPRIMARY;

	public void setPICTURESEQ(String pICTURESEQ) {
		PICTURESEQ = pICTURESEQ;
	}

	public void setISPRIMARY(String iSPRIMARY) {
		ISPRIMARY = iSPRIMARY;
	}

	public String getPICTURESEQ() {
		return PICTURESEQ;
	}

	public String getISPRIMARY() {
		return ISPRIMARY;
	}
}

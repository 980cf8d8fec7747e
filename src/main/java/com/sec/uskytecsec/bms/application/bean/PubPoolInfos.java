/*
 * Carries one record of pool settings: mostly URL strings, plus a province id and name and nine
 * spare columns, annotated as the PUB_POOLINFOS table keyed by POOLINFOSID. Every field is a
 * String left at null until its setter runs, and each getter returns exactly what was last stored,
 * so callers must handle null. The class is also typed as a ParserDTO. It keeps no shared state
 * and needs no call order beyond its own per-instance fields.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

@Table(name = "PUB_POOLINFOS")
public class PubPoolInfos  implements ParserDTO {



	private String PICTUREURL;

	private String USERID;

	private String OUURL;

	/**
	 * The annotated id column; with no default value, a record whose POOLINFOSID was never set
	 * holds null as its key.
	 */
	@Id(column = "POOLINFOSID")
	private String POOLINFOSID;

	/**
	 * PROVINCEID and PROVINCENAME are stored separately, and nothing here keeps them consistent
	 * with each other.
	 */
	private String PROVINCEID;

	private String PROVINCENAME;

	private String POOLADDRESS;

	private String SNSURL;

	private String ALIVEURL;

	private String WAPURL;

	private String WEBURL;

	private String VERSIONURL;

	private String PROXYURL;

	/**
	 * Nine spare columns with no meaning assigned in this class; they are read and written like
	 * the other fields.
	 */
	private String EXCOLUMN01;

	private String EXCOLUMN02;

	private String EXCOLUMN03;

	private String EXCOLUMN04;

	private String EXCOLUMN05;

	private String EXCOLUMN06;

	private String EXCOLUMN07;

	private String EXCOLUMN08;

	private String EXCOLUMN09;

	/**
	 * Like every getter here, it returns the stored reference directly, with no trimming or
	 * defaulting.
	 */
	public String getPICTUREURL() {
		return PICTUREURL;
	}

	public void setPICTUREURL(String value) {
		this.PICTUREURL = value;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String value) {
		this.USERID = value;
	}

	public String getOUURL() {
		return OUURL;
	}

	public void setOUURL(String value) {
		this.OUURL = value;
	}

	public String getPOOLINFOSID() {
		return POOLINFOSID;
	}

	/**
	 * Accepts any value, including null or a duplicate of another record's id; no check is made
	 * here.
	 */
	public void setPOOLINFOSID(String value) {
		this.POOLINFOSID = value;
	}

	public String getPROVINCEID() {
		return PROVINCEID;
	}

	public void setPROVINCEID(String value) {
		this.PROVINCEID = value;
	}

	public String getPROVINCENAME() {
		return PROVINCENAME;
	}

	public void setPROVINCENAME(String value) {
		this.PROVINCENAME = value;
	}

	public String getPOOLADDRESS() {
		return POOLADDRESS;
	}

	public void setPOOLADDRESS(String value) {
		this.POOLADDRESS = value;
	}

	public String getSNSURL() {
		return SNSURL;
	}

	public void setSNSURL(String value) {
		this.SNSURL = value;
	}

	public String getALIVEURL() {
		return ALIVEURL;
	}

	public void setALIVEURL(String value) {
		this.ALIVEURL = value;
	}

	public String getWAPURL() {
		return WAPURL;
	}

	public void setWAPURL(String value) {
		this.WAPURL = value;
	}

	public String getWEBURL() {
		return WEBURL;
	}

	public void setWEBURL(String value) {
		this.WEBURL = value;
	}

	public String getVERSIONURL() {
		return VERSIONURL;
	}

	public void setVERSIONURL(String value) {
		this.VERSIONURL = value;
	}

	public String getPROXYURL() {
		return PROXYURL;
	}

	public void setPROXYURL(String value) {
		this.PROXYURL = value;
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

}

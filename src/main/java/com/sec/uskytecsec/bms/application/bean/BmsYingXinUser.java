/*
 * Stores one user record as a row of the BMS_YINGXIN_USER table, keyed by userid. It holds report
 * status, identity, school, major, class and contact fields. Every value is a String, and every
 * method just stores or returns one field, so codes such as sex, letter and isreport are neither
 * parsed nor checked.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "BMS_YINGXIN_USER")
public class BmsYingXinUser implements Serializable {
	/**
	 * userid is the field marked as the key column, so it identifies the row. BmsYingXinBackUser,
	 * which has the same other columns, marks a separate UUID field instead.
	 */
	@Id(column = "USERID")
	private String userid; // 用户的ID，目前为电话号码
	/**
	 * The flag is text, so callers compare against "0", "1" or "2" as strings; null or other
	 * values are stored as given.
	 */
	private String isreport; // 数据是否已报备现网（0：未报备，1：已报备，2：已报备，并且报异网）
	private String cruser; // 创建者
	private String idcard; // 身份证号
	private String sex; // 性别：1：男，2：女
	private String entryyear; // 入学年份
	private String schoolname; // 学校名称
	private String speciname; // 专业名称
	private String letter; // 培养层次（0:专科，1:本科，2:研究生）
	private String systemname; // 学制（若letter为0,则此字段为学制全称，若为1或2,则此字段为年限）
	private String classname; // 班级名称
	private String realname; // 用户真实名字
	/**
	 * mobile is kept apart from userid; the class never copies one into the other, even though the
	 * userid comment describes it as a phone number.
	 */
	private String mobile;
	/**
	 * The nine excolumn fields are only stored and returned; nothing in the class reads them.
	 */
	private String excolumn01; // 预留字段
	private String excolumn02; // 预留字段
	private String excolumn03; // 预留字段
	private String excolumn04; // 预留字段
	private String excolumn05; // 预留字段
	private String excolumn06; // 预留字段
	private String excolumn07; // 预留字段
	private String excolumn08; // 预留字段
	private String excolumn09; // 预留字段

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIsreport() {
		return isreport;
	}

	public void setIsreport(String isreport) {
		this.isreport = isreport;
	}

	public String getCruser() {
		return cruser;
	}

	public void setCruser(String cruser) {
		this.cruser = cruser;
	}

	/**
	 * Returns the same idcard field as getIdcard further down; the two names differ only in the
	 * case of one letter, and setIdcard is the only setter for that field.
	 */
	public String getIdCard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEntryyear() {
		return entryyear;
	}

	public void setEntryyear(String entryyear) {
		this.entryyear = entryyear;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getSpeciname() {
		return speciname;
	}

	public void setSpeciname(String speciname) {
		this.speciname = speciname;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getSystemname() {
		return systemname;
	}

	public void setSystemname(String systemname) {
		this.systemname = systemname;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * This getter matches setIdcard in case, so under JavaBeans naming the pair forms the property
	 * idcard, while getIdCard alone forms a read-only property idCard.
	 */
	public String getIdcard() {
		return idcard;
	}

	public String getExcolumn01() {
		return excolumn01;
	}

	public void setExcolumn01(String excolumn01) {
		this.excolumn01 = excolumn01;
	}

	public String getExcolumn02() {
		return excolumn02;
	}

	public void setExcolumn02(String excolumn02) {
		this.excolumn02 = excolumn02;
	}

	public String getExcolumn03() {
		return excolumn03;
	}

	public void setExcolumn03(String excolumn03) {
		this.excolumn03 = excolumn03;
	}

	public String getExcolumn04() {
		return excolumn04;
	}

	public void setExcolumn04(String excolumn04) {
		this.excolumn04 = excolumn04;
	}

	public String getExcolumn05() {
		return excolumn05;
	}

	public void setExcolumn05(String excolumn05) {
		this.excolumn05 = excolumn05;
	}

	public String getExcolumn06() {
		return excolumn06;
	}

	public void setExcolumn06(String excolumn06) {
		this.excolumn06 = excolumn06;
	}

	public String getExcolumn07() {
		return excolumn07;
	}

	public void setExcolumn07(String excolumn07) {
		this.excolumn07 = excolumn07;
	}

	public String getExcolumn08() {
		return excolumn08;
	}

	public void setExcolumn08(String excolumn08) {
		this.excolumn08 = excolumn08;
	}

	public String getExcolumn09() {
		return excolumn09;
	}

	public void setExcolumn09(String excolumn09) {
		this.excolumn09 = excolumn09;
	}

}

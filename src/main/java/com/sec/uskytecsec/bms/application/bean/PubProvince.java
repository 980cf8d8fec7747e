/*
 * Describes one province row, annotated as the pub_province table keyed by uid, with district,
 * parentid, provincename, btype and nine spare columns, all strings that start as null. Instances
 * are Serializable, and each field is read and written through a plain accessor pair with no
 * checks. toString returns only the name, so anything that renders the object as text shows the
 * province name.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "pub_province")
public class PubProvince implements Serializable {

	/**
	 * Lower-case id column, unlike the upper-case column names used by the sibling beans; the
	 * value is null until setUid runs.
	 */
	@Id(column = "uid")
	private String uid;
	private String district;
	/**
	 * Stored as text, and nothing here checks it against any other row's uid.
	 */
	private String parentid;

	private String provincename;
	private String btype;
	private String excolumn01;
	private String excolumn02;
	private String excolumn03;
	private String excolumn04;
	private String excolumn05;
	private String excolumn06;
	private String excolumn07;
	private String excolumn08;
	private String excolumn09;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getExcolumn01() {
		return excolumn01;
	}

	public void setExcolumn01(String excolumn01) {
		this.excolumn01 = excolumn01;
	}

	public String getExcolumn03() {
		return excolumn03;
	}

	public void setExcolumn03(String excolumn03) {
		this.excolumn03 = excolumn03;
	}

	public String getExcolumn02() {
		return excolumn02;
	}

	public void setExcolumn02(String excolumn02) {
		this.excolumn02 = excolumn02;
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

	public void Save(PubProvince province){
		
	}

	/**
	 * Returns the name field as is, so a province whose name was never set yields null rather than
	 * a string, and string concatenation then prints "null".
	 */
	@Override
	public String toString() {
		return this.provincename;
	}
}

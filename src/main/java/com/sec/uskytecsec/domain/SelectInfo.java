/*
 * Holds one option for a bottom pop-up dialog: a text label with logo, logoSelected and filterType
 * int values, all settable after construction.
 */
package com.sec.uskytecsec.domain;

/** 
 * 底部弹出式布局对话框实体类
 */
public class SelectInfo {
	
	private int logo;
	
	private String detail;

	private int logoSelected;
	
	public int getLogoSelected() {
		return logoSelected;
	}

	public void setLogoSelected(int logoSelected) {
		this.logoSelected = logoSelected;
	}

	/**
	 * Leaves logoSelected and filterType at 0.
	 */
	public SelectInfo(String detail, int logo) {
		super();
		this.logo = logo;
		this.detail = detail;
	}
	
	/**
	 * The only constructor that sets filterType; in every constructor the label comes first and
	 * the logo second.
	 */
	public SelectInfo(String detail, int logo,int logoSelected,int fType) {
		super();
		this.logo = logo;
		this.detail = detail;
		this.logoSelected = logoSelected;
		this.filterType = fType;
	}
	
	/**
	 * Leaves filterType at 0.
	 */
	public SelectInfo(String detail, int logo,int logoSelected) {
		super();
		this.logo = logo;
		this.detail = detail;
		this.logoSelected = logoSelected;
	}
	
	private int filterType;

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}

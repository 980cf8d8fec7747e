/*
 * Holds a recommended user's id, picture address, name, sex and signature as strings. The class
 * has getters only, with no setters and no constructor arguments.
 */
package com.sec.uskytecsec.domain;

/**
 * A recommended user.
 */
public class Commend {

	private String commendId;
	private String imgUrl;
	private String name;
	private String sex;
	private String sign;

	public String getCommendId() {
		return commendId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}
}

package com.sec.uskytecsec.bms.application.bean;

/**
 * A picture code (captcha) the server made for a token: where its picture is.
 */
public class VcodeData {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

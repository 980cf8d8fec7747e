package com.sec.uskytecsec.domain;

/**
 * One entry of an event's "more" menu: an icon resource and its label.
 */
public class ActionMoreInfo {

	private int image;
	private String detial;

	public ActionMoreInfo(int image, String detial) {
		this.image = image;
		this.detial = detial;
	}

	public int getImage() {
		return image;
	}

	public String getDetial() {
		return detial;
	}
}

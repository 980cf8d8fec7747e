package com.sec.uskytecsec.view.myviewfliper;

/**
 * One entry of a pull-down menu: its text, a type (empty for a plain text row) and an icon.
 */
public class YYMemuItem {

	private String text;
	private String type;
	private int iconId;

	public YYMemuItem(String text) {
		this.text = text;
	}

	public YYMemuItem(String text, String type, int iconId) {
		this.text = text;
		this.type = type;
		this.iconId = iconId;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public int getIconId() {
		return iconId;
	}
}

package com.sec.uskytecsec.core.utils;

/**
 * Cleans what the user typed before it is checked or sent: the blanks around it and the line
 * breaks and other control characters in it go.
 */
public class TextFilter {

	private static final TextFilter instance = new TextFilter();

	public static TextFilter getInstance() {
		return instance;
	}

	public String filter(String text) {
		return text == null ? null : text.replaceAll("\\p{Cntrl}", "").trim();
	}
}

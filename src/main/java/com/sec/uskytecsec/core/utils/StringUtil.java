package com.sec.uskytecsec.core.utils;

/**
 * Cleans what a user typed before it is checked or sent: the text TextFilter leaves.
 */
public class StringUtil {

	private static final StringUtil instance = new StringUtil();

	public static StringUtil getInstance() {
		return instance;
	}

	public String clean(String text) {
		return TextFilter.getInstance().filter(text);
	}
}

/*
 * Validates phone number text against one precompiled pattern.
 */
package com.sec.uskytecsec.utility;

import java.util.regex.Pattern;

/**
 * 文本格式校验
 */
public class TextPattern {

	/** 11 位手机号，以 1 开头，第二位 3-9 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean validatePhoneNumber(String phone) {
		// Surrounding spaces are trimmed before matching, so " 13800000000 " passes; null gives
		// false.
		return phone != null && PHONE_NUMBER.matcher(phone.trim()).matches();
	}
}

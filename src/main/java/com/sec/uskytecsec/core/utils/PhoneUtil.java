package com.sec.uskytecsec.core.utils;

/**
 * Whether a text is a mobile phone number (the rule PhoneValidator keeps).
 */
public class PhoneUtil {

	public static boolean isMobile(String text) {
		return PhoneValidator.isMobile(text);
	}
}

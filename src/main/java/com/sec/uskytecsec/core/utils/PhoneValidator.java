package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.utility.TextPattern;

/**
 * Whether a text is a mobile phone number (the main generation's TextPattern rule).
 */
public class PhoneValidator {

	public static boolean isMobile(String phone) {
		return phone != null && TextPattern.validatePhoneNumber(phone);
	}

	public static boolean isMobileNumber(String phone) {
		return isMobile(phone);
	}

	public static boolean isPhoneNumber(String phone) {
		return isMobile(phone);
	}

	public static boolean isValid(String phone) {
		return isMobile(phone);
	}
}

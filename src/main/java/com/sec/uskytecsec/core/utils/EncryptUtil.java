package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.utility.StringUtils;

/**
 * The password digest the registration sends (the one StringUtils.encrypt makes).
 */
public class EncryptUtil {

	public static String encrypt(String text) {
		return StringUtils.encrypt(text);
	}
}

package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.utility.StringUtils;

/**
 * The password digest the login sends (the one StringUtils.encrypt makes).
 */
public class EncryptUtils {

	public static String encode(String text) {
		return StringUtils.encrypt(text);
	}
}

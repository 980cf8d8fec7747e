package com.sec.uskytecsec.core.utils;

/**
 * The later generation's preferences under another name: the same store as PrefUtils.
 */
public class PrefUtil {

	public static String getString(String key, String defValue) {
		return PrefUtils.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		PrefUtils.putString(key, value);
	}
}

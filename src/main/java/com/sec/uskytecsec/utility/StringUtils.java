package com.sec.uskytecsec.utility;

/**
 * 字符串判断工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 比 isEmpty 更严：只含空白，或是服务器返回的文本 "null"，也算空。
	 */
	public static boolean isRealEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * The one-way digest the later generation sends for passwords and tokens and keys its
	 * preferences with: the MD5 of the UTF-8 text, as 32 lower-case hex digits ("" for null).
	 */
	public static String encrypt(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String str) {
		return encrypt(str);
	}

	public static String hash(String str) {
		return encrypt(str);
	}

	public static String digest(String str) {
		return encrypt(str);
	}

	public static String toKey(String str) {
		return encrypt(str);
	}
}

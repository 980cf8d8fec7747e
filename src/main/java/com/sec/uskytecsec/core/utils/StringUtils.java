package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.utility.ImageUtil;

/**
 * The later generation's string digests.
 */
public class StringUtils {

	/** The 32-character lower-case hex MD5 of the text, as the server keeps passwords. */
	public static String encode(String text) {
		return ImageUtil.md5(text);
	}

	/** The 32-character lower-case hex MD5 of the text's bytes in that charset. */
	public static String encode(String text, String charset) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.io.UnsupportedEncodingException | java.security.NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

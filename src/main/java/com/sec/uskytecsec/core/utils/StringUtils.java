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
}

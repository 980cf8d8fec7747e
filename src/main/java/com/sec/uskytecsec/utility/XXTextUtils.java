/*
 * Treats null, "" and the literal text "null" as empty; a string of spaces is not empty.
 */
package com.sec.uskytecsec.utility;

/**
 * 文本判断工具
 */
public class XXTextUtils {

	/**
	 * null、空串以及文本 "null" 都算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}
}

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
}

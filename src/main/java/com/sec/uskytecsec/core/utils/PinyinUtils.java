package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.utility.PinyinConv;

/**
 * Pinyin of Chinese text for the later generation's letter-indexed lists.
 */
public class PinyinUtils {

	/** Each Chinese character as its lower-case pinyin, other characters as they are. */
	public static String toPinyin(String text) {
		return PinyinConv.cn2py(text);
	}
}

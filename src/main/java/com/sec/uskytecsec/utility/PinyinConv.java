/*
 * Converts text to toneless lowercase pinyin one character at a time with pinyin4j, using one
 * output format set in the static block.
 */
package com.sec.uskytecsec.utility;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinConv {
	private static final String TAG = "PinyinConv";

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so the reading lü comes out as "lv".
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把每个汉字换成它的（第一个读音的）小写拼音，其它字符原样保留，例如 "北京a" 得到 "beijinga"。
	 */
	public static String cn2py(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] pinyins = null;
			try {
				// Returns null for characters that are not Chinese, and those are appended
				// unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LogUtil.debugE(TAG, "" + e);
			}
			if (pinyins != null && pinyins.length > 0) {
				// Only the first reading of a character with several is used, whatever the
				// surrounding words.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

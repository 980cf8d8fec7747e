/*
 * One shared instance whose getSelling passes the whole string to PinyinConv.cn2py, so null input
 * gives the empty string.
 */
package com.sec.uskytecsec.utility;

/**
 * 汉字转拼音，用于按首字母排序和索引。
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
	}

	/**
	 * 整个字符串的拼音，非汉字原样保留。
	 */
	public String getSelling(String chs) {
		return PinyinConv.cn2py(chs);
	}
}

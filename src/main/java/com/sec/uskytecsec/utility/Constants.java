/*
 * Shared constants: a skin directory path, intent extra keys for the chat screen, an encoding name
 * and five int codes from 1 to 5.
 */
package com.sec.uskytecsec.utility;

public class Constants {
	/**
	 * The path is hard-coded to this package's private data directory.
	 */
	public static final String SKIN_PATH = "/data/data/com.sec.uskytecsec/Skins/";

	// 聊天界面跳转传递key
	public static final String KEY_TITLE = "title";
	public static final String KEY_IS_GROUP = "isGroup";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_CHATTING = "chatting";
	public static final String KEY_HOST = "host";

	public static final String ENCODING = "utf-8";
	/**
	 * The codes are distinct, so they can be used as switch cases.
	 */
	public static final int SCHOOL = 1;
	public static final int MESSAGE = 2;
	public static final int CONTACTS = 3;
	public static final int SQUARE = 4;
	public static final int SET = 5;
}

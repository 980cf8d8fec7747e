package com.sec.uskytecsec.bms.application.publogic.config;

import android.os.Environment;

import com.sec.uskytecsec.bms.application.bean.SchoolCard;

/**
 * State of the later generation's registration and chat screens. The registration screens fill
 * one school card one after another; each reads it under the name it knows it by, so every
 * card name below is that one card, except selectedInfo (the lists' picks before they are confirmed).
 */
public class AppConfig2 {

	/** The codes the server uses, as the main generation's StaticValues. */
	public static final String SEX_MALE = "0";

	public static final String SEX_FEMALE = "1";

	public static final String TYPE_STUDENT = "0";

	public static final String TYPE_TEACHER = "1";

	public static final SchoolCard instance = new SchoolCard();

	/**
	 * The school card being picked on the later lists (university to class): a card of its own,
	 * which ConfirmSchoolCardActivity copies into the card (confirmedInfo) level by level; copying
	 * a card into itself would empty it, as each level set empties the levels below.
	 */
	public static final SchoolCard selectedInfo = new SchoolCard();

	public static final SchoolCard confirmedInfo = instance;

	public static final SchoolCard registerInfo = instance;

	public static final SchoolCard regUser = instance;

	public static final SchoolCard currentUser = instance;

	public static final SchoolCard info = instance;

	public static final SchoolCard schoolInfo = instance;

	/** Incoming chat messages are marked read at once (PubService). */
	public static boolean autoRead;

	/** A chat screen is open. */
	public static boolean chatOpen;

	public static boolean tuShuoActive;

	/** The account was logged in on another device; the message to show. */
	public static boolean otherDeviceLogin;

	public static String otherDeviceLoginMsg;

	/** Where the chat screen keeps the pictures it takes. */
	public static String photoDir = Environment.getExternalStorageDirectory().getPath() + AppConfig.appDir
			+ "/bms/photo";

	/** The extra functions of the chat screen's panel: pictures and names, one each. */
	public static int[] functionIcons = { com.sec.uskytecsec.R.drawable.chat_function_photo,
			com.sec.uskytecsec.R.drawable.chat_function_camera };

	public static String[] functionNames = { "图片", "拍照" };
}

/*
 * Static typed read and save helpers over one private SharedPreferences file, fetched from the
 * application context on every call. Saves and clear use commit, which writes to disk
 * synchronously on the calling thread and returns whether the write succeeded.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * 用户数据的本地存储（SharedPreferences）。退出登录时 clear() 清空全部内容。
 */
public class PersistTool {

	private static final String PREF_NAME = "uschool_persist";

	private static SharedPreferences getPreferences() {
		return GaldatiaApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean saveString(String key, String value) {
		return getPreferences().edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static boolean saveBoolean(String key, boolean value) {
		return getPreferences().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static boolean saveInt(String key, int value) {
		return getPreferences().edit().putInt(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	/**
	 * Removes every key in this file, including flags such as the one SquareNftUtil keeps, but
	 * does not touch NoClearPersistTool's file.
	 */
	public static boolean clear() {
		return getPreferences().edit().clear().commit();
	}
}

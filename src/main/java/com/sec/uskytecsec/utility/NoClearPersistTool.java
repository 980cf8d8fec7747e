/*
 * Static string, boolean and long access to a private SharedPreferences file, separate from
 * PersistTool's, so PersistTool.clear leaves it alone. Each save uses commit, which writes
 * synchronously and returns whether it succeeded.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * 与 PersistTool 相同的本地存储，但放在另一个文件里，退出登录时不会被清空（通知设置、免打扰等）。
 */
public class NoClearPersistTool {

	private static final String PREF_NAME = "uschool_persist_noclear";

	private static SharedPreferences getPreferences() {
		// GaldatiaApplication.appContext must be set before any call.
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

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}
}

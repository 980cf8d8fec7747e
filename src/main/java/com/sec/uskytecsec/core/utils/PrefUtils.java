/*
 * Static access to the default shared preferences. init stores them in prefs, and every getter and
 * setter reads that field, so any call before init throws NullPointerException.
 */
package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application's settings, kept in its default shared preferences. init must run first
 * (GaldatiaApplication does it at start).
 */
public class PrefUtils {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		// The application context is taken even when an activity is passed in.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public static String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * The int and boolean overloads store typed values, so reading such a key with getString
	 * throws ClassCastException.
	 */
	public static void put(String key, int value) {
		putInt(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}
}

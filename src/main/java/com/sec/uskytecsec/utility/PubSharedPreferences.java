/*
 * Stores and reads single typed values in two private preference files: setValue and getValue use
 * "sunwebstar", and setUserValue and getUserValue use "UserInfo". Values always cross the API as
 * strings. The setters parse the text into the stored type named by the case-insensitive type
 * argument, and the getters turn the stored value back into text with a zero-like default. A key
 * must be read with the same type it was written with, because the platform getters throw on a
 * type mismatch.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc 存储信息工具类
 */
public class PubSharedPreferences {

	/**
	 * @category 实际存储信息
	 * @param context
	 * @param key
	 * @param value
	 * @param type
	 */
	public static void setValue(Context context, String key, String value, String type) {
		SharedPreferences sp = context.getSharedPreferences("sunwebstar", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		// Parsing happens before commit, so a value such as "abc" with type "int" throws
		// NumberFormatException and leaves the file unchanged. A type other than the five names
		// matches no branch, so the commit writes nothing.
		if (type.equalsIgnoreCase("String"))
			edt.putString(key, value);
		else if (type.equalsIgnoreCase("int"))
			edt.putInt(key, Integer.parseInt(value));
		else if (type.equalsIgnoreCase("float"))
			edt.putFloat(key, Float.parseFloat(value));
		else if (type.equalsIgnoreCase("long"))
			edt.putLong(key, Long.parseLong(value));
		else if (type.equalsIgnoreCase("boolean"))
			edt.putBoolean(key, Boolean.parseBoolean(value));
		// commit writes synchronously on the calling thread.
		edt.commit();
	}

	/**
	 * @category 获取实际信息内容
	 * @param context
	 * @param key
	 * @param type
	 * @return String
	 */
	public static String getValue(Context context, String key, String type) {
		// Stays "" when the type is unrecognised or the read throws, for example when an int key
		// is read as "String".
		String result = "";
		try {
			SharedPreferences sp = context.getSharedPreferences("sunwebstar", Context.MODE_PRIVATE);
			if (type.equalsIgnoreCase("String"))
				result = sp.getString(key, "");
			else if (type.equalsIgnoreCase("int"))
				result = sp.getInt(key, 0) + "";
			else if (type.equalsIgnoreCase("float"))
				result = sp.getFloat(key, 0f) + "";
			else if (type.equalsIgnoreCase("long"))
				result = sp.getLong(key, 0L) + "";
			else if (type.equalsIgnoreCase("boolean"))
				result = sp.getBoolean(key, false) + "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally means this method always returns a string and never throws. A
			// missing key gives "", "0", "0.0", "0" or "false", depending on the type.
			return result;
		}
	}

	/**
	 * @category 实际存储个人信息
	 * @param context
	 * @param key
	 * @param value
	 * @param type
	 */
	public static void setUserValue(Context context, String key, String value, String type) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		if (type.equalsIgnoreCase("String"))
			edt.putString(key, value);
		else if (type.equalsIgnoreCase("int"))
			edt.putInt(key, Integer.parseInt(value));
		else if (type.equalsIgnoreCase("float"))
			edt.putFloat(key, Float.parseFloat(value));
		else if (type.equalsIgnoreCase("long"))
			edt.putLong(key, Long.parseLong(value));
		else if (type.equalsIgnoreCase("boolean"))
			edt.putBoolean(key, Boolean.parseBoolean(value));
		edt.commit();
	}

	/**
	 * @category 获取个人信息内容
	 * @param context
	 * @param key
	 * @param type
	 * @return
	 */
	public static String getUserValue(Context context, String key, String type) {

		String result = "";
		// Nothing catches here, unlike getValue, so a type mismatch on a stored key reaches the
		// caller.
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (type.equalsIgnoreCase("String"))
			result = sp.getString(key, "");
		else if (type.equalsIgnoreCase("int"))
			result = sp.getInt(key, 0) + "";
		else if (type.equalsIgnoreCase("float"))
			result = sp.getFloat(key, 0f) + "";
		else if (type.equalsIgnoreCase("long"))
			result = sp.getLong(key, 0L) + "";
		else if (type.equalsIgnoreCase("boolean"))
			result = sp.getBoolean(key, false) + "";

		return result;
	}
}

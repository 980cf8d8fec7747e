package com.sec.uskytecsec.utility;

import android.util.Log;

/**
 * 日志工具类：按级别写入 logcat。
 */
public class LogUtil {

	public static void debugI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debugE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debugW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}

/*
 * Thin wrappers over android.util.Log. The static methods log under the caller's tag; the shared
 * instance writes under "LogUtil", and several of its methods just forward to error, getStackTrace
 * or the exception log. String.valueOf turns a null message into the text "null", since Log
 * rejects null messages.
 */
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

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	private static final LogUtil instance = new LogUtil();

	/** The later generation's form: one logger that writes under the tag "LogUtil". */
	public static LogUtil getInstance() {
		return instance;
	}

	public void error(String msg) {
		Log.e("LogUtil", String.valueOf(msg));
	}

	public void log(Exception e) {
		// Passing the exception as the third argument adds its stack trace to the logcat entry.
		Log.e("LogUtil", String.valueOf(e), e);
	}

	public String getStackTrace(Exception e) {
		return Log.getStackTraceString(e);
	}

	public void logException(Exception e) {
		Log.e("LogUtil", String.valueOf(e), e);
	}

	public void logError(String msg) {
		error(msg);
	}

	public String getExceptionMessage(Exception e) {
		return getStackTrace(e);
	}
}

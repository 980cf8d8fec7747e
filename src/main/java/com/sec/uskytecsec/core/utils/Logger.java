/*
 * Static wrappers over android.util.Log under the caller's tag: info and log write at info level,
 * debug and d at debug level.
 */
package com.sec.uskytecsec.core.utils;

import android.util.Log;

/**
 * Logging of the application core.
 */
public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}

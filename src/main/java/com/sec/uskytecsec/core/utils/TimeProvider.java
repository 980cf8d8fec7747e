package com.sec.uskytecsec.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the current time as text.
 */
public class TimeProvider {

	private static final TimeProvider instance = new TimeProvider();

	public static TimeProvider getInstance() {
		return instance;
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss"; its first 10 characters are the date. */
	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public String formatNow() {
		return getCurrentTime();
	}
}

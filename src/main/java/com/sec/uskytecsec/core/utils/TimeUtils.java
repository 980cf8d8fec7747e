package com.sec.uskytecsec.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times of the chat: the current second, and a message's time ("yyyy-MM-dd HH:mm:ss") in
 * milliseconds.
 */
public class TimeUtils {

	private static final TimeUtils instance = new TimeUtils();

	public static TimeUtils getInstance() {
		return instance;
	}

	public long currentSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** The time in milliseconds; 0 when it cannot be read. */
	public long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}

package com.sec.uskytecsec.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The clock in whole seconds, as the voice recorders time a take, and times read from text.
 */
public class TimeUtils {

	private static final TimeUtils instance = new TimeUtils();

	public static TimeUtils getInstance() {
		return instance;
	}

	/** Seconds since 1970. */
	public long currentSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** The same clock: seconds since 1970. */
	public long getCurrentTime() {
		return currentSeconds();
	}

	/** Milliseconds since 1970 of a "yyyy-MM-dd HH:mm:ss" time, or 0 when the text is no such time. */
	public long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}

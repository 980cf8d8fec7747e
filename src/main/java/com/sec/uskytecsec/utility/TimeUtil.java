/*
 * Turns time values into Dates and Dates into display strings. parse is the shared entry point:
 * every public reader calls it first and falls back to the raw text, an empty string or 0 when it
 * returns null. Each call builds its own SimpleDateFormat instead of sharing one.
 */
package com.sec.uskytecsec.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器和本地保存的时间多为 "yyyy-MM-dd HH:mm:ss" 文本，也有毫秒或秒的数字。
 */
public class TimeUtil {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	/**
	 * 解析时间文本，解析不了时返回 null。
	 */
	static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String text = time.trim();
		if (text.length() == 0) {
			return null;
		}
		// Digit strings of 9 to 13 characters are read as epoch numbers before any date pattern is
		// tried. For example, "1700000000" (10 digits) is taken as seconds and becomes
		// 1700000000000 ms. Eleven- and twelve-digit values are taken as milliseconds.
		if (text.matches("\\d{9,13}")) {
			long value = Long.parseLong(text);
			// 10 位及以下按秒，13 位按毫秒
			return new Date(text.length() <= 10 ? value * 1000 : value);
		}
		// Longer patterns come first because parse(String) accepts a matching prefix, so a shorter
		// pattern tried first would silently drop the time part.
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict parsing rejects out-of-range fields such as month 13 instead of rolling
				// them into the next year.
				format.setLenient(false);
				return format.parse(text);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 当前时间，"yyyy-MM-dd HH:mm:ss"。
	 */
	public static String formatDate() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "MM-dd HH:mm"；解析不了时原样返回。
	 */
	public static String getMMDDHHMMTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "MM-dd HH:mm");
	}

	/**
	 * 通知的时间：今天的只显示 "HH:mm"，今年的 "MM-dd HH:mm"，更早的 "yyyy-MM-dd"。
	 */
	public static String getNoticeTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		// Year is compared first because the same day-of-year number recurs every year.
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return format(date, "yyyy-MM-dd");
		}
		if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return format(date, "HH:mm");
		}
		return format(date, "MM-dd HH:mm");
	}

	public static long getNowTicks() {
		// Seconds since the epoch, not milliseconds as parseStringTolong1 returns.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为毫秒数；解析不了时为 0。
	 */
	public static long parseStringTolong1(String time) {
		Date date = parse(time);
		return date == null ? 0 : date.getTime();
	}
}

/*
 * Prepares message text and times for display. formatImage draws face pictures over "[name]"
 * tokens and leaves the text itself unchanged. Each time method parses with TimeUtil.parse and
 * falls back to the raw string, or "" for null, when parsing fails. They share recentTime for
 * relative forms within today and daysBefore, which counts calendar days rather than 24-hour
 * spans.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.BubbleView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本显示：表情图片替换、时间的显示格式、消息气泡样式。
 */
public class TextHelper {

	/** 表情在文本中写作 "[名字]"，名字见 Face.faceNames */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[([a-z]+)\\]");

	/** 表情图片的显示边长（dp） */
	private static final int FACE_SIZE_DP = 20;

	/** 两条聊天消息相隔超过这个时间（毫秒）才再显示时间 */
	private static final long CHAT_TIME_GAP = 3 * 60 * 1000;

	/**
	 * 把文本中的 "[名字]" 换成对应的表情图片；没有这个表情的保持原文字，null 当作空串。
	 */
	public static CharSequence formatImage(String text, Context context) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		HashMap<String, Integer> faces = Face.getfaces(context);
		// Converts dp to pixels; at density 2.0 the faces are 40 pixels.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			// Names with no drawable are skipped, so unknown tokens show as typed.
			Integer resId = faces.get(matcher.group(1));
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// ImageSpan draws the drawable within its bounds, so they must be set first.
			drawable.setBounds(0, 0, size, size);
			// The span covers the whole token, brackets included, so the picture replaces it on
			// screen while the underlying text still reads "[name]".
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 整理要发送的文字（聊天内容、备注名）：去掉首尾空白，只有空白时为空串；表情仍以 "[名字]" 发送。
	 */
	public static String replaceString(String text, Context context) {
		if (text == null) {
			return "";
		}
		// trim removes only leading and trailing whitespace, so "  hi [smile] " becomes "hi
		// [smile]".
		return text.trim();
	}

	/**
	 * 系统提示（加入、退出聊天室）的文字，null 显示为空串。
	 */
	public static String pattenNickName(String content) {
		return content == null ? "" : content;
	}

	/**
	 * 未读数气泡的统一样式。
	 */
	public static void setBubbleStyle(BubbleView bubble) {
		bubble.setBackgroundResource(R.drawable.notify);
		bubble.setTextSize(10);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"。
	 */
	public static String formatDate(Date date) {
		return TimeUtil.format(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentHours() {
		return TimeUtil.format(new Date(), "HH");
	}

	public static String getHHMMTime(String time) {
		return formatOrKeep(time, "HH:mm");
	}

	public static String getMMDDTime(String time) {
		return formatOrKeep(time, "MM-dd");
	}

	public static String getMMDDHHMMTime(String time) {
		return formatOrKeep(time, "MM-dd HH:mm");
	}

	/**
	 * 列表中的发布时间：刚刚、N分钟前、N小时前（今天），昨天 HH:mm，今年的 MM-dd HH:mm，更早的 yyyy-MM-dd。
	 */
	public static String shortTime(String time) {
		Date date = TimeUtil.parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		String recent = recentTime(date);
		if (recent != null) {
			return recent;
		}
		int days = daysBefore(date);
		if (days == 1) {
			// Reached only when recentTime returned null, meaning the time falls before today.
			return "昨天 " + TimeUtil.format(date, "HH:mm");
		}
		if (sameYear(date)) {
			return TimeUtil.format(date, "MM-dd HH:mm");
		}
		return TimeUtil.format(date, "yyyy-MM-dd");
	}

	/**
	 * 评论时间：一周内显示 刚刚、N分钟前、N小时前、N天前，更早的 yyyy-MM-dd。
	 */
	public static String shortTime7days(String time) {
		Date date = TimeUtil.parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		String recent = recentTime(date);
		if (recent != null) {
			return recent;
		}
		int days = daysBefore(date);
		// Example: three calendar days ago gives "3天前"; exactly seven days ago falls through to
		// the full date.
		if (days < 7) {
			return days + "天前";
		}
		return TimeUtil.format(date, "yyyy-MM-dd");
	}

	/**
	 * 聊天中的时间：今天 HH:mm，昨天 HH:mm，今年的 MM-dd HH:mm，更早的 yyyy-MM-dd HH:mm。
	 */
	public static String getChatTimeFormat(String time) {
		Date date = TimeUtil.parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		int days = daysBefore(date);
		// A time later today, or in the future, gives 0 or less and shows as HH:mm.
		if (days <= 0) {
			return TimeUtil.format(date, "HH:mm");
		}
		if (days == 1) {
			return "昨天 " + TimeUtil.format(date, "HH:mm");
		}
		if (sameYear(date)) {
			return TimeUtil.format(date, "MM-dd HH:mm");
		}
		return TimeUtil.format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 相邻两条聊天消息相隔超过三分钟时显示时间；任一时间解析不了时也显示。
	 */
	public static boolean isTimeShow(String preTime, String nextTime) {
		Date pre = TimeUtil.parse(preTime);
		Date next = TimeUtil.parse(nextTime);
		if (pre == null || next == null) {
			return true;
		}
		// Example: 10:00:00 and 10:03:00 are exactly three minutes apart, which is not more than
		// the gap, so no time is shown; 10:03:01 shows one. abs makes the argument order
		// irrelevant.
		return Math.abs(next.getTime() - pre.getTime()) > CHAT_TIME_GAP;
	}

	private static String formatOrKeep(String time, String pattern) {
		Date date = TimeUtil.parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return TimeUtil.format(date, pattern);
	}

	/**
	 * 一天之内的相对时间，超过时返回 null。
	 */
	private static String recentTime(Date date) {
		// A future time gives a negative difference and shows as 刚刚.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		}
		// After the first hour, hours are shown only within today's calendar day. Example: 23:30
		// yesterday, seen at 01:00, returns null here, so shortTime shows 昨天 23:30 instead of
		// 1小时前.
		if (daysBefore(date) == 0) {
			return diff / (60 * 60 * 1000) + "小时前";
		}
		return null;
	}

	/**
	 * 按日历日算，date 在今天之前几天（今天为 0）。
	 */
	private static int daysBefore(Date date) {
		Calendar then = startOfDay(date);
		Calendar today = startOfDay(new Date());
		// Rounding instead of truncating absorbs the 23- or 25-hour days at daylight-saving
		// changes.
		return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean sameYear(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Only the calendar year is compared, so a date late last December is not the same year
		// even if it is just days old.
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}
}

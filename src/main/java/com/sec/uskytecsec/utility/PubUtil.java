/*
 * Display helpers: truncating text, turning a birthday into age and zodiac sign, and opening
 * another user's detail screen. Age is measured against today's date from Calendar. The sign comes
 * from two parallel tables indexed by month.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.ui.UserDetailActivity;

import java.util.Calendar;

/**
 * 公共方法：显示用的截断、年龄和星座、打开用户详情。
 */
public class PubUtil {

	/** 名字、内容在列表中最多显示的字数 */
	private static final int MAX_SHOW_LENGTH = 10;

	/**
	 * Thirteen entries: index m holds the sign that begins during month m. The last entry repeats
	 * the first, so late December wraps to Capricorn without a modulo.
	 */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** 每月中进入下一个星座的日子（1 月 20 日起为水瓶座，依此类推） */
	private static final int[] CONSTELLATION_EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * 超过 MAX_SHOW_LENGTH 个字的文本截断并加 "..."；null 显示为空串。
	 */
	public static String subString(String str) {
		if (str == null) {
			return "";
		}
		// Example: an 11-character name keeps its first 10 characters and gains "...".
		if (str.length() > MAX_SHOW_LENGTH) {
			return str.substring(0, MAX_SHOW_LENGTH) + "...";
		}
		return str;
	}

	/**
	 * 由 "yyyy-MM-dd" 的生日得到 {年龄, 星座}；生日格式不对时年龄为 "0"、星座为 "未知"。
	 */
	public static String[] getAgeAndStar(String birthday) {
		String[] result = { "0", "未知" };
		if (birthday == null) {
			return result;
		}
		// Dash, slash or space all work as separators, so "2000/3/5" parses too; extra parts such
		// as a time are ignored.
		String[] parts = birthday.trim().split("[-/ ]");
		if (parts.length < 3) {
			return result;
		}
		try {
			int year = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]);
			int day = Integer.parseInt(parts[2]);
			result[0] = String.valueOf(getAge(year, month, day));
			result[1] = getConstellation(month, day);
		} catch (NumberFormatException e) {
			LogUtil.debugE("PubUtil", "生日格式不对：" + birthday);
		}
		return result;
	}

	/**
	 * 到今天为止的周岁，未出生时为 0。
	 */
	public static int getAge(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		int nowDay = now.get(Calendar.DAY_OF_MONTH);
		// Example: born 2000-06-15, on 2020-06-14 the year difference is 20 but the birthday has
		// not come yet, so the age is 19.
		if (nowMonth < month || (nowMonth == month && nowDay < day)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/**
	 * month 为 1-12。
	 */
	public static String getConstellation(int month, int day) {
		if (month < 1 || month > 12) {
			return "未知";
		}
		// Example: March 20 is before edge day 21, so index 2 gives 双鱼座; March 21 gives index 3,
		// 白羊座. The day itself is not range-checked.
		int index = day < CONSTELLATION_EDGE_DAYS[month - 1] ? month - 1 : month;
		return CONSTELLATIONS[index];
	}

	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 打开别人的详细资料；attention 为关注状态（"0" 已关注，"1" 未关注），打开后由服务器数据更新。
	 */
	public static void startUserDetail(Context context, String userId, String userName, String userPhoto,
			String attention) {
		NearUser user = new NearUser();
		user.setUserId(userId);
		user.setUserName(userName);
		user.setPhoto(userPhoto);
		user.setEasyword("");
		user.setIsAttention(attention);
		Intent intent = new Intent(context, UserDetailActivity.class);
		intent.putExtra("user", user);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof android.app.Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

/*
 * Keeps a one-shot flag in PersistTool. Setting it marks new posts; reading it returns the flag
 * and resets it, so only the first reader after a push sees true.
 */
package com.sec.uskytecsec.utility;

/**
 * 学生圈新动态的提醒标记：收到新动态推送时置上，切到学生圈页时读取并清除。
 */
public class SquareNftUtil {

	private static final String KEY_NEWSFEED_SHOW = "newsfeed_show";

	public static void setNewsfeedShow() {
		PersistTool.saveBoolean(KEY_NEWSFEED_SHOW, true);
	}

	/**
	 * 返回是否有未看的新动态，并清除标记。
	 */
	public static boolean getNewsfeedShow() {
		boolean show = PersistTool.getBoolean(KEY_NEWSFEED_SHOW, false);
		if (show) {
			PersistTool.saveBoolean(KEY_NEWSFEED_SHOW, false);
		}
		return show;
	}
}

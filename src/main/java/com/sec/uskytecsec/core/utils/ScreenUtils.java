package com.sec.uskytecsec.core.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

	/**
	 * The width of the screen in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

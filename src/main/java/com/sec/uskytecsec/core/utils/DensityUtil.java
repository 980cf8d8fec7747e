/*
 * Converts dp to pixels with the system display density, through one shared instance; dpToPx does
 * the same conversion.
 */
package com.sec.uskytecsec.core.utils;

import android.content.res.Resources;

/**
 * Turns density-independent pixels into the screen's pixels.
 */
public class DensityUtil {

	private static final DensityUtil instance = new DensityUtil();

	public static DensityUtil getInstance() {
		return instance;
	}

	public int dip2px(float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public int dpToPx(float dp) {
		return dip2px(dp);
	}
}

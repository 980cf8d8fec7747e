package com.sec.uskytecsec.core.utils;

import android.content.Context;

import com.sec.uskytecsec.core.navigation.ActivityNavigator;

/**
 * Closes the later generation's open screens (each takes 11000 as "close").
 */
public class ActivityStackUtil {

	private static final ActivityStackUtil instance = new ActivityStackUtil();

	public static ActivityStackUtil getInstance(Context context) {
		return instance;
	}

	public void finishAll() {
		ActivityNavigator.getInstance().startPage(11000);
	}
}

package com.sec.uskytecsec.bms.application.publogic.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the later generation's screens. A screen is named by its class name, so a screen that is
 * not built yet needs no reference here.
 */
public class PageNavigator {

	private static final String ACTIVITY = "com.sec.uskytecsec.bms.application.activity.";

	private static void open(Context context, String screen) {
		Intent intent = new Intent();
		intent.setClassName(context, ACTIVITY + screen);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openLogin(Context context) {
		open(context, "LoginActivity");
	}

	public static void openMain(Context context) {
		open(context, "GaldatiaHomeActivity");
	}

	public static void toMain(Context context) {
		open(context, "GaldatiaHomeActivity");
	}

	public static void openNotice(Context context) {
		open(context, "NoticeActivity");
	}
}

package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import org.json.JSONObject;

/**
 * Short messages to the user, shown on the application context.
 */
public class ToastUtils {

	public static void show(String msg) {
		Toast.makeText(GaldatiaApplication.appContext, msg, Toast.LENGTH_SHORT).show();
	}

	/** The request failed for a reason the user cannot act on. */
	public static void showToast() {
		show("网络不给力,稍后再试");
	}

	public static void showToast(Exception e) {
		ErrorReporter.getInstance().report(e);
		showToast();
	}

	/** Shows the text of a server answer. */
	public static void toast(JSONObject response, Context context) {
		Toast.makeText(context, response.optString(AppConfig.RES_DATA), Toast.LENGTH_SHORT).show();
	}
}

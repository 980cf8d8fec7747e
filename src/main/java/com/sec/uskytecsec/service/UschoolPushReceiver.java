/*
 * Handles JPush broadcasts, acting only on custom messages. When the app is in the background, the
 * message text goes to MessageUtil.doNotifycation. Registration, unregistration, notification and
 * rich-push events are just logged, and an opened notification is ignored. The intent's action is
 * matched against each case in turn.
 */
package com.sec.uskytecsec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;

import java.util.Map;

/**
 * 极光推送接收广播
 * 
 *
 */
 public class UschoolPushReceiver extends BroadcastReceiver {
	private static final String TAG = "UschoolPushReceiver";
	private SharedPreferences mPreference;
	private Map<String, String> map;
	private String msg;
	private SecMessage secMessage;
	private String msgType = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The preferences handle is fetched lazily, once per receiver instance, and reused on
		// later broadcasts to the same instance.
		if (null == mPreference) {
			mPreference = context
					.getSharedPreferences("tmp_uid", Context.MODE_PRIVATE);
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "接收Registration Id :" + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "接收UnRegistration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			LogUtil.debugI(TAG, Config.isAppBackgroud()+" back 接收到推送下来的自定义消息:**********" + msg);
			// In the foreground the custom payload is only logged on this path, so no notification
			// is raised from here.
			if(Config.isAppBackgroud()) {
				LogUtil.debugI(TAG, "isAppBackgroud:**********");
				MessageUtil.doNotifycation(msg);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Bundle.getInt returns 0 when the extra is absent, so a missing id logs as 0.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i(TAG, "接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 打开通知时不做处理
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.i(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}

/*
 * Starts and stops the long-lived alive connection and keeps the foreground/background state in
 * Config's shared flag. openAlive and onRunning start a new XXAliveThread only when a user id is
 * present, then clear the flag; closeAlive and onBacking disconnect the shared HTTP connection and
 * set it. onBacking and onRunning are synchronized and check the flag first, so repeated calls do
 * nothing until the state flips.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.text.TextUtils;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.net.XXHttpAliveConnection;
import com.sec.uskytecsec.task.XXAliveThread;

public class AliveUtil {

	private static final String TAG = AliveUtil.class.getSimpleName();

	public static void openAlive() {
		String userId = GaldaTiaData.getUserData().getUserId();
		// With no logged-in user nothing starts and the background flag is left as it was.
		if (TextUtils.isEmpty(userId))
			return;
		XXAliveThread.create().start();
		Config.setAppBackGroud(false);
	}

	public static void closeAlive() {

		XXAliveThread.create();
		LogUtil.debugI("tester", "test 关闭长连接执行");
		try {
			// A failed disconnect is only printed, so the flag below is still set to background.
			XXHttpAliveConnection.getHttpURLConnection().disconnect();  //关闭长连接
		} catch (Exception e) {
			e.printStackTrace();
		}
		Config.setAppBackGroud(true);
	}

	/**
	 * 后台方法
	 */
	public static synchronized void onBacking() {
		if (!Config.isAppBackgroud()) {
			Config.setAppBackGroud(true);
			XXAliveThread.create();
			try {
				XXHttpAliveConnection.getHttpURLConnection().disconnect();  //关闭长连接
			} catch (Exception e) {
				e.printStackTrace();
			}
			XXLog.e2f("devlog", "应用在后台");
		}
	}


	/**
	 * 前台方法
	 */
	public static synchronized void onRunning(Context context) {
		if (Config.isAppBackgroud()) {
			String userId = GaldaTiaData.getUserData().getUserId();
			// Returning here keeps the flag in background state, so a later call after login can
			// still switch to foreground.
			if (TextUtils.isEmpty(userId)) 
				return;
			Config.setAppBackGroud(false);
			XXAliveThread.create().start();
			SettingUtils.checkVersion(context, false);   // 在线检查更新
			GaldatiaApplication.getInstance().clearNotifycation();   // 清除通知栏
			XXLog.e2f("devlog", "应用在前台");
		}
	}


}

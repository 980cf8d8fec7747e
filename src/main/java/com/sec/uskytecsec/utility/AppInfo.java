/*
 * A lazily created single instance holds the application context. It uses that context to read
 * this app's version name from the package manager and to start the system installer for a package
 * file already on disk.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 本应用的版本信息和安装包安装。
 */
public class AppInfo {
	private static final String TAG = "AppInfo";

	private static AppInfo instance;

	private final Context mContext;

	public static synchronized AppInfo getInstance(Context context) {
		if (instance == null) {
			// It keeps the application context rather than the caller's, so the singleton does not
			// hold on to an activity.
			instance = new AppInfo(context.getApplicationContext());
		}
		return instance;
	}

	private AppInfo(Context context) {
		mContext = context;
	}

	/**
	 * 清单中的 versionName；取不到时为空串。
	 */
	public String getClientVersionName() {
		try {
			String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.debugE(TAG, "" + e);
			return "";
		}
	}

	/**
	 * 打开系统安装界面安装下载好的安装包。
	 */
	public void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The stored context is the application context, not an activity, so the installer screen
		// has to be started in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The login screen's helpers: its log, the network and product checks, the app's version name.
 */
public class AppUtils {

	private static final AppUtils instance = new AppUtils();

	public static AppUtils getInstance() {
		return instance;
	}

	public void logException(Exception e) {
		ErrorReporter.getInstance().logException(e);
	}

	public void logInfo(String msg) {
		ErrorReporter.getInstance().info(msg);
	}

	public boolean isNetworkAvailable(Context context) {
		return ErrorReporter.getInstance().isNetworkAvailable(context);
	}

	public boolean isXsqProduct(Context context) {
		return ErrorReporter.getInstance().isXsqProduct(context);
	}

	/** The versionName of the installed package, "" when it cannot be read. */
	public String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

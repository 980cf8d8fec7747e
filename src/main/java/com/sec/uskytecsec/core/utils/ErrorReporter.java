package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reports errors to the log and keeps a daily log file, log/yyyy-MM-dd.log, under the storage
 * root.
 */
public class ErrorReporter {

	private static final String TAG = "ErrorReporter";

	private static final ErrorReporter instance = new ErrorReporter();

	public static ErrorReporter getInstance() {
		return instance;
	}

	/** "package;versionName(versionCode);Android release;manufacturer model". */
	public String getClientInfo(Context context) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName + "(" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		}
		return context.getPackageName() + ";" + version + ";Android " + Build.VERSION.RELEASE + ";"
				+ Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** A build that is not debuggable is the release one. */
	public boolean isReleaseEnv(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	public void handleException(Exception e) {
		Log.e(TAG, "exception", e);
		writeLog(Log.getStackTraceString(e));
	}

	/** Appends the text, with the time, to today's log file. */
	public synchronized void writeLog(String text) {
		Log.i(TAG, text);
		File dir = getLogDir();
		if (dir == null) {
			return;
		}
		String time = TimeProvider.getInstance().getCurrentTime();
		try (FileWriter out = new FileWriter(new File(dir, time.substring(0, 10) + ".log"), true)) {
			out.write(time + " " + text + "\n");
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	/** Frees what can be loaded again: the image loader's memory cache. */
	public void releaseMemory() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** The log files of the days before the given one ("yyyy-MM-dd"). */
	public ArrayList<File> getExpiredFiles(String day) {
		ArrayList<File> expired = new ArrayList<File>();
		File dir = getLogDir();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".log") && name.substring(0, name.length() - 4).compareTo(day) < 0) {
					expired.add(f);
				}
			}
		}
		return expired;
	}

	private File getLogDir() {
		String root = FileStorage.getInstance().getRootPath();
		if (root == null) {
			return null;
		}
		File dir = new File(root, "log");
		dir.mkdirs();
		return dir;
	}
}

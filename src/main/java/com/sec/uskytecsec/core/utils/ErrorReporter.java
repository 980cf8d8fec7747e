package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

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

	/** Logs the exception with its stack trace and keeps it in the log file. */
	public void report(Exception e) {
		handleException(e);
	}

	public void report(String msg) {
		Log.e(TAG, msg);
		writeLog(msg);
	}

	public void reportException(Exception e) {
		handleException(e);
	}

	public void logException(Exception e) {
		handleException(e);
	}

	public void reportMessage(String msg) {
		report(msg);
	}

	public void reportError(String msg) {
		report(msg);
	}

	public void logError(String msg) {
		report(msg);
	}

	public void error(String msg) {
		report(msg);
	}

	public void log(String msg) {
		Log.i(TAG, msg);
	}

	public void logMessage(String msg) {
		Log.i(TAG, msg);
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	/** The exception's class and message, as shown to the user or logged in one line. */
	public String getErrorMessage(Exception e) {
		return String.valueOf(e);
	}

	public String getExceptionInfo(Exception e) {
		return String.valueOf(e);
	}

	public String getErrorInfo(Exception e) {
		return String.valueOf(e);
	}

	public String getExceptionMessage(Exception e) {
		return String.valueOf(e);
	}

	public String toMessage(Exception e) {
		return String.valueOf(e);
	}

	public String formatException(Exception e) {
		return String.valueOf(e);
	}

	public String formatError(Exception e) {
		return String.valueOf(e);
	}

	public String getStackTraceString(Exception e) {
		return Log.getStackTraceString(e);
	}

	public String getStackTrace(Exception e) {
		return Log.getStackTraceString(e);
	}

	public String getStackTraceText(Exception e) {
		return Log.getStackTraceString(e);
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** "manufacturer model;Android release". */
	public String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE;
	}

	/** A new unique id for a stored row or a message. */
	public String newDocId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public String generateMessageId() {
		return newDocId();
	}

	public void saveErrorLog(String text) {
		writeLog(text);
	}

	/** Log lines are written as they come, so there is nothing left to write. */
	public void flushLog() {
	}

	/** "Class.method:line" of where the exception was thrown. */
	public String getLocation(Exception e) {
		StackTraceElement[] trace = e.getStackTrace();
		if (trace.length == 0) {
			return String.valueOf(e);
		}
		return trace[0].getClassName() + "." + trace[0].getMethodName() + ":" + trace[0].getLineNumber() + " " + e;
	}

	/**
	 * The app comes in two brands: the default one (xsq) is the release build, the other (zxt)
	 * the test build (see GaldatiaApplication.onCreate). Each screen asks under its own name.
	 */
	public boolean isXsqProduct(Context context) {
		return isReleaseEnv(context);
	}

	public boolean isStandardEdition(Context context) {
		return isReleaseEnv(context);
	}

	public boolean isDefaultVersion(Context context) {
		return isReleaseEnv(context);
	}

	public boolean isDefaultTheme(Context context) {
		return isReleaseEnv(context);
	}

	public boolean isDefaultBrand(Context context) {
		return isReleaseEnv(context);
	}

	public boolean useDefaultInceptPage(Context context) {
		return isReleaseEnv(context);
	}

	/** No application can open a market:// link. */
	public static boolean isMarketMissing(Context context) {
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return context.getPackageManager().queryIntentActivities(market, 0).isEmpty();
	}

	/** The picture of the file, null when it can't be read. */
	public static Drawable loadDrawable(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(GaldatiaApplication.appContext.getResources(), bitmap);
	}
}

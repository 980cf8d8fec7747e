/*
 * Android helpers for alert dialogs, the Wi-Fi check, the version name lookup, switchable error
 * logging, string-to-stream conversion and an HTTP download that reports kilobyte progress to a
 * ProgressDialog. The methods are independent static calls. download does blocking network and
 * file I/O with pauses, so it must run off the main thread.
 */
package com.sec.uskytecsec.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtil {

	private static boolean FLAG = true;

	/**
	 * 提示信息
	 * 
	 * @param context
	 *            上下文对象
	 * @param message
	 *            提示内容
	 */
	public static void showInfoDialog(Context context, String message) {
		// Uses default title and button text with no listener, so the button just closes the
		// dialog.
		CommonUtil.showInfoDialog(context, message, "提示", "确定", null);
	}

	public static void showInfoDialog(Context context, String message,
			String titleStr, String positiveStr, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setTitle(titleStr);
		localBuilder.setMessage(message);
		// A null listener is replaced by an empty one so the positive button is still shown and
		// dismisses the dialog.
		localBuilder.setPositiveButton(positiveStr, onClickListener == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramAnonymousDialogInterface,
					int paramAnonymousInt) {

			}
		} : onClickListener);

		localBuilder.show();
	}

	public static boolean isWIFIConnection(Context paramContext) {
		NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices with no Wi-Fi network info give null here, which counts as not connected.
		return localNetworkInfo != null ? localNetworkInfo.isConnected() : false;
	}

	public static String getVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			// If the package lookup fails the method returns an empty name rather than throwing.
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * 日志输出
	 * 
	 * @param tag
	 *            标签
	 * @param info
	 *            信息
	 */
	public static void E(String tag, String info) {
		// FLAG is private and set to true, and only this method reads it.
		if (FLAG) {
			Log.e(tag, info);
		}
	}

	/**
	 * 字符串转为流
	 * 
	 * @param xml
	 * @return 字符串流
	 */
	public static InputStream getInput(String xml) {
		// Null or empty input gives null; getBytes uses the platform's default charset.
		if (xml != null && !xml.equals("")) {
			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes());
				return is;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从服务器下载文件
	 * 
	 * @param serverpath
	 *            服务器地址
	 * @param savedfilepath
	 *            存到手机上的路径
	 * @param pd
	 *            进度条
	 * @return 获得的文件
	 */
	public static File download(String serverpath, String savedfilepath,
			ProgressDialog pd) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(serverpath);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reads can wait without a limit.
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Sizes are in kilobytes, so a 2,500,000-byte file gives a maximum of 2441; an
				// unknown length of -1 gives 0.
				int max = conn.getContentLength();// 获取文件大小
				pd.setMax(max / 1024);
				is = conn.getInputStream();
				File file = new File(savedfilepath);
				fos = new FileOutputStream(file);
				byte[] bys = new byte[1024];
				int len = -1;
				int total = 0;
				while ((len = is.read(bys)) != -1) {
					fos.write(bys, 0, len);
					total += len;
					// For example, after 5000 bytes the progress shows 4, using the same integer
					// kilobyte division as the maximum.
					pd.setProgress(total / 1024);
					// Each read returns at most 1024 bytes, so a 1 MB file needs at least 1024
					// reads and takes at least about 30 s with this pause.
					SystemClock.sleep(30);

				}
				fos.flush();
				fos.close();
				is.close();
				return file;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On the failure paths these close the streams, and the connection is always dropped.
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A non-200 response or any exception gives null; a partly written file stays on disk.
		return null;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取文件名称
	 * 
	 * @param servlerurl
	 *            服务器文件地址
	 * @return 文件名称
	 */
	public static String getFileName(String servlerurl) {
		// For "a/b/app.apk" this gives "app.apk"; with no slash the whole string is returned, and
		// a trailing slash gives an empty name.
		return servlerurl.substring(servlerurl.lastIndexOf("/") + 1);
	}
}

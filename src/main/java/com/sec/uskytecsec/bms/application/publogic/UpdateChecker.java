/*
 * Asks the server for the newest Android version and compares its version_code with the installed
 * versionCode. Nothing happens unless the server's code is strictly greater. A newer version is
 * announced by a toast. If a dialog was asked for and a download address came back, a dialog is
 * shown instead, and its positive button opens that address. checkVersion is
 * checkVersionWithDialog with no dialog.
 */
package com.sec.uskytecsec.bms.application.publogic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app. When it is newer than the installed one,
 * the user is told (a dialog offers the download when asked for one).
 */
public class UpdateChecker {

	public static void checkVersion(Context context) {
		check(context, false);
	}

	public static void checkVersionWithDialog(Context context, boolean showDialog) {
		check(context, showDialog);
	}

	private static void check(final Context context, final boolean showDialog) {
		RequestParams params = new RequestParams();
		params.put("appType", "android");
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/version/versionManage.do", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONObject result = response.optJSONObject("result");
						// Ends here on a missing result, or on a version_code that is absent
						// (optInt gives 0) or not above the installed one; for example, server 12
						// against installed 12 returns.
						if (result == null || result.optInt("version_code") <= installedVersion(context)) {
							return;
						}
						final String url = result.optString("dowload_url");
						String text = "发现新版本 " + result.optString("version_name");
						// A toast is shown when no dialog is wanted or "dowload_url" is empty.
						if (!showDialog || TextUtils.isEmpty(url)) {
							ToastUtils.show(text);
							return;
						}
						new AlertDialog.Builder(context).setTitle(text).setMessage(result.optString("desc"))
								.setPositiveButton("下载", new android.content.DialogInterface.OnClickListener() {
									public void onClick(android.content.DialogInterface dialog, int which) {
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									}
								}).setNegativeButton("以后再说", null).show();
					}
				});
	}

	private static int installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// A failed lookup counts as version 0, so any positive server version_code is treated
			// as newer.
			return 0;
		}
	}
}

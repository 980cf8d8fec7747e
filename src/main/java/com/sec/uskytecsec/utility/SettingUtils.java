/*
 * Checks the server for a newer app build and drives the update prompt. checkVersion first
 * confirms connectivity. It then sends the user, school, product and installed versionCode to the
 * server on an AsyncTask, and on the UI thread parses a nested JSON reply. When the server's
 * version_code is higher than the installed one, it builds a dialog whose buttons start a
 * download, go to the home screen or exit. Mandatory updates ("1") always show; optional ones show
 * on manual checks, and on automatic checks only while VersionManager's per-user, per-version flag
 * is still true.
 */
package com.sec.uskytecsec.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.view.GaldatiaToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingUtils {

    /**
     * Returns mIsShow, which becomes true once any update dialog has been built; nothing in this
     * class sets it back to false.
     */
    public static boolean getShow(){
        return mIsShow;
    }
    
    /**
     * Holds the latest update dialog, so a later check can tell whether one is already on screen.
     */
    static Dialog dialogVerison;
    static boolean mIsShow = false;

    /**
     * True only when an active network exists and reports connected. getActiveNetworkInfo returns
     * null when there is no default network.
     */
    public static boolean getNetWorkStates(Context mContext) {
        boolean isOk = false;
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return isOk;
    }

    /**
     * @category 获取最新版本
     * @param mContext
     * @param isShow
     */
    public static void checkVersion(final Context mContext, final boolean isShow) {
        LogUtil.debugI("updatelog", "版本更新执行了");
        // Created on every call, but shown only for manual checks (isShow true).
        final ProgressDialog pd = new ProgressDialog(mContext);
        
        // isShow separates a check the user asked for from a background one; it controls every
        // informational dialog and toast below.
        if (getNetWorkStates(mContext)) {

            final Map<String, String> params = new HashMap<String, String>();
            // If reading user data or the package version throws, the remaining entries are
            // skipped and the request still goes out with whatever was already put.
            try {
                params.put("userId", GaldaTiaData.getUserData()
                        .getUserId());
                params.put("schoolId", GaldaTiaData.getUserData()
                        .getSchoolId());
                params.put("app_type", "android");
                params.put("product", "xsq");

                params.put("version",
                        getClientVersion(mContext) + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            AsyncTask<Void, Void, RequestResult> ask = new AsyncTask<Void, Void, RequestResult>() {

                @Override
                protected RequestResult doInBackground(Void... arg0) {
                    RequestResult requestResult = XXRequestServerData
                            .getVersion(params);
                    return requestResult;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (isShow) {
                        pd.setTitle("检查更新");
                        pd.setMessage("正在检查最新版本...");
                        pd.show();
                    }
                }

                @Override
                protected void onPostExecute(RequestResult result) {
                    super.onPostExecute(result);

                    LogUtil.debugI("updatelog", "服务器返回数据"
                            + result.getResultData());
                    if (isShow) {
                        pd.dismiss();
                    }

                    try {
                        String code = result.getResultCode();
                        // The reply has two status levels: both the transport result code and the
                        // "code" field inside the JSON body must be "0".
                        if (code.equals("0")) {
                            String dataStr = result.getResultData();
                            if (TextUtils.isEmpty(dataStr)) {
                                UiUtil.showToast("返回数据为空");
                                return;
                            }
                            JSONObject obj1 = new JSONObject(dataStr);
                            String code1 = obj1.getString("code");
                            if (code1.equalsIgnoreCase("0")) {
                                // The "result" field holds JSON encoded as a string, so it is
                                // parsed a second time.
                                String str = obj1.getString("result");
                                JSONObject obj2 = new JSONObject(str);
                                final String dowload_url = obj2
                                        .getString("dowload_url");
                                final String verisonName = obj2
                                        .getString("version_name");
                                Log.i("versionlog", "verisonName=" + verisonName);
                                final String desc = obj2.getString("desc");

                                // An empty download URL means no update is offered; on a manual
                                // check, the server's desc text is shown as a toast.
                                if (TextUtils.isEmpty(dowload_url)) {
                                    if (isShow) {
                                        displayVersion(mContext, desc, R.drawable.acess_laugh);
                                    }

                                    return;
                                }

                                final String mandatory_update = obj2
                                        .getString("mandatory_update");

                                final String version_code = obj2
                                        .getString("version_code");
                                // A missing or empty version code ends the check without any
                                // message.
                                if (version_code == null
                                        || "".equalsIgnoreCase(version_code)) {
                                    return;
                                }
                                boolean isUpdate = false;
                                // Compares integer build numbers. For example, installed 12 with
                                // server "12" stops here as up to date, while server "13" goes on
                                // to the prompt. A non-numeric code throws and lands in the catch
                                // below.
                                if (getClientVersion(mContext) >= Integer
                                        .parseInt(version_code)) {

                                    if (isShow) {
                                        new AlertDialog.Builder(mContext)
                                                .setTitle("未发现新版本")
                                                .setNegativeButton(
                                                        "确定",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setMessage(
                                                        "当前版本已为最新版的学生圈"
                                                                + "\n耐心等待下一版吧").create()
                                                .show();
                                    }
                                    return;
                                }
                                // If an update dialog is already showing, an optional update keeps
                                // it. A mandatory update cancels it and rebuilds it with the new
                                // data.
                                if (dialogVerison != null && dialogVerison.isShowing()) {
                                    // 取消弹出对话框
                                    if (!"1".equals(mandatory_update)) {
                                        return;
                                    } else {
                                        // 倘若是强制更新，则必须点击更新。点击取消，则退出
                                        dialogVerison.cancel();
                                    }
                                }
                                // Set before the dialog is built, whether or not the code below
                                // ends up showing it.
                                mIsShow = true;
                                dialogVerison = new Dialog(mContext,
                                        R.style.pdDialog);

                                // Must come before setContentView, because window features have to
                                // be requested before content is set.
                                dialogVerison.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogVerison.setContentView(R.layout.version_update);
                                TextView tvTitle = (TextView) dialogVerison
                                        .findViewById(R.id.tv_title);
                                tvTitle.setText("新版本更新提示" + " " + verisonName);

                                final TextView iv_version_dsc = (TextView) dialogVerison
                                        .findViewById(R.id.tv_version_dsc);

                                Button positiveButton = (Button) dialogVerison
                                        .findViewById(R.id.btn_version_yes);
                                final Button negativeButton = (Button) dialogVerison
                                        .findViewById(R.id.btn_version_no);
                                dialogVerison
                                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                            @Override
                                            public boolean onKey(
                                                    DialogInterface dialog,
                                                    int keyCode, KeyEvent event) {
                                                // Back cancels the dialog. For a mandatory update it
                                                // also sends EXIT to TabNewsActivity, the same
                                                // message exit sends for mandatory updates.
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    dialogVerison.cancel();
                                                    if (mandatory_update
                                                            .equalsIgnoreCase("1")) {
                                                        MessageHandlerList
                                                                .sendMessage(
                                                                        TabNewsActivity.class,
                                                                        TabNewsActivity.EXIT);
                                                    }
                                                }
                                                // Returning false leaves the key event unconsumed,
                                                // so the dialog's default key handling still runs.
                                                return false;
                                            }
                                        });
                                // Both branches set the same text. A mandatory update also hides
                                // the cancel button, leaving the update button or Back as the only
                                // way to close the dialog.
                                if (mandatory_update.equalsIgnoreCase("0")) {

                                    iv_version_dsc.setText(desc);
                                } else {

                                    iv_version_dsc.setText(desc);
                                    negativeButton.setVisibility(View.GONE);
                                    negativeButton.setText("退出");
                                }
                                positiveButton
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {

                                                // VersionUpgrade.isdoing prevents a second
                                                // concurrent download; while one is running, a tap
                                                // only shows a wait toast.
                                                if (!VersionUpgrade.isdoing) {
                                                    final VersionUpgrade vu = new VersionUpgrade(
                                                            mContext);
                                                    vu.setIcon("R.drawable.ic_launcher");
                                                    vu.setBottomIcon("R.drawable.ic_launcher");
                                                    vu.download(
                                                            dowload_url,
                                                            new OnUpgradeSuccListener() {

                                                                @Override
                                                                public void downloadOver(
                                                                        File file) {
                                                                    // When the download finishes, the file is passed to
                                                                    // AppInfo for installation.
                                                                    AppInfo.getInstance(
                                                                            mContext)
                                                                            .installApk(
                                                                                    file);
                                                                }
                                                            });
                                                } else {
                                                    UiUtil.showToast("正在下载，请稍候...");
                                                }

                                                // For a mandatory update, the dialog stays open and
                                                // the user is sent to the home screen while the
                                                // download runs. For an optional update, the dialog
                                                // closes and exit stores false for this version, so
                                                // automatic checks stop prompting for it.
                                                if ("1"
                                                        .equals(mandatory_update)) {
                                                    Intent i = new Intent(
                                                            Intent.ACTION_MAIN);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    mContext.startActivity(i);
                                                } else {
                                                    dialogVerison.cancel();
                                                    exit(mContext,
                                                            mandatory_update,
                                                            version_code);
                                                }
                                            }
                                        });
                                negativeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For optional updates, exit stores the suppression flag;
                                        // for mandatory ones this button is hidden.
                                        dialogVerison.cancel();
                                        exit(mContext, mandatory_update, version_code);
                                    }
                                });

                                boolean isShowDialog = false;

                                // Reads this user's flag for this version code, which stays true
                                // until exit stores false.
                                isShowDialog = VersionManager
                                        .isShowUpdateDialog(mContext,
                                                version_code);
                                // Display rule: a mandatory update always shows, a manual check
                                // always shows, and an automatic check shows only while the flag
                                // is true. For example, an automatic check for optional version 13
                                // after the user has cancelled its prompt finds false and returns
                                // without showing.
                                if ("1".equals(mandatory_update)) {
                                    dialogVerison.show();
                                    // 不允许点击外部消失
                                    dialogVerison
                                            .setCanceledOnTouchOutside(false);
                                } else if (isShow) {
                                   
                                    dialogVerison.show();
                                    dialogVerison.setCanceledOnTouchOutside(false);
                                } else {
                                    if (isShowDialog) {
                                        dialogVerison.show();
                                        dialogVerison.setCanceledOnTouchOutside(false);
                                    } else {
                                        if (!isUpdate) {
                                            return;
                                        } else {
                                            dialogVerison.show();
                                            dialogVerison
                                                    .setCanceledOnTouchOutside(false);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The exception message is appended to update.txt in the cache directory.
                        // The failure toast then appears even on automatic checks.
                        try {
                            e.printStackTrace();
                            File ff = new File(ImageUtil
                                    .getCacheUschoolPath(), "update.txt");
                            FileOutputStream out = new FileOutputStream(ff,
                                    true);
                            out.write(e.getMessage().getBytes());
                            out.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();

                        }
                        displayVersion(mContext, "服务器连接失败", R.drawable.net_not_work);

                        return;
                    }
                }
            };
            ask.execute();
        } else {
            // With no network, only a manual check tells the user; an automatic check ends
            // silently.
            if (isShow) {

                displayVersion(mContext, "当前无网络，请连接网络", R.drawable.net_not_work2);
            }
        }
    }

    /**
	 * @category 版本更新的结果显示
	 * @param mContext
	 * @param disStr
	 * @param resId
	 */
    static void displayVersion(Context mContext, String disStr, int resId) {
	    // Every status message from the check goes through here as a toast with an icon resource.
	    GaldatiaToast.show(resId, disStr, null, mContext);	   
	}

	/**
     * 
     * @desc 获取客户端版本号
     * @return
     */
	static int getClientVersion(Context mContext) throws Exception {
        // 包管理器
        PackageManager packageManager = mContext.getPackageManager();
        // Flag 0 asks for basic package info; a failure propagates to the caller, and both callers
        // in checkVersion catch it.
        PackageInfo packInfo = packageManager.getPackageInfo(
                mContext.getPackageName(), 0);
        // 版本号
        return packInfo.versionCode;
    }

	/**
	 * @desc 强制更新
	 */
	static void exit(Context mContext, String mandatory_update,
			String version_code) {
		
		// Only "1" counts as mandatory. Any other value, "0" included, stores the suppression flag
		// instead.
		if (mandatory_update.equalsIgnoreCase("1")) {
			//强制更新，退出应用程序
		    MessageHandlerList.sendMessage(
					TabNewsActivity.class, TabNewsActivity.EXIT);	
		} else {
			//不强制更新,根据后台传来的版本号进行存储更新记录,为了避免不断弹出更新提示
			VersionManager.setIsUpdate(mContext, version_code, false);
		}
	}

	/**
	 * @category 管理更新
	 */
	static class VersionManager {

		public static boolean isShowUpdateDialog(Context context,
				String versionCode) {
			// 用户当前版本号,仅针对不强制更新的版本
			SharedPreferences sp = context.getSharedPreferences(
					"update_version", Context.MODE_PRIVATE);
			// The key joins the version code and the user id, e.g. "13" and "u7" give "13u7". A
			// missing key defaults to true, so each version prompts each user until they dismiss
			// it.
			return sp.getBoolean(
					versionCode + GaldaTiaData.getUserData().getUserId(), true);
		}

		public static void setIsUpdate(Context context, String versionCode,
				boolean isUpdate) {
			try {
				// Any failure, including missing user data, is caught and logged, and the stored
				// flag then stays unchanged.
				SharedPreferences sp = context.getSharedPreferences(
						"update_version", Context.MODE_PRIVATE);
				sp.edit()
						.putBoolean(
								versionCode
										+ GaldaTiaData.getUserData()
												.getUserId(), isUpdate)
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
    
	private static SettingUtils settingUtils = null;

	private static String TAG = "SettingUtils";

	private AsyncTask<Void, Void, RequestResult> ask = null;

}

/*
 * Keeps app-wide state in lazily created statics: one shared instance that holds the application
 * Context, and one shared UserData. Its helpers build the default request parameters, which are
 * the shared user's id plus the fixed app type, either as AjaxParams or as a plain map. Other
 * helpers read and write the saved host and a tab flag through PersistTool. setContext has to run
 * on the instance before the static getContext returns anything but null.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalsalor.http.task.AjaxParams;

import java.util.HashMap;
import java.util.Map;

public class GaldaTiaData {
	
	public static final String appType = "android";

	private static GaldaTiaData mData = null;
	private Context mContext;
	private static UserData userData;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller sees the Context set on it.
	 */
	public static GaldaTiaData getInstance() {
		
		if(mData == null) {
			mData = new GaldaTiaData();
		}
		return mData;
	}
	
	public static UserData getUserData() {
		if(userData == null) {
			userData = new UserData();
		}
		return userData;
	}
	
	public void setContext(Context mContext) {
		// Keeps the application context rather than the one passed in, so the static reference
		// does not keep an Activity alive.
		this.mContext = mContext.getApplicationContext();
	}
	
	public static Context getContext() {
		return getInstance().mContext;
	}
	
	public AjaxParams getDefaultParams() {
		AjaxParams params = new AjaxParams();
		params.put("userId", GaldaTiaData.getUserData().getUserId());
		params.put("appType", appType);
		return params;
	}
	
	public Map<String, String> getDefaultParamsMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", GaldaTiaData.getUserData().getUserId());
		params.put("appType", appType);
		return params;
	}
	
	/**
	 * Same parameters as getDefaultParams(), but the user id comes from the caller instead of the
	 * shared UserData.
	 */
	public AjaxParams getDefaultParams(String userId) {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("appType", appType);
		return params;
	}
	
	public static String getPhotoUrl(String key) {
		StringBuffer buf = new StringBuffer();
		buf.append(UrlBank.getLocalIp());
		buf.append("/");
		buf.append(key);
		return buf.toString();
	}
	
	public static void saveHost(String host) {
		PersistTool.saveString("host", host);
	}
	
	public static boolean clearHost() {
		// Stores an empty string rather than removing the key, so getHost then returns the same
		// empty default as when nothing was saved; XXUrlBank.getUniversity branches on exactly
		// that.
		return PersistTool.saveString("host", "");
	}
	
	public static String getHost() {
		return PersistTool.getString("host", "");
	}
	
	public static boolean getIsTabNew() {
		return PersistTool.getBoolean("isTabNew", false);
	}
	
	public static void setIsTabNew(boolean val) {
		PersistTool.saveBoolean("isTabNew", val);
	}
	
	public String getImei(Context context, TelephonyManager tm) {
		String imei = tm.getDeviceId();
		//如果IMEI码为空或者为空的字符串，则取手机网卡MAC地址代替IMEI码
		if (TextUtils.isEmpty(imei)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        imei = wm.getConnectionInfo().getMacAddress();
		}
		return imei;
	}
}

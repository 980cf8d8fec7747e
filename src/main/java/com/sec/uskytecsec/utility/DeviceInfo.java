package com.sec.uskytecsec.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class describes the information interfaces.
 * encapsulates some of device info, net info etc.
 */
public class DeviceInfo {

	private static Context context = null;
	private static DeviceInfo deviceInfo = null;
	
	private DeviceInfo(Context context) {
		super();
		DeviceInfo.context = context;
	}
	
	private DeviceInfo() {
		super();
	}

	/**
	 * deviceInfo is never assigned here. Every call builds a new instance and replaces the shared
	 * static context with ct.
	 */
	public static DeviceInfo getInstance(Context ct) {
	    if (deviceInfo == null) {
	    	return new DeviceInfo(ct);
	    } else {
	    	return deviceInfo;
	    }
	}

	// 网络制式名称
	public String getNetWorkName() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null and an empty name is returned;
		// getNetWorkStates handles that case.
		if (info == null) {
			return "";
		}
		String name = info.getTypeName();
		return name;

	}
	
	// 判断是否有网络连接
    public boolean getNetWorkStates() {
	    // Stays false when there is no active network.
	    boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			flag = info.isConnected();
			return flag;
		} else {
			return flag;
		}
	}
}

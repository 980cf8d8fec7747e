package com.sec.uskytecsec.core.utils.device;

import android.content.Context;
import android.os.Build;

/**
 * Reads the phone's brand, model and Android version from the platform.
 */
public class DeviceInfoManager {

	private static final DeviceInfoManager instance = new DeviceInfoManager();

	public static DeviceInfoManager getInstance() {
		return instance;
	}

	public DeviceInfo getDeviceInfo(Context context) {
		return new DeviceInfo(Build.BRAND, Build.MODEL, "Android " + Build.VERSION.RELEASE);
	}
}

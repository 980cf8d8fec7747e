package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;

/**
 * The chat account of this device: the token that names the device to the server.
 */
public class ImAccount {

	private static final ImAccount instance = new ImAccount();

	public static ImAccount getInstance() {
		return instance;
	}

	public String getToken(Context context, TelephonyManager telephonyManager) {
		return RequestFactory.getInstance().getToken(context, telephonyManager);
	}
}

package com.sec.uskytecsec.bms.application.publogic.request;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;

/**
 * Makes the parameters of the later generation's requests. Every request says who asks
 * (userId, the logged-in user) and from what client (appType android); a session request also
 * carries the user's key.
 */
public class RequestFactory {

	private static final RequestFactory instance = new RequestFactory();

	public static RequestFactory getInstance() {
		return instance;
	}

	public static UserSession getCurrentUser() {
		return UserSession.getInstance();
	}

	public RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("userId", UserManager.getInstance().getUserId());
		params.put("appType", "android");
		return params;
	}

	public RequestParams newParams() {
		return createParams();
	}

	public RequestParams createSessionParams() {
		RequestParams params = createParams();
		PubUsers user = UserManager.getInstance().getCurrentUser();
		params.put("userKey", user == null ? "" : user.getUSERKEY());
		return params;
	}

	/** What names this device to the server: its device id, else the system's Android id. */
	public String getToken(Context context, TelephonyManager telephonyManager) {
		String id = null;
		try {
			id = telephonyManager == null ? null : telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// no permission to read the device id
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}
}

/*
 * Sends a password change to the fixed path joined onto ApiUrls' base URL, passing the caller's
 * params and listener unchanged to the shared HttpClient.
 */
package com.sec.uskytecsec.bms.application.publogic.service;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The user's account requests of the later generation.
 */
public class UserService {

	private static final UserService instance = new UserService();

	public static UserService getInstance() {
		return instance;
	}

	/** Changes the user's password (oldPassword, password). */
	public void updatePassword(RequestParams params, VolleyJsonResponseListener listener) {
		// Nothing adds fields here, so params must already carry what the server expects.
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/user/changePwdUser.do", params, listener);
	}
}

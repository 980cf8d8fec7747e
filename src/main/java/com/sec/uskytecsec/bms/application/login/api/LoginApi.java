package com.sec.uskytecsec.bms.application.login.api;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The activation of a school-provisioned account: its school, user name and real name are
 * checked; then its SMS code is asked for.
 */
public class LoginApi {

	private static final LoginApi instance = new LoginApi();

	public static LoginApi getInstance() {
		return instance;
	}

	public void activate(RequestParams params, VolleyJsonResponseListener listener) {
		request(ApiUrls.getBaseUrl() + "/bms/user/activate.do", params, listener);
	}

	public void request(String url, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(url, params, listener);
	}
}

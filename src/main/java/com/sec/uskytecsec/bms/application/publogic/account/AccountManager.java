package com.sec.uskytecsec.bms.application.publogic.account;

import com.jalsalor.http.JackHttp;
import com.jalsalor.http.params.RequestParams;
import com.jalsalor.http.task.AjaxCallBack;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.callback.RequestCallback;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The account requests of the later generation (register, SMS code, bind phone, feedback, the
 * week of the term). Each posts the caller's parameters to its address on the server.
 */
public class AccountManager {

	private static final AccountManager instance = new AccountManager();

	private final JackHttp http = new JackHttp();

	public static AccountManager getInstance() {
		return instance;
	}

	public void post(String url, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(url, params, listener);
	}

	public void register(RequestParams params, VolleyJsonResponseListener listener) {
		post(ApiUrls.getBaseUrl() + "/bms/user/register.do", params, listener);
	}

	public void checkSmsCode(RequestParams params, VolleyJsonResponseListener listener) {
		post(ApiUrls.getBaseUrl() + "/bms/user/checkSmsCode.do", params, listener);
	}

	public void bindPhone(RequestParams params, VolleyJsonResponseListener listener) {
		post(ApiUrls.getBaseUrl() + "/bms/user/bindPhone.do", params, listener);
	}

	public void getCurrentWeek(RequestParams params, VolleyJsonResponseListener listener) {
		post(ApiUrls.getBaseUrl() + "/bms/course/currentWeek.do", params, listener);
	}

	/** Sends the user's feedback; the callback gets the answer's code and text. */
	public void sendFeedback(RequestParams params, final RequestCallback callback) {
		http.post(ApiUrls.getBaseUrl() + "/bms/user/feedbackUser.do", params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(String body) {
				JSONObject answer;
				try {
					answer = new JSONObject(body);
				} catch (JSONException e) {
					callback.onFailure(e, 0, body);
					return;
				}
				ArrayList<String> result = new ArrayList<String>();
				result.add(answer.optString(AppConfig.RES_CODE));
				result.add(answer.optString(AppConfig.RES_DATA));
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/** Logs the user in at a school; the answer carries the user and the school's data. */
	public void login(RequestParams params, VolleyJsonResponseListener listener) {
		post(ApiUrls.getBaseUrl() + "/bms/user/login.do", params, listener);
	}
}

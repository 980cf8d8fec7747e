package com.sec.uskytecsec.net;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Waits for the app's asynchronous requests, and signs users up and in as the account screens ask. */
public class Replies {

	/** Catches one JackHttp result; the main looper runs while waiting for it. */
	static class Reply<T> extends AjaxCallBack<T> {
		boolean started, done;
		T value;
		int errorNo = -1;
		long count, current;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onLoading(long count, long current) {
			this.count = count;
			this.current = current;
		}

		@Override
		public void onSuccess(T t) {
			value = t;
			done = true;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			this.errorNo = errorNo;
			done = true;
		}

		Reply<T> await() throws Exception {
			until(() -> done);
			return this;
		}
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static String token() {
		return GaldaTiaData.getInstance().getImei(AppHost.app(),
				(TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * RegistStepOneActivity's SMS code and its check, then RegInputUnPswActivity's registration;
	 * returns the registration's result object.
	 */
	public static JSONObject register(String mobile, String password, String schoolId) throws Exception {
		JSONObject sms = new JSONObject(XXRequestServerData.getVcode(map("mobile", mobile)));
		String code = new String(Base64.decode(sms.getJSONObject("result").getString("smsCode"), Base64.DEFAULT));
		String uniq = new JSONObject(XXRequestServerData.checkCode(map("mobile", mobile, "code", code)))
				.getJSONObject("result").optString("uniq");
		AjaxParams params = new AjaxParams();
		for (String[] kv : new String[][] { { "mobile", mobile }, { "userName", "u" + mobile },
				{ "password", password }, { "token", token() }, { "sex", "1" }, { "userType", "1" },
				{ "schoolId", schoolId }, { "appType", "android" }, { "uniq", uniq } }) {
			params.put(kv[0], kv[1]);
		}
		Reply<String> reply = new Reply<String>();
		RequestServerData.registUserBJ(params, reply);
		JSONObject answer = new JSONObject(reply.await().value);
		return answer.getString("code").equals("0") ? answer.getJSONObject("result") : answer;
	}

	/** UserLoginActivity's request; returns the whole answer. */
	public static JSONObject login(String userName, String password) throws Exception {
		RequestResult result = XXRequestServerData.loginReturnRequestResult(
				map("userName", userName, "password", password, "appType", "android", "token", token()));
		assertTrue(result.getResultCode(), "0".equals(result.getResultCode()));
		return new JSONObject(result.getResultData());
	}

	/** Keeps what UserLoginActivity keeps of a login's result, so later requests go as that user. */
	public static void keep(JSONObject login) throws Exception {
		GaldaTiaData.saveHost(login.getString("poolAddrss"));
		GaldaTiaData.getUserData().saveUserId(login.getString("userId"));
		GaldaTiaData.getUserData().saveUserKey(login.getString("userKey"));
		GaldaTiaData.getUserData().saveNickName(login.getString("pickName"));
	}
}

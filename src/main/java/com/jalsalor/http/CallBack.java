package com.jalsalor.http;

import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;

/**
 * A listener of HttpClient's requests in the afinal form: the JSON answer comes to onSuccess as an
 * Object, a failure to onFailure with its cause, a number (-1: no HTTP status) and its message.
 */
public class CallBack extends VolleyJsonResponseListener {

	@Override
	public final void onSuccess(JSONObject response) {
		onSuccess((Object) response);
	}

	@Override
	public final void onFailure(Request request, Exception error) {
		onFailure(error, -1, error == null ? "" : String.valueOf(error.getMessage()));
	}

	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

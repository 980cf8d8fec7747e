package com.sec.uskytecsec.core.net.http;

import org.json.JSONObject;

/**
 * What HttpClient tells about a request, on the main thread: onStart when it is sent, then
 * onSuccess with the parsed JSON answer or onFailure, then onFinish.
 */
public abstract class VolleyJsonResponseListener {

	public void onStart() {
	}

	public abstract void onSuccess(JSONObject response);

	public void onFailure(Request request, Exception error) {
	}

	public void onFinish() {
	}
}

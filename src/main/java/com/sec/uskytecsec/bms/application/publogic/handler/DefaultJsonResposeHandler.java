package com.sec.uskytecsec.bms.application.publogic.handler;

import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;

/**
 * A listener of HttpClient's requests that reads the server's answer in its parts: onResult gets
 * the answer's desc, its code, the whole answer as text, its "result" (a JSONArray or JSONObject)
 * and the "maxNum" beside it (0 when none). A failed request comes to onResult too, with code
 * "-1" and no result. onFinish follows either.
 */
public abstract class DefaultJsonResposeHandler extends VolleyJsonResponseListener {

	public abstract void onResult(String msg, String retcode, String raw, Object content, int maxNum);

	@Override
	public final void onSuccess(JSONObject response) {
		Object result = response.opt("result");
		onResult(response.optString("desc"), response.optString("code"), response.toString(),
				result == JSONObject.NULL ? null : result, response.optInt("maxNum"));
	}

	@Override
	public final void onFailure(Request request, Exception error) {
		onResult("网络不给力", "-1", "", null, 0);
	}
}

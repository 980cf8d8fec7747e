package com.jalsalor.http;

import android.content.Context;
import android.widget.Toast;

import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;

/**
 * A listener of HttpClient's requests that wants only the result: an answer with code "0" hands
 * succ the text of its "result" (a JSON array or object); another answer's desc, or a failed
 * request, is shown to the user on the screen given.
 */
public abstract class HBackListener extends VolleyJsonResponseListener {

	private final Context context;

	public HBackListener(Context context) {
		this.context = context;
	}

	public abstract void succ(String json);

	@Override
	public final void onSuccess(JSONObject response) {
		if ("0".equals(response.optString("code"))) {
			Object result = response.opt("result");
			succ(result == null || result == JSONObject.NULL ? null : result.toString());
		} else {
			Toast.makeText(context, response.optString("desc"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onFailure(Request request, Exception error) {
		Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
	}
}

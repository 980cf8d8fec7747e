package com.galdatia.net;

import com.galdatia.http.request.MultipartRequest;

/**
 * A MultipartRequest callback that takes the answer's text as an Object.
 */
public abstract class RequestCallBack extends MultipartRequest.Callback {

	@Override
	public final void onSuccess(String response) {
		onSuccess((Object) response);
	}

	public abstract void onSuccess(Object s);
}

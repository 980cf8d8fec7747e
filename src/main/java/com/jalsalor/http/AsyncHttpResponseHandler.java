package com.jalsalor.http;

import org.json.JSONObject;

/**
 * The answer of a request as a JSON object, on the main thread: onSuccess with the HTTP status and
 * the parsed answer, or onFailure with the cause and its message (also when the answer is no JSON
 * object); onFinish after either.
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, JSONObject response);

	public abstract void onFailure(Throwable e, String errorResponse);

	public abstract void onFinish();
}

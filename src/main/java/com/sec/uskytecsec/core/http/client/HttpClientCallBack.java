package com.sec.uskytecsec.core.http.client;

/**
 * What a request of the later generation hands back (HttpClient.post): the answer's text on
 * success, a message on failure (after onTimeout when the request timed out), and onFinish after
 * either. onTokenFailure is the callers' place for an answer that refuses the login token.
 */
public abstract class HttpClientCallBack {

	public abstract void onSuccess(String response);

	public abstract void onFailure(String error);

	public abstract void onFinish();

	public abstract void onTokenFailure(String response);

	public abstract void onTimeout();
}

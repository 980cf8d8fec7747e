package com.sec.uskytecsec.core.net.http;

import com.jalsalor.http.params.RequestParams;

/**
 * A request that HttpClient sent: its address and parameters, handed back with a failure.
 */
public class Request {

	private final String url;

	private final RequestParams params;

	Request(String url, RequestParams params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}
}

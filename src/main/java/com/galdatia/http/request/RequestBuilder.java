package com.galdatia.http.request;

/**
 * Builds a form request step by step: its address, then its parameters.
 */
public class RequestBuilder {

	private final MultipartRequest request = new MultipartRequest(null);

	public RequestBuilder url(String url) {
		request.url(url);
		return this;
	}

	public RequestBuilder param(String key, String value) {
		request.addParam(key, value);
		return this;
	}

	public MultipartRequest build() {
		return request.build();
	}
}

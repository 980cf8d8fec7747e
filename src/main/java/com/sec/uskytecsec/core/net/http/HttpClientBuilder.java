package com.sec.uskytecsec.core.net.http;

/**
 * Makes the HttpClient that a screen sends its requests with.
 */
public class HttpClientBuilder {

	public HttpClient build() {
		return HttpClient.getInstance();
	}
}

package com.galdatia.upload;

import com.galdatia.http.request.MultipartRequest;

/**
 * Makes the uploads (forms with files) of the later screens.
 */
public class HttpUploader {

	private static final HttpUploader instance = new HttpUploader();

	public static HttpUploader getInstance() {
		return instance;
	}

	public MultipartRequest createRequest(String url) {
		return new MultipartRequest(url);
	}
}

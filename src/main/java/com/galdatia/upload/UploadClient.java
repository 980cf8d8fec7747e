package com.galdatia.upload;

import com.galdatia.http.request.MultipartRequest;

/**
 * Makes the form requests that upload files with their parameters.
 */
public class UploadClient {

	private static final UploadClient instance = new UploadClient();

	public static UploadClient getInstance() {
		return instance;
	}

	public MultipartRequest newMultipartRequest(String url) {
		return new MultipartRequest(url);
	}

	public MultipartRequest createRequest(String url) {
		return new MultipartRequest(url);
	}
}

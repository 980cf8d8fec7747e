package com.galdatia.upload;

import com.galdatia.http.request.MultipartRequest;

/**
 * Makes the uploads (forms with files) of the later screens: a request to url, to which the caller
 * adds its fields and files before it sends it.
 */
public class UploadManager {

	private static final UploadManager instance = new UploadManager();

	public static UploadManager getInstance() {
		return instance;
	}

	public MultipartRequest newRequest(String url) {
		return new MultipartRequest(url);
	}
}

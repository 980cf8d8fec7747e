package com.galdatia.okhttp.callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * What a download tells: onBefore when it is sent, inProgress as the bytes come, then onResponse
 * with the file saved as fileName in the folder dir, or onError; all on the main thread. id is the
 * request's number (0).
 */
public abstract class FileCallback {

	private final String dir;
	private final String fileName;

	public FileCallback(String dir, String fileName) {
		this.dir = dir;
		this.fileName = fileName;
	}

	/** Where the file goes. */
	public File getFile() {
		return new File(dir, fileName);
	}

	public void onBefore(Request request, int id) {
	}

	/** progress: the bytes come so far, of total. */
	public void inProgress(float progress, long total, int id) {
	}

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(File response, int id);
}

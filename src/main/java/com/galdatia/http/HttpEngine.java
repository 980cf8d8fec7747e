package com.galdatia.http;

import com.jalsalor.http.JackHttp;
import com.jalsalor.http.task.AjaxCallBack;

import java.io.File;

/**
 * Downloads of the later screens: url(...).build().enqueue(callback) fetches the file on a
 * background thread into the callback's folder under its name; the callback hears of the file or
 * the failure on the main thread.
 */
public class HttpEngine {

	private static final HttpEngine instance = new HttpEngine();

	private final JackHttp http = new JackHttp();

	public static HttpEngine getInstance() {
		return instance;
	}

	public Request url(String url) {
		return new Request(url);
	}

	/** Where a download goes (folder and file name) and what is done with it. */
	public abstract static class FileCallback {
		final String dir;
		final String name;

		public FileCallback(String dir, String name) {
			this.dir = dir;
			this.name = name;
		}

		public abstract void onResponse(File file);

		public abstract void onError(Throwable error);
	}

	public class Request {
		private final String url;

		Request(String url) {
			this.url = url;
		}

		public Request build() {
			return this;
		}

		public void enqueue(final FileCallback callback) {
			http.download(url, new File(callback.dir, callback.name).getAbsolutePath(), new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File file) {
					callback.onResponse(file);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					callback.onError(t);
				}
			});
		}
	}
}

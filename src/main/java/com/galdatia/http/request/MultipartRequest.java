package com.galdatia.http.request;

import com.jalsalor.http.JackHttp;
import com.jalsalor.http.params.RequestParams;
import com.jalsalor.http.task.AjaxCallBack;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A form POST with files (multipart when a file is added), sent over JackHttp on a background
 * thread; the answer's text comes back on the main thread. Made by core.net.http.HttpClient.
 */
public class MultipartRequest {

	/** The answer's text, or what went wrong (the message and the cause). */
	public abstract static class Callback {
		public abstract void onSuccess(String response);

		public void onFailure(String message, Exception error) {
		}
	}

	/**
	 * As Callback, and a last call when it is over; a failure comes as HttpClient's listeners
	 * take it (its request is not one of HttpClient's, so none is handed).
	 */
	public abstract static class MultipartResponseListener {
		public abstract void onSuccess(String response);

		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
		}

		public void onFinish() {
		}
	}

	private static final JackHttp http = new JackHttp();

	private String url;

	private final RequestParams params = new RequestParams();

	public MultipartRequest(String url) {
		this.url = url;
	}

	public MultipartRequest url(String url) {
		this.url = url;
		return this;
	}

	public MultipartRequest addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * Adds the file under the part name key; the server gets it under the file's own name
	 * (fileName names it to the caller).
	 */
	public MultipartRequest addFile(String key, String fileName, File file) {
		try {
			params.put(key, file);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("not a readable file: " + file, e);
		}
		return this;
	}

	public MultipartRequest build() {
		return this;
	}

	public void execute(final Callback callback) {
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess(body);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailure(strMsg, t instanceof Exception ? (Exception) t : new Exception(t));
			}
		});
	}

	public void send(Callback callback) {
		execute(callback);
	}

	public void enqueue(Callback callback) {
		execute(callback);
	}

	public void execute(final MultipartResponseListener listener) {
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				listener.onSuccess(body);
				listener.onFinish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.onFailure(null, t instanceof Exception ? (Exception) t : new Exception(strMsg, t));
				listener.onFinish();
			}
		});
	}

	/** addParam and addFile under the names the registration's photo upload uses. */
	public MultipartRequest put(String key, String value) {
		return addParam(key, value);
	}

	public MultipartRequest putFile(String key, String fileName, File file) {
		return addFile(key, fileName, file);
	}
}

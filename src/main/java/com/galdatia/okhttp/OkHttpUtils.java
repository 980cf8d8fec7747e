package com.galdatia.okhttp;

import com.galdatia.okhttp.callback.FileCallback;
import com.jalsalor.http.JackHttp;
import com.jalsalor.http.task.AjaxCallBack;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads in the builder form: get().url(address).build().execute(FileCallback) fetches the
 * address (over JackHttp, on a background thread) into the callback's file.
 */
public class OkHttpUtils {

	private static final JackHttp http = new JackHttp();

	/** Makes the call that a failed download's callback is handed; it is not executed. */
	private static final OkHttpClient client = new OkHttpClient();

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static class GetBuilder {
		private String url;

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(url);
		}
	}

	public static class RequestCall {
		private final String url;

		RequestCall(String url) {
			this.url = url;
		}

		public void execute(final FileCallback callback) {
			final Request request = new Request.Builder().url(url).build();
			callback.onBefore(request, 0);
			http.download(url, callback.getFile().getPath(), new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					callback.inProgress(current, count, 0);
				}

				@Override
				public void onSuccess(File file) {
					callback.onResponse(file, 0);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					callback.onError(client.newCall(request), t instanceof Exception ? (Exception) t : new Exception(strMsg, t), 0);
				}
			});
		}
	}
}

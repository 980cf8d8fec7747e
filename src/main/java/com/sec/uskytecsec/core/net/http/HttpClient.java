package com.sec.uskytecsec.core.net.http;

import com.galdatia.http.request.MultipartRequest;
import com.jalsalor.http.JackHttp;
import com.jalsalor.http.params.RequestParams;
import com.jalsalor.http.task.AjaxCallBack;
import com.sec.uskytecsec.core.http.client.HttpClientCallBack;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * The later generation's requests: the parameters go to the address as a form POST (over
 * JackHttp, on a background thread) and the JSON answer comes back to the listener on the main
 * thread. An answer that is not a JSON object is a failure.
 */
public class HttpClient {

	private static final HttpClient instance = new HttpClient();

	private final JackHttp http = new JackHttp();

	public static HttpClient getInstance() {
		return instance;
	}

	public void request(String url, RequestParams params, final VolleyJsonResponseListener listener) {
		final Request request = new Request(url, params);
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onSuccess(String body) {
				JSONObject response;
				try {
					response = new JSONObject(body);
				} catch (Exception e) {
					listener.onFailure(request, e);
					listener.onFinish();
					return;
				}
				listener.onSuccess(response);
				listener.onFinish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.onFailure(request, t instanceof Exception ? (Exception) t
						: new HttpResponseException(errorNo, strMsg));
				listener.onFinish();
			}
		});
	}

	public void post(String url, RequestParams params, VolleyJsonResponseListener listener) {
		request(url, params, listener);
	}

	public void send(String url, RequestParams params, VolleyJsonResponseListener listener) {
		request(url, params, listener);
	}

	public void sendRequest(String url, RequestParams params, VolleyJsonResponseListener listener) {
		request(url, params, listener);
	}

	/** An upload (form with files) to url; the caller adds its parts and sends it. */
	public MultipartRequest newMultipartRequest(String url) {
		return new MultipartRequest(url);
	}

	public MultipartRequest createMultipartRequest(String url) {
		return newMultipartRequest(url);
	}

	public MultipartRequest createRequest(String url) {
		return newMultipartRequest(url);
	}

	public MultipartRequest newRequest(String url) {
		return newMultipartRequest(url);
	}

	/** A form POST whose address the caller gives with url(). */
	public static MultipartRequest post() {
		return new MultipartRequest(null);
	}

	/** A form POST whose answer's text goes to the callback as it comes. */
	public void request(String url, RequestParams params, AjaxCallBack<String> callBack) {
		http.post(url, params, callBack);
	}

	/** A form request whose address and parameters the caller gives step by step. */
	public static com.galdatia.http.request.RequestBuilder newRequest() {
		return new com.galdatia.http.request.RequestBuilder();
	}

	/**
	 * A form POST whose answer's text goes to the callback on the main thread; a failure gets its
	 * message (after onTimeout when the request timed out), and onFinish comes after either.
	 */
	public void post(String url, RequestParams params, final HttpClientCallBack callBack) {
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				callBack.onSuccess(body);
				callBack.onFinish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (t instanceof java.net.SocketTimeoutException) {
					callBack.onTimeout();
				}
				callBack.onFailure(strMsg != null ? strMsg : String.valueOf(t));
				callBack.onFinish();
			}
		});
	}

	/** As request(String, RequestParams, ...), the parameters given as a map of names to values. */
	public void request(String url, java.util.Map<String, String> params, VolleyJsonResponseListener listener) {
		RequestParams form = new RequestParams();
		for (java.util.Map.Entry<String, String> e : params.entrySet()) {
			form.put(e.getKey(), e.getValue());
		}
		request(url, form, listener);
	}
}

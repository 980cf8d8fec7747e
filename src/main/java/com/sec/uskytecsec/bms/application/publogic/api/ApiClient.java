package com.sec.uskytecsec.bms.application.publogic.api;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.jalsalor.http.AsyncHttpResponseHandler;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.http.client.HttpClientCallBack;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request of the later generation to its address; the JSON answer goes to the listener.
 */
public class ApiClient {

	public void request(String url, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(url, params, listener);
	}

	private static final ApiClient instance = new ApiClient();

	public static ApiClient getInstance() {
		return instance;
	}

	private static void post(String path, RequestParams params, HttpClientCallBack callBack) {
		HttpClient.getInstance().post(ApiUrls.getBaseUrl() + path, params, callBack);
	}

	/** As post, with the answer parsed into a JSON object for the handler. */
	private static void post(String path, RequestParams params, final AsyncHttpResponseHandler handler) {
		post(path, params, new HttpClientCallBack() {
			@Override
			public void onSuccess(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					handler.onFailure(e, response);
					return;
				}
				handler.onSuccess(200, json);
			}

			@Override
			public void onFailure(String error) {
				handler.onFailure(new IOException(error), error);
			}

			@Override
			public void onFinish() {
				handler.onFinish();
			}

			@Override
			public void onTokenFailure(String response) {
				handler.onFailure(new IOException(response), response);
			}

			@Override
			public void onTimeout() {
			}
		});
	}

	// The says (同学说): userId and appType with each request.

	/** Deletes the user's say (sayId, or serviceId). */
	public void deleteSay(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/say/delete.do", params, callBack);
	}

	/** Praises a say or takes the praise back (sayId; status: "0" praises, "1" takes it back). */
	public void praise(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/praise.do", params, callBack);
	}

	/** Collects a say, or uncollects one already collected (serviceId). */
	public void collect(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/say/collect.do", params, callBack);
	}

	public void toggleCollection(RequestParams params, AsyncHttpResponseHandler handler) {
		post("/bms/say/collect.do", params, handler);
	}

	/** Whether the user collected the say (serviceId): "collectionStatus" "1" or "0". */
	public void queryCollectionStatus(RequestParams params, AsyncHttpResponseHandler handler) {
		post("/bms/say/collectStatus.do", params, handler);
	}

	/** Takes a say (sayId) out of the user's favourites. */
	public void deleteCollect(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/say/deleteCollect.do", params, callBack);
	}

	/** Deletes the user's comment (commentId) on a say (feedId). */
	public void deleteComment(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/say/deleteComment.do", params, callBack);
	}

	/** Reports a comment (commentId) on a say (feedId). */
	public void reportComment(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/say/reportComment.do", params, callBack);
	}

	// The freshmen's check-in (迎新): userId and appType with each request.

	/** The school's freshmen newer than the version the phone keeps, with the search tag and the step (modelId). */
	public void sync(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/welcome/syncUsers.do", params, callBack);
	}

	/** Confirms that the freshmen (userIds, comma-separated) arrived; cruser is who confirms. */
	public void report(RequestParams params, HttpClientCallBack callBack) {
		post("/bms/welcome/report.do", params, callBack);
	}

	// The notices, contact searches and topic replies: each posts the caller's parameters to its
	// address on the server and hands the JSON answer to the listener.

	private void send(String path, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + path, params, listener);
	}

	/** Sends a notice to its recipients (accepter: their ids, each followed by its type). */
	public void sendNotice(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/notice/send.do", params, listener);
	}

	/** The recipients the user sent notices to before. */
	public void fetchHistoryContacts(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/notice/historyContacts.do", params, listener);
	}

	/** The contacts whose name holds the search word. */
	public void searchContacts(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/notice/searchContacts.do", params, listener);
	}

	/** The user's schoolmates whose name or phone holds the key. */
	public void searchClassmates(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/searchClassmates.do", params, listener);
	}

	/** A reply to a group space's topic (topicId), or to one of its replies (replyId). */
	public void addTopicReply(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/addTopicReply.do", params, listener);
	}
}

package com.sec.uskytecsec.bms.application.publogic.request;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The requests of the notice composer: each posts the caller's parameters to its address on the
 * server and hands the JSON answer to the listener.
 */
public class ApiClient2 {

	private static final ApiClient2 instance = new ApiClient2();

	public static ApiClient2 getInstance() {
		return instance;
	}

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

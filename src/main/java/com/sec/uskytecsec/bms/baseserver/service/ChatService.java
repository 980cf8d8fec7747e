/*
 * Sends the chat side's group-details request and the session logout as form POSTs through
 * HttpClient, to fixed paths under the base URL.
 */
package com.sec.uskytecsec.bms.baseserver.service;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The chat side's account requests: a group's details and the logout of the session.
 */
public class ChatService {

	private static final ChatService instance = new ChatService();

	public static ChatService getInstance() {
		return instance;
	}

	/**
	 * The caller builds params. The parsed JSON answer reaches listener on the main thread; a body
	 * that is no JSON object comes as a failure.
	 */
	public void getGroupInfo(RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/chat/groupInfo.do", params, listener);
	}

	public void logout(RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/user/logout.do", params, listener);
	}
}

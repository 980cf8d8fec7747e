package com.sec.uskytecsec.bms.application.publogic.api;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The requests of a campus event's members: join, quit and disband. Each posts the caller's
 * parameters to its address on the server (ApiUrls.getBaseUrl()) and hands the JSON answer to the
 * listener.
 */
public class EventApi {

	private static final EventApi instance = new EventApi();

	public static EventApi getInstance() {
		return instance;
	}

	private void send(String path, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + path, params, listener);
	}

	/** Joins an event, or asks to when its organiser checks who joins. */
	public void applyJoinEvent(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/applyJoin.do", params, listener);
	}

	/** Leaves an event. */
	public void quitEvent(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/quit.do", params, listener);
	}

	/** Disbands an event (its organiser). */
	public void disbandEvent(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/disband.do", params, listener);
	}
}

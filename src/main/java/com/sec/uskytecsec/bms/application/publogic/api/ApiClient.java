package com.sec.uskytecsec.bms.application.publogic.api;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * Sends a request of the later generation to its address; the JSON answer goes to the listener.
 */
public class ApiClient {

	public void request(String url, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(url, params, listener);
	}
}

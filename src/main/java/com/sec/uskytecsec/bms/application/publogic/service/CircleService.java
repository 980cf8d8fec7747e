/*
 * Each method hands its params and listener unchanged to the CircleApi method of the same name, so
 * building the request and handling the answer are left to CircleApi and the caller's listener.
 */
package com.sec.uskytecsec.bms.application.publogic.service;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * A circle's applicants: the list of them, and letting them in (CircleApi's requests).
 */
public class CircleService {

	private static final CircleService instance = new CircleService();

	public static CircleService getInstance() {
		return instance;
	}

	/**
	 * The single shared instance holds no state, so calls can come from anywhere.
	 */
	public void getAuditMembers(RequestParams params, VolleyJsonResponseListener listener) {
		CircleApi.getInstance().getAuditMembers(params, listener);
	}

	public void inviteMembers(RequestParams params, VolleyJsonResponseListener listener) {
		CircleApi.getInstance().inviteMembers(params, listener);
	}
}

package com.sec.uskytecsec.bms.application.publogic.service;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * Takes a user out of a circle: a member, or an applicant who is refused.
 */
public class CircleMemberService {

	private static final CircleMemberService instance = new CircleMemberService();

	public static CircleMemberService getInstance() {
		return instance;
	}

	public void removeMember(RequestParams params, VolleyJsonResponseListener listener) {
		CircleApi.getInstance().removeGroupMembers(params, listener);
	}
}

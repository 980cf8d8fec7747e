package com.sec.uskytecsec.bms.application.publogic.http;

import com.jalsalor.http.HBackListener;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;

/**
 * The club requests whose answers the screens want as the bare result (HBackListener.succ): each
 * posts the caller's parameters to its address on the server (ApiUrls.getBaseUrl()).
 */
public class InitRequest_BMS {

	private static final InitRequest_BMS instance = new InitRequest_BMS();

	public static InitRequest_BMS getInstance() {
		return instance;
	}

	/** A club's details (groupId) as the user (userId) sees it; the same as CircleApi.getGroupDetail. */
	public void requestGroupDetail(RequestParams params, HBackListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/group/detail.do", params, listener);
	}

	/** A page (pageIndex, pageSize) of a club's members; type "admin": the ones who may be made managers. */
	public void requestGroupMembers(RequestParams params, HBackListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/group/members.do", params, listener);
	}

	/** Makes the members of adminId (ids joined by commas) the club's managers, the others plain members. */
	public void requestSetGroupAdmin(RequestParams params, HBackListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/group/setAdmin.do", params, listener);
	}
}

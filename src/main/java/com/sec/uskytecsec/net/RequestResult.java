package com.sec.uskytecsec.net;

/**
 * Outcome of a blocking request made by LpHttpReqHelper.postData: the transport code ("0" when
 * the server answered HTTP 200, otherwise the HTTP status, or "-1" when no answer came) and the
 * body of the answer (null when none was read).
 */
public class RequestResult {
	private final String resultCode;
	private final String resultData;

	public RequestResult(String resultCode, String resultData) {
		this.resultCode = resultCode;
		this.resultData = resultData;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultData() {
		return resultData;
	}
}

package com.sec.uskytecsec.bms.application.publogic.common;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;

/**
 * The parameters every request starts with (who asks, from what client): RequestFactory's.
 */
public class RequestParamsFactory {

	private static final RequestParamsFactory instance = new RequestParamsFactory();

	public static RequestParamsFactory getInstance() {
		return instance;
	}

	public RequestParams createParams() {
		return RequestFactory.getInstance().createParams();
	}
}

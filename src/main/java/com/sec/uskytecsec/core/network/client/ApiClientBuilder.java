package com.sec.uskytecsec.core.network.client;

import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;

/**
 * Makes the ApiClient a screen sends its requests with.
 */
public class ApiClientBuilder {

	public ApiClient build() {
		return new ApiClient();
	}
}

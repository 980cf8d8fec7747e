package com.sec.uskytecsec.bms.application.publogic.config;

import com.sec.uskytecsec.utility.Config;

/**
 * The server addresses of the later generation. They are built on the main generation's
 * Config.USCHOOL_SERVER, so one setting points both generations at one server; init() takes the
 * setting anew (callers call it before they read an address).
 */
public class ApiUrls {

	private static final ApiUrls instance = new ApiUrls();

	private static String baseUrl = Config.USCHOOL_SERVER;

	public static ApiUrls getInstance() {
		return instance;
	}

	public static void init() {
		baseUrl = Config.USCHOOL_SERVER;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getServerUrl() {
		return baseUrl;
	}

	/** Pictures are named relative to the server root. */
	public static String getImageBaseUrl() {
		return baseUrl;
	}
}

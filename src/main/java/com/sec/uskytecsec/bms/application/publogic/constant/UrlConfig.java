package com.sec.uskytecsec.bms.application.publogic.constant;

import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

/**
 * Addresses of the circle posts and event members, on the server root that ApiUrls names.
 */
public class UrlConfig {

	private static final UrlConfig instance = new UrlConfig();

	public static UrlConfig getInstance() {
		return instance;
	}

	/** Pictures are named relative to it. */
	public static String getBaseUrl() {
		return ApiUrls.getBaseUrl();
	}

	/** Publishes a topic post in a circle. */
	public static String getBuildPostUrl() {
		return ApiUrls.getBaseUrl() + "/bms/circle/buildPost.do";
	}

	/** Uploads one picture of a post being written. */
	public static String getUploadPostImageUrl() {
		return ApiUrls.getBaseUrl() + "/bms/circle/uploadPostImage.do";
	}

	/** A page of an event's members. */
	public static String getEventMembersUrl() {
		return ApiUrls.getBaseUrl() + "/bms/circle/eventMembers.do";
	}

	/** Takes the user out of an event. */
	public static String getQuitEventUrl() {
		return ApiUrls.getBaseUrl() + "/bms/circle/quitEvent.do";
	}

	/** The server root the H5 pages (/h5/...) are named on. */
	public static String getServerUrl() {
		return ApiUrls.getServerUrl();
	}
}

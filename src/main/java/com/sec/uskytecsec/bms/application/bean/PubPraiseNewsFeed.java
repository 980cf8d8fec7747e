package com.sec.uskytecsec.bms.application.bean;

/**
 * A user who praised a feed, as the server's list of a feed's praises gives him: userId, userName,
 * userPhoto.
 */
public class PubPraiseNewsFeed {

	private final String userId;
	private final String userName;
	private final String userPhoto;

	public PubPraiseNewsFeed(org.json.JSONObject row) {
		this.userId = row.optString("userId");
		this.userName = row.optString("userName");
		this.userPhoto = row.optString("userPhoto");
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}
}

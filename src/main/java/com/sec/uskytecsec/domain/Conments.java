/*
 * Carries one comment's text, author and time as plain strings with getters and setters; every
 * field stays null until set, and nothing is validated.
 */
package com.sec.uskytecsec.domain;

/**
 * A comment under a news item.
 */
public class Conments {

	private String content;
	private String crtime;
	private String userId;
	private String userName;
	private String userPhoto;
	/**
	 * newsId links the comment to its news item; it can be set, but this class offers no getter
	 * for it.
	 */
	private String newsId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
}

/*
 * Plain bean for one comment: its text, the commenter's id, name, photo and sex, and its creation
 * time, all held as strings with no checks or conversion.
 */
package com.sec.uskytecsec.domain;

/**
 * A comment under an event space post.
 */
public class SpaceComment {

	private String content;
	private String userId;
	private String userName;
	private String photo;
	private String sex;
	/**
	 * Creation time is kept as the text it was set with, and no format is enforced.
	 */
	private String crtime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}
}

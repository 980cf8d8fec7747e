/*
 * Maps one feed comment to a table row through jackdb annotations. id is the key column. The other
 * five string fields hold the author's id, name and photo, the text and the creation time, each
 * with a getter and a setter.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A comment under a feed, stored in feed_comment and keyed by id.
 */
@Table(name = "feed_comment")
public class Comment {

	/**
	 * Rows are told apart by this id alone.
	 */
	@Id(column = "id")
	private String id;
	private String userId;
	private String userName;
	private String photo;
	private String content;
	/**
	 * crtime is kept as text, and nothing here parses it.
	 */
	private String crtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setPhoto(String photo) {
		this.photo = photo;
	}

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
}

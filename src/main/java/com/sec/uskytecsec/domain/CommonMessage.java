/*
 * Holds one notice row as plain strings that callers fill through setters and read back through
 * getters. No method checks or converts a value, so every field stays null until it is set. The
 * @Id on msgId names the key column for the table mapping, and nothing here creates or validates
 * that key. isNav is the only field that has a setter but no getter.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A notice pushed to a chat (title, content, link), stored in common_message and keyed by msgId;
 * chatId groups the notices of one list.
 */
@Table(name = "common_message")
public class CommonMessage {

	/**
	 * msgId is the key column, and no constructor or default gives it a value, so it stays null
	 * until setMsgId runs.
	 */
	@Id(column = "msgId")
	private String msgId;
	private String chatId;
	private String type;
	private String noticeId;
	private String userId;
	private String userName;
	private String userPhoto;
	private String receiverId;
	private String title;
	private String content;
	private String url;
	private String photo;
	/**
	 * crtime is kept as text exactly as set; nothing parses it, so any ordering by it depends on
	 * the format callers store.
	 */
	private String crtime;
	/**
	 * isNav is a string, not a boolean, and is stored as given; no method in this class reads it
	 * back.
	 */
	private String isNav;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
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

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public void setIsNav(String isNav) {
		this.isNav = isNav;
	}
}

/*
 * Holds one parsed school push as plain strings with getters and setters, and does no checks or
 * conversion. receiverId can be set but has no getter here. type and serverType are kept as
 * separate strings, and nothing here relates one to the other.
 */
package com.sec.uskytecsec.domain;

/**
 * A school notice or news push, as SchoolNewsParser reads it. Not stored; UschoolService turns it
 * into a News row.
 */
public class SchoolNews {

	private String msgId;
	private String chatId;
	private String type;
	private String serverType;
	/**
	 * noticeId is kept alongside msgId; the two are independent, and neither is checked for null.
	 */
	private String noticeId;
	private String userId;
	private String userName;
	private String userPhoto;
	private String receiverId;
	private String content;
	/**
	 * crtime is text. If it is copied into News.time, it must match yyyy-MM-dd HH:mm:ss for
	 * News.compareTo to order it, because any parse failure there yields 0.
	 */
	private String crtime;
	private String photo;
	/**
	 * photo and bigPhoto are set independently, and nothing here derives one from the other, so a
	 * push that carries only one leaves the other null.
	 */
	private String bigPhoto;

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

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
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

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBigPhoto() {
		return bigPhoto;
	}

	public void setBigPhoto(String bigPhoto) {
		this.bigPhoto = bigPhoto;
	}
}

/*
 * Holds one parsed push as plain strings that parsers fill and other code reads back, and no
 * method checks or converts a value. recieverId is the only field without a getter, so the
 * receiver can be stored on the object but not read from it through this class.
 */
package com.sec.uskytecsec.domain;

/**
 * A push about follows, event checks and invitations, as the push parsers read it. Not stored;
 * UschoolService turns it into a News row.
 */
public class PushNews {

	private String msgId;
	private String chatId;
	private String type;
	private String userId;
	private String userName;
	private String userPhoto;
	/**
	 * recieverId is spelled differently from News.receiverId and Praise.recieveId, so code copying
	 * between these types has to use each class's own accessor name.
	 */
	private String recieverId;
	private String content;
	/**
	 * crtime is text as received. News.compareTo parses times as yyyy-MM-dd HH:mm:ss, so if this
	 * value is copied into a News time in another format, that row compares equal to every other
	 * row.
	 */
	private String crtime;
	/**
	 * eventId, eventName and eventPhoto stay null unless set, so a push without an event leaves
	 * them null.
	 */
	private String eventId;
	private String eventName;
	private String eventPhoto;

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

	public void setRecieverId(String recieverId) {
		this.recieverId = recieverId;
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

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventPhoto() {
		return eventPhoto;
	}

	public void setEventPhoto(String eventPhoto) {
		this.eventPhoto = eventPhoto;
	}
}

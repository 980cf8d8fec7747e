/*
 * Holds one praise notice as plain strings: who praised and when, plus the praised feed's own
 * fields held in the same row. Every field has a getter and a setter except recieveId, which can
 * only be set. unreadNum is a string, so marking a notice read means setting a new string value,
 * not decrementing a number.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A praise notice on one of the user's feeds, stored in praise_notice and keyed by the push
 * message's msgId. The feed* fields describe the praised feed; unreadNum is "1" until read.
 */
@Table(name = "praise_notice")
public class Praise {

	/**
	 * The key is shared with the push message, so a second notice with the same msgId maps to the
	 * same key.
	 */
	@Id(column = "msgId")
	private String msgId;
	private String chatId;
	private String type;
	/**
	 * recieveId has no getter, so it is written on the row but cannot be read back through this
	 * class.
	 */
	private String recieveId;
	private String userId;
	private String userName;
	private String userPhoto;
	/**
	 * praiseTime and feedTime are two independent times, and nothing here ties or orders them.
	 */
	private String praiseTime;
	private String feedId;
	private String feedTime;
	private String feedUserId;
	private String feedUserName;
	private String feedUserPhoto;
	private String content;
	private String address;
	private String photo;
	private String bigPhoto;
	/**
	 * praises and comments are counts held as text in this row; nothing here refreshes them from a
	 * NewsFeed.
	 */
	private String praises;
	private String comments;
	private String status;
	/**
	 * unreadNum is a string here, while News keeps its unread count as an int. A caller moving the
	 * value across must parse it, and a null or non-numeric value fails at that parse.
	 */
	private String unreadNum;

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

	public void setRecieveId(String recieveId) {
		this.recieveId = recieveId;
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

	public String getPraiseTime() {
		return praiseTime;
	}

	public void setPraiseTime(String praiseTime) {
		this.praiseTime = praiseTime;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}

	public String getFeedUserId() {
		return feedUserId;
	}

	public void setFeedUserId(String feedUserId) {
		this.feedUserId = feedUserId;
	}

	public String getFeedUserName() {
		return feedUserName;
	}

	public void setFeedUserName(String feedUserName) {
		this.feedUserName = feedUserName;
	}

	public String getFeedUserPhoto() {
		return feedUserPhoto;
	}

	public void setFeedUserPhoto(String feedUserPhoto) {
		this.feedUserPhoto = feedUserPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getPraises() {
		return praises;
	}

	public void setPraises(String praises) {
		this.praises = praises;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(String unreadNum) {
		this.unreadNum = unreadNum;
	}
}

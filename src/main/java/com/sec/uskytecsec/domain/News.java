package com.sec.uskytecsec.domain;

import android.annotation.SuppressLint;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.text.SimpleDateFormat;

/**
 * One row of the message tab, stored in news and keyed by id. type tells the kind (chat, news,
 * UNEWS, USERVER, fans, check, invite, ...); receiverId is the other party, or the event for event
 * notices. compareTo orders by time so that newer rows sort first.
 */
@Table(name = "news")
public class News implements Comparable<News> {

	@Id(column = "id")
	private String id;
	private String type;
	private String userId;
	private String userName;
	private String userPhoto;
	private String receiverId;
	private String chatId;
	private String content;
	private String time;
	private String eventId;
	private String eventName;
	private String eventPhoto;
	private int unreadNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	// An unparsable or missing time on either side gives 0, so such rows compare equal.
	@SuppressLint("SimpleDateFormat")
	@Override
	public int compareTo(News news) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return Long.compare(sf.parse(news.getTime()).getTime(), sf.parse(this.getTime()).getTime());
		} catch (Exception e) {
			return 0;
		}
	}
}

/*
 * Holds one comment notice in two parts: who commented, when and what, and the feed the comment
 * was left on. Every field is a string with a getter and a setter except id, which has only a
 * setter. jackdb maps the class to its table.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A comment notice on one of the user's feeds, stored in comment_notice and keyed by a random id
 * that the parser gives. commentContent is the comment, content the feed text; extCode carries
 * the feed's praise count.
 */
@Table(name = "comment_notice")
public class CommentNotice {

	/**
	 * id can be written but not read through this class.
	 */
	@Id(column = "id")
	private String id;
	/**
	 * userId, userName and userPhoto describe the commenter, not the feed's author.
	 */
	private String userId;
	private String userName;
	private String userPhoto;
	private String crtime;
	private String commentContent;
	/**
	 * The fields from feedId down describe the feed: its id, time, author, text, place and
	 * pictures.
	 */
	private String feedId;
	private String feedTime;
	private String feedUserId;
	private String feedUserName;
	private String feedUserPhoto;
	private String content;
	private String address;
	private String photo;
	/**
	 * photo and bigPhoto are two separate picture paths of the feed, and nothing here links one to
	 * the other.
	 */
	private String bigPhoto;
	/**
	 * comments, status, extCode and unreadNum are text. Counts held in them need parsing before
	 * use as numbers.
	 */
	private String comments;
	private String status;
	private String extCode;
	private String unreadNum;

	/**
	 * The key is filled only through this setter. There is no matching getter, so code that needs
	 * the id must keep it elsewhere.
	 */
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

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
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

	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}

	/**
	 * unreadNum is text, and nothing here parses it.
	 */
	public String getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(String unreadNum) {
		this.unreadNum = unreadNum;
	}
}

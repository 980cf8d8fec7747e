/*
 * Bean for a school-square feed entry that the jackdb annotations tie to a SQLite table. It holds
 * the author's id, name and avatar URL, the text, creation time and address, two picture
 * references, praise and comment figures, and the praise state. All twelve fields are strings with
 * a plain getter and setter each, so the object carries values as given and checks nothing.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A feed shown in the school square, stored in student_square and keyed by id. statue is the
 * user's praise state.
 */
@Table(name = "student_square")
public class StudentSquare {

	@Id(column = "id")
	private String id;
	private String userId;
	private String userName;
	private String headUrl;
	private String content;
	private String crtime;
	private String address;
	/**
	 * photo and bigPhoto are set independently, so nothing here keeps the two picture references
	 * in step.
	 */
	private String photo;
	private String bigPhoto;
	/**
	 * praises and comments are text even when they hold figures, so any increment means the caller
	 * parses the text and formats it again.
	 */
	private String praises;
	private String comments;
	private String statue;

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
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

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}
}

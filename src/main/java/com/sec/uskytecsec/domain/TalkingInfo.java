/*
 * Serializable bean for a square wall post that the jackdb annotations tie to a SQLite table.
 * Because it is Serializable it can also travel as an Intent or Bundle extra. It carries the
 * author, text, time, address, pictures with their size, praise and comment figures, the praise
 * state, and the school scope fields schoolId, schoolName and allSchool. Every field is a String
 * that its accessors copy as is.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * A wall post of the square, stored in talking_info and keyed by id. width and height are the
 * picture size as integer text; status is the user's praise state.
 */
@Table(name = "talking_info")
public class TalkingInfo implements Serializable {

	/**
	 * Kept fixed so that Java serialization matches instances by this number rather than by a
	 * value computed from the class shape; field changes that break old serialized forms need a
	 * new number.
	 */
	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	private String id;
	private String type;
	private String userId;
	private String userName;
	private String userPhoto;
	private String content;
	private String crtime;
	private String address;
	private String photo;
	private String bigPhoto;
	/**
	 * Integer.parseInt on either value throws NumberFormatException when the text is null or not a
	 * whole number, so parse it with a guard.
	 */
	private String width;
	private String height;
	private String size;
	/**
	 * praises and comments are strings too, so changing them after a praise or comment means
	 * parsing the text, adjusting it and writing it back.
	 */
	private String praises;
	private String comments;
	private String status;
	private String schoolId;
	private String schoolName;
	private String allSchool;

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

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setSize(String size) {
		this.size = size;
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

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getAllSchool() {
		return allSchool;
	}

	public void setAllSchool(String allSchool) {
		this.allSchool = allSchool;
	}
}

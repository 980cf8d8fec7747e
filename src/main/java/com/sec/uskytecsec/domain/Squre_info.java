/*
 * Bean that the jackdb @Table and @Id annotations tie to a SQLite table, one object per wall post.
 * It holds the post's author, text, creation time, picture references and sizes, praise and
 * comment figures, status and school. Every field is a String, including the ones that hold
 * numbers. Each accessor only copies its field, so no value is checked, trimmed or converted here.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A post of the user's own wall list, stored in squre_info and keyed by id.
 */
@Table(name = "squre_info")
public class Squre_info {

	/**
	 * This is the only field marked as the key, so rows are told apart by id alone.
	 */
	@Id(column = "id")
	private String id;
	private String type;
	private String userId;
	private String squreName;
	private String headUrl;
	private String content;
	private String crtime;
	private String photo;
	private String bigPhoto;
	/**
	 * Width and height are text like the other fields, so anything that needs them as numbers has
	 * to parse them and deal with null or non-numeric values itself.
	 */
	private String width;
	private String height;
	private String size;
	/**
	 * praises and comments are strings as well, so adding to them means parsing the text and
	 * formatting it again.
	 */
	private String praises;
	private String comments;
	private String status;
	private String schoolId;
	private String schoolName;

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

	public String getSqureName() {
		return squreName;
	}

	public void setSqureName(String squreName) {
		this.squreName = squreName;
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

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}

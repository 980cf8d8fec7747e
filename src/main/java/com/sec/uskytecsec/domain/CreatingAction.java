/*
 * Holds the draft fields of an event being created as plain strings, each with a getter and a
 * setter, and does no checking or conversion. The start and end dates and the coordinates are
 * text, so nothing here checks that endDate follows startDate or that pointX and pointY parse as
 * numbers. Every field stays null until set.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * An event the user is creating, stored in creating_action and keyed by _id. pointX and pointY
 * are the place's coordinates.
 */
@Table(name = "creating_action")
public class CreatingAction {

	/**
	 * _id is the key column and has no default, so it stays null until set_id is called.
	 */
	@Id(column = "_id")
	private String _id;
	/**
	 * allSchool is held as text, not a boolean; its values are whatever callers set.
	 */
	private String allSchool;
	private String endDate;
	private String location;
	private String name;
	private String photo;
	/**
	 * The coordinates stay strings here. Any caller that does arithmetic on them must parse them
	 * first, and a null or malformed value fails at that parse, not in this class.
	 */
	private String pointX;
	private String pointY;
	private String startDate;
	private String summary;
	private String userId;

	public String get_id() {
		return _id;
	}

	public String getAllSchool() {
		return allSchool;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPointX() {
		return pointX;
	}

	public String getPointY() {
		return pointY;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getSummary() {
		return summary;
	}

	public String getUserId() {
		return userId;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setAllSchool(String allSchool) {
		this.allSchool = allSchool;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPointX(String pointX) {
		this.pointX = pointX;
	}

	public void setPointY(String pointY) {
		this.pointY = pointY;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

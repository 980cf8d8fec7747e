/*
 * Holds one event as plain string fields. Each field has a getter and a setter except allnum,
 * which has only a setter. The jackdb Table and Id annotations tie the class to its table and key
 * column. Save hands an instance to the application's database.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.Serializable;

/**
 * An event in the school tab list, stored in school_action and keyed by eventId. praiseStatus is
 * the user's praise state, needCheck whether joining needs the owner's approval.
 */
@Table(name = "school_action")
public class Action implements Serializable {

	/**
	 * Fixed at 1, so a serialized Action keeps the same stream version until this number is
	 * changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * eventId is the only key column. The other fields are plain columns, with no index or
	 * relation marks.
	 */
	@Id(column = "eventId")
	private String eventId;
	/**
	 * Every field is a String, counts and dates included. joinnum, praiseSize and allnum hold text
	 * and must be parsed before they are used as numbers. Because all fields are Strings, the
	 * object serializes with no custom code.
	 */
	private String joinnum;
	private String name;
	/**
	 * endDate and startDate are kept as given. Nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String endDate;
	private String location;
	private String photo;
	private String startDate;
	private String userId;
	private String pickName;
	private String summary;
	private String needCheck;
	private String praiseSize;
	private String praiseStatus;
	private String schoolName;
	private String status;
	private String allSchool;
	private String distance;
	private String interval;
	private String allnum;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPickName() {
		return pickName;
	}

	public void setPickName(String pickName) {
		this.pickName = pickName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNeedCheck() {
		return needCheck;
	}

	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}

	public String getPraiseSize() {
		return praiseSize;
	}

	public void setPraiseSize(String praiseSize) {
		this.praiseSize = praiseSize;
	}

	public String getPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(String praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAllSchool() {
		return allSchool;
	}

	public void setAllSchool(String allSchool) {
		this.allSchool = allSchool;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	/**
	 * allnum has only this setter, and the class never reads it back.
	 */
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void Save(Action action) {
		// appDB() is looked up on every call rather than held by the instance, so the receiver's
		// own fields play no part in what is saved.
		GaldatiaApplication.appDB().save(action);
	}
}

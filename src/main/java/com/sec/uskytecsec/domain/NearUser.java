/*
 * Holds one schoolmate row as plain strings. Each field has a setter, and all but bgPicture,
 * discrib and hobby have getters, so those three can be written but not read back through this
 * class. Save, with a capital S, stores the user passed in rather than this instance, so saving
 * this instance means passing it as the argument. Implementing Serializable lets the object be
 * written with Java object serialization, and all of its fields are Strings, which serialize as
 * well.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.Serializable;

/**
 * A schoolmate in the school tab list, stored in near_user and keyed by userId.
 */
@Table(name = "near_user")
public class NearUser implements Serializable {

	/**
	 * This is the fixed version for serialized forms. Change it only when the field layout changes
	 * incompatibly, or objects serialized earlier will fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * userId is the key column; with no constructor to set it, it stays null until setUserId runs.
	 */
	@Id(column = "userId")
	private String userId;
	private String sex;
	private String birthday;
	/**
	 * distance is kept as text exactly as received. Sorting by it needs parsing, because string
	 * order puts "10" before "9".
	 */
	private String distance;
	private String easyword;
	private String identity;
	private String photo;
	private String school;
	private String time;
	private String userName;
	private String classes;
	private String department;
	private String hometown;
	private String identityId;
	/**
	 * isAttention is a string flag, not a boolean; its values come from whoever sets it.
	 */
	private String isAttention;
	private String professional;
	private String status;
	private String userType;
	private String year;
	private String bgPicture;
	private String discrib;
	private String hobby;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEasyword() {
		return easyword;
	}

	public void setEasyword(String easyword) {
		this.easyword = easyword;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setBgPicture(String bgPicture) {
		this.bgPicture = bgPicture;
	}

	public void setDiscrib(String discrib) {
		this.discrib = discrib;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void Save(NearUser user) {
		// Uses the shared appDB() database. A null user is passed straight through, so that save
		// call decides what happens.
		GaldatiaApplication.appDB().save(user);
	}
}

/*
 * Serializable bean for the logged-in user's profile that jackdb annotations tie to a SQLite
 * table. All nineteen fields are strings covering identity, school placement, personal details and
 * account type. The full constructor fills every field in its parameter order, and the empty
 * constructor leaves everything null. save stores whatever object it is given into the app
 * database through the static appDB(), independent of the instance it is called on.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.Serializable;

/**
 * The logged-in user's profile, stored in user_info_new and keyed by userId. UserInfoEditActivity
 * writes single columns of it by name (nickName, birthday, homeTown, sign, ...), so the field
 * names are the column names.
 */
@Table(name = "user_info_new")
public class UserInfo implements Serializable {

	/**
	 * Kept fixed so that serialized copies are matched by this number instead of one computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;

	@Id(column = "userId")
	private String userId;
	private String nickName;
	private String birthday;
	private String bgPicture;
	private String age;
	private String homeTown;
	private String middleSchool;
	private String sign;
	private String interests;
	private String sex;
	private String school;
	private String department;
	private String classes;
	private String grade;
	private String specialty;
	/**
	 * entryDay, like birthday, is text in whatever form it was given, and nothing here parses or
	 * checks it.
	 */
	private String entryDay;
	/**
	 * userType can be read but has no setter, so in this class only the full constructor sets it.
	 */
	private String userType;
	private String identity;
	private String identityId;

	public UserInfo() {
	}

	/**
	 * Parameters run in field order and every one is a String, so swapping two arguments still
	 * compiles and stores values in the wrong columns; for example, passing school before sex puts
	 * the school name in the sex field.
	 */
	public UserInfo(String userId, String nickName, String birthday, String bgPicture, String age,
			String homeTown, String middleSchool, String sign, String interests, String sex, String school,
			String department, String classes, String grade, String specialty, String entryDay,
			String userType, String identity, String identityId) {
		this.userId = userId;
		this.nickName = nickName;
		this.birthday = birthday;
		this.bgPicture = bgPicture;
		this.age = age;
		this.homeTown = homeTown;
		this.middleSchool = middleSchool;
		this.sign = sign;
		this.interests = interests;
		this.sex = sex;
		this.school = school;
		this.department = department;
		this.classes = classes;
		this.grade = grade;
		this.specialty = specialty;
		this.entryDay = entryDay;
		this.userType = userType;
		this.identity = identity;
		this.identityId = identityId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public String getHomeTown() {
		return homeTown;
	}

	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getEntryDay() {
		return entryDay;
	}

	public void setEntryDay(String entryDay) {
		this.entryDay = entryDay;
	}

	public String getUserType() {
		return userType;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void save(UserInfo info) {
		GaldatiaApplication.appDB().save(info);
	}
}

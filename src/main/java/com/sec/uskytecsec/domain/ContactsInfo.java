/*
 * Holds one contacts row. The three constructors chain, so each wider one first calls the narrower
 * one and then sets only its extra fields. save hands a given row to the app database. The
 * no-argument constructor leaves every field null and type at 0, which is not one of the listed
 * groups. id, identityId and userType are set by no constructor, so they get values only from
 * their setters.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * One row of the contacts tab, stored in contacts_info_new. type groups the rows: 1 class,
 * 2 course, 3 event, 4 friend, 5 fan, 6 followed, 100 a heading row. info_id is the class, event
 * or user id; id is the row key and stays null unless a caller sets it.
 */
@Table(name = "contacts_info_new")
public class ContactsInfo {

	/**
	 * setId is the only way to give the key a value, and no getter reads it back.
	 */
	@Id(column = "id")
	private String id;
	private String info_id;
	private String name;
	private String headUrl;
	private String grade;
	private String desc;
	/**
	 * type is an int, so an unset row reads 0 rather than null; for example, the five-argument
	 * constructor leaves it at 0.
	 */
	private int type;
	private String gender;
	private String bgPicture;
	private String birthdayDay;
	private String school;
	private String identity;
	private String identityId;
	private String userType;

	public ContactsInfo() {
	}

	/**
	 * Sets only the five fields it takes; grade, type, school and the rest keep their defaults of
	 * null or 0.
	 */
	public ContactsInfo(String info_id, String name, String headUrl, String desc, String gender) {
		this.info_id = info_id;
		this.name = name;
		this.headUrl = headUrl;
		this.desc = desc;
		this.gender = gender;
	}

	public ContactsInfo(String info_id, String name, String headUrl, String grade, String desc, int type,
			String gender, String bgPicture, String birthdayDay, String school) {
		// Delegating first keeps the five shared assignments in one place; the lines after it then
		// add grade, type, and the picture, birthday and school fields.
		this(info_id, name, headUrl, desc, gender);
		this.grade = grade;
		this.type = type;
		this.bgPicture = bgPicture;
		this.birthdayDay = birthdayDay;
		this.school = school;
	}

	public ContactsInfo(String info_id, String name, String headUrl, String grade, String desc, int type,
			String gender, String bgPicture, String birthdayDay, String school, String identity) {
		// Builds on the ten-argument form and adds only identity, so identityId and userType still
		// stay null.
		this(info_id, name, headUrl, grade, desc, type, gender, bgPicture, birthdayDay, school);
		this.identity = identity;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * bgPicture has a getter but no setter, so it can only get a value through the ten- or
	 * eleven-argument constructors.
	 */
	public String getBgPicture() {
		return bgPicture;
	}

	public String getBirthdayDay() {
		return birthdayDay;
	}

	public void setBirthdayDay(String birthdayDay) {
		this.birthdayDay = birthdayDay;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void save(ContactsInfo info) {
		GaldatiaApplication.appDB().save(info);
	}
}

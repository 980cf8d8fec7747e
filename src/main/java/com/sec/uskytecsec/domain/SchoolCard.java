/*
 * Caches the signed-in user's school profile in fields backed by PersistTool key-value storage,
 * one key per field named like the field. Getters fill an empty field from storage on demand, and
 * setters write storage and the field together. The school, department, major, year and class form
 * a chain: setting one level through its two-argument setter, or through setYearInSchool, clears
 * every level below it, so choosing a new level does not leave values from the old chain behind.
 */
package com.sec.uskytecsec.domain;

import android.text.TextUtils;

import com.sec.uskytecsec.utility.PersistTool;

public class SchoolCard {

	private String schoolId;
	private String schoolName;
	private String deptId;
	private String deptName;
	private String majorId;
	private String major;
	private String yearInSchool;
	private String classID;
	private String classes;
	private String phoneNumber;
	private String photo;
	private String sex;
	private String userType;//1 2 为老师   3 为学生

	private String photoSmall;
	private String provinceId;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	/**
	 * Lazy read: when the field is null or empty it is loaded from storage with an empty-string
	 * default and kept; a value stored as empty is looked up again on every call. The other
	 * getters follow the same pattern.
	 */
	public String getPhotoSmall() {
		if (TextUtils.isEmpty(photoSmall)) {
			photoSmall = PersistTool.getString("photoSmall", "");
		}
		return photoSmall;
	}

	/**
	 * Writes storage before the field, so a later getter call on a fresh SchoolCard, whose field
	 * starts empty, reads the same value back.
	 */
	public void setPhotoSmall(String photoSmall) {

		PersistTool.saveString("photoSmall", photoSmall);
		this.photoSmall = photoSmall;
	}

	public String getSchoolId() {
		if (TextUtils.isEmpty(schoolId)) {
			schoolId = PersistTool.getString("schoolId", "");
		}
		return schoolId;
	}

	public String getDeptId() {

		if (TextUtils.isEmpty(deptId)) {
			deptId = PersistTool.getString("deptId", "");
		}
		return deptId;
	}

	public String getMajorId() {
		if (TextUtils.isEmpty(majorId)) {
			majorId = PersistTool.getString("majorId", "");
		}
		return majorId;
	}

	public String getClassID() {
		if (TextUtils.isEmpty(classID)) {
			classID = PersistTool.getString("classID", "");
		}
		return classID;
	}

	public String getSchoolName() {
		if (TextUtils.isEmpty(schoolName)) {
			schoolName = PersistTool.getString("schoolName", "");
		}
		return schoolName;
	}

	public String getDeptName() {
		if (TextUtils.isEmpty(deptName)) {
			deptName = PersistTool.getString("deptName", "");
		}
		return deptName;
	}

	public String getMajor() {
		if (TextUtils.isEmpty(major)) {
			major = PersistTool.getString("major", "");
		}
		return major;
	}

	public String getYearInSchool() {
		if (TextUtils.isEmpty(yearInSchool)) {
			yearInSchool = PersistTool.getString("yearInSchool", "");
		}
		return yearInSchool;
	}

	public String getClasses() {
		if (TextUtils.isEmpty(classes)) {
			classes = PersistTool.getString("classes", "");
		}
		return classes;
	}

	/**
	 * Unlike setSchoolName, the save* methods update only the name and its key, leaving the id and
	 * all lower levels untouched.
	 */
	public void saveSchoolName(String schoolName) {
		this.schoolName = schoolName;
		PersistTool.saveString("schoolName", schoolName);
	}

	public void saveDeptName(String deptName) {
		this.deptName = deptName;
		PersistTool.saveString("deptName", deptName);
	}

	public void saveMajor(String major) {
		this.major = major;
		PersistTool.saveString("major", major);
	}

	public void saveClasses(String classes) {
		this.classes = classes;
		PersistTool.saveString("classes", classes);
	}

	/**
	 * Example: setSchoolName("A", "7") stores schoolName A and schoolId 7, then clearStrDept
	 * empties department, major, year and class, both the fields and their stored keys.
	 */
	public void setSchoolName(String schoolName, String id) {
		this.schoolName = schoolName;
		this.schoolId = id;
		PersistTool.saveString("schoolName", schoolName);
		PersistTool.saveString("schoolId", id);

		clearStrDept();
	}

	/**
	 * Also empties major, majorId, yearInSchool, classes and classID in memory and in storage.
	 */
	public void setDeptName(String deptName, String deptId) {
		this.deptName = deptName;
		this.deptId = deptId;
		PersistTool.saveString("deptName", deptName);
		PersistTool.saveString("deptId", deptId);
		clearStrMajor();
	}

	/**
	 * Also empties yearInSchool, classes and classID in memory and in storage.
	 */
	public void setMajor(String major, String majorId) {
		this.major = major;
		this.majorId = majorId;
		PersistTool.saveString("major", major);
		PersistTool.saveString("majorId", majorId);
		clearYear();
	}

	/**
	 * Also empties classes and classID in memory and in storage.
	 */
	public void setYearInSchool(String yearInSchool) {
		this.yearInSchool = yearInSchool;
		PersistTool.saveString("yearInSchool", yearInSchool);
		clearClass();
	}

	/**
	 * Bottom of the chain, so it clears nothing; the stored classID is read from the field just
	 * assigned, which equals classesId.
	 */
	public void setClasses(String classes, String classesId) {
		this.classes = classes;
		this.classID = classesId;
		PersistTool.saveString("classes", classes);
		PersistTool.saveString("classID", classID);
	}

	public String getPhoneNumber() {
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = PersistTool.getString("phoneNumber", "");
		}
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PersistTool.saveString("phoneNumber", phoneNumber);
		this.phoneNumber = phoneNumber;
	}

	public String getPhoto() {
		if (TextUtils.isEmpty(photo)) {
			photo = PersistTool.getString("photo", "");
		}
		return photo;
	}

	public void setPhoto(String photo) {
		PersistTool.saveString("photo", photo);
		this.photo = photo;
	}

	public String getSex() {

		if (TextUtils.isEmpty(sex)) {
			sex = PersistTool.getString("sex", "");
		}
		return sex;
	}

	public void setSex(String sex) {
		PersistTool.saveString("sex", sex);
		this.sex = sex;
	}

	public String getUserType() {
		if (TextUtils.isEmpty(userType)) {
			userType = PersistTool.getString("userType", "");
		}
		return userType;
	}

	public void setUserType(String userType) {
		PersistTool.saveString("userType", userType);
		this.userType = userType;
	}

	/**
	 * The cascade through setDeptName already empties everything below the department; the later
	 * setMajor, setYearInSchool and setClasses calls write the same empty values again.
	 */
	private void clearStrDept() {
		deptName = "";
		setDeptName("", "");
		major = "";
		setMajor("", "");
		yearInSchool = "";
		setYearInSchool("");
		classes = "";
		setClasses("", "");
	}

	/**
	 * setMajor("", "") clears majorId and, through clearYear, the year and class keys; the last
	 * two assignments only repeat that in memory.
	 */
	private void clearStrMajor() {
		major = "";
		setMajor("", "");
		yearInSchool = "";
		classes = "";
	}

	/**
	 * Writes the year key directly instead of through setYearInSchool, then empties both class
	 * fields and keys through setClasses.
	 */
	private void clearYear() {
		yearInSchool = "";
		PersistTool.saveString("yearInSchool", "");
		classes = "";
		setClasses("", "");
	}

	private void clearClass() {
		classes = "";
		setClasses("", "");
	}
}

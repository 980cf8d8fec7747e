package com.sec.uskytecsec.bms.application.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the later generation's server gives it (user/profile.do): the names and ids of
 * the school card, the fields the user edits, the real-name check ("1": passed) and the tags.
 */
public class UserProfile implements Serializable {

	private String realAuth;
	private String schoolId;
	private String proPhoto;
	private String pickName;
	private String scno;
	private String userLevel;
	private String school;
	private String department;
	private String departmentId;
	private String userType;
	private String specialty;
	private String specialtyId;
	private String entryDay;
	private String className;
	private String classId;
	private String dorm;
	private String middleSchool;
	private String sex;
	private String birthdayDay;
	private String signature;
	private String provinceId;
	private String cityId;
	private List<UserTag> tagList;

	public String getRealAuth() {
		return realAuth;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getProPhoto() {
		return proPhoto;
	}

	public String getPickName() {
		return pickName;
	}

	public String getScno() {
		return scno;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getSchool() {
		return school;
	}

	public String getDepartment() {
		return department;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getUserType() {
		return userType;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getSpecialtyId() {
		return specialtyId;
	}

	public String getEntryDay() {
		return entryDay;
	}

	public String getClassName() {
		return className;
	}

	public String getClassId() {
		return classId;
	}

	public String getDorm() {
		return dorm;
	}

	public String getMiddleSchool() {
		return middleSchool;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthdayDay() {
		return birthdayDay;
	}

	public String getSignature() {
		return signature;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public List<UserTag> getTagList() {
		return tagList;
	}
}

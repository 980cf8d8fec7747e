/*
 * Wraps one profile JSON object and reads each field when asked, so nothing is copied out at
 * construction. Personal fields come straight from the object. School fields come from its nested
 * "dept" object, and tags are built from its "tagList" array.
 */
package com.sec.uskytecsec.bms.application.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile as the server's profile answer gives it: his own fields, and his school card
 * (school, department, major, class, year) under "dept".
 */
public class UserProfile {

	private final JSONObject row;
	private final JSONObject dept;

	public UserProfile(JSONObject row) {
		this.row = row;
		// A missing or non-object "dept" becomes an empty object, so the school getters return the
		// empty string instead of failing on null.
		JSONObject d = row.optJSONObject("dept");
		this.dept = d == null ? new JSONObject() : d;
	}

	public String getPickName() {
		// optString gives the empty string for an absent key, so these getters return a string
		// rather than null when a key is missing.
		return row.optString("pickName");
	}

	public String getProPhoto() {
		return row.optString("proPhoto");
	}

	public String getSex() {
		return row.optString("sex");
	}

	public String getSignature() {
		return row.optString("signature");
	}

	public String getBirthdayDay() {
		return row.optString("birthdayDay");
	}

	public String getUserType() {
		return row.optString("userType");
	}

	public String getUserLevel() {
		return row.optString("userLevel");
	}

	public String getRealAuth() {
		return row.optString("realAuth");
	}

	public String getDorm() {
		return row.optString("dorm");
	}

	public String getMiddleSchool() {
		return row.optString("middleSchool");
	}

	/**
	 * The key read is "scNo" with a capital N, though the getter spells it Scno.
	 */
	public String getScno() {
		return row.optString("scNo");
	}

	public String getProvinceId() {
		return row.optString("provinceId");
	}

	public String getCityId() {
		return row.optString("cityId");
	}

	public String getSchoolId() {
		return dept.optString("schoolId");
	}

	public String getSchool() {
		return dept.optString("school");
	}

	public String getDepartmentId() {
		return dept.optString("departmentId");
	}

	public String getDepartment() {
		return dept.optString("department");
	}

	public String getSpecialtyId() {
		return dept.optString("specialtyId");
	}

	public String getSpecialty() {
		return dept.optString("specialty");
	}

	public String getClassId() {
		return dept.optString("classId");
	}

	public String getClassName() {
		return dept.optString("className");
	}

	public String getEntryDay() {
		return dept.optString("entryDay");
	}

	/** The tags the user gave himself, one a row of "tagList". */
	public List<UserTag> getTagList() {
		// One UserTag per row of "tagList". The list is empty when the key is missing or not an
		// array, and a new list is built on each call.
		List<UserTag> tags = new ArrayList<UserTag>();
		JSONArray rows = row.optJSONArray("tagList");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			tags.add(new UserTag());
		}
		return tags;
	}
}

/*
 * Holds one invite-list friend as plain strings with getters and setters. Callers change the pick
 * state through setIsCheck, and no field is checked.
 */
package com.sec.uskytecsec.domain;

/**
 * A friend in the invite list; isCheck is "1" when picked.
 */
public class InviteFriends {

	/**
	 * A new instance starts with null here, not "1", so it reads as not picked until
	 * setIsCheck("1") is called; callers comparing it should expect null.
	 */
	private String isCheck;
	private String userId;
	private String birthdayDay;
	private String identity;
	private String photo;
	private String pickName;
	private String school;
	private String sex;
	private String signature;
	/**
	 * identityId has a setter but no getter in this class, so only identity can be read back.
	 */
	private String identityId;

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBirthdayDay() {
		return birthdayDay;
	}

	public void setBirthdayDay(String birthdayDay) {
		this.birthdayDay = birthdayDay;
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

	public String getPickName() {
		return pickName;
	}

	public void setPickName(String pickName) {
		this.pickName = pickName;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}
}

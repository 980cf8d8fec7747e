package com.sec.uskytecsec.domain;

/**
 * A praise of an event space post; ActionSpace keeps them by userId.
 */
public class SpacePraise {

	private String userId;
	private String pickName;
	private String crtime;
	private String sex;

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

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}

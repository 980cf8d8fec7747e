package com.sec.uskytecsec.bms.application.bean;

/**
 * A user in a club's or an event's member lists, as the server gives them (userId, userName,
 * pickName, photo, userStatus: 1 the creator, 3 a manager),
 * with whether a picker has the user checked (isCheck "true") or selected.
 */
public class InviteMember {

	private String userId;
	private String userName;
	private String pickName;
	private String photo;
	private String userStatus;
	private String isCheck;
	private boolean selected;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPickName() {
		return pickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

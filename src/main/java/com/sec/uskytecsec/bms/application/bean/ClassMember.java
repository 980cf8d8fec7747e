package com.sec.uskytecsec.bms.application.bean;

/**
 * A member of the user's class, as the server's list of a group's members gives him: userId,
 * userName, userPhoto.
 */
public class ClassMember extends LikeUser {

	public ClassMember(org.json.JSONObject row) {
		super(row.optString("userId"), row.optString("userName"), row.optString("userPhoto"));
	}
}

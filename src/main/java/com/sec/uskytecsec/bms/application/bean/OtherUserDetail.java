package com.sec.uskytecsec.bms.application.bean;

/**
 * Another user as seen by me: who he is, whether I like him (isLike "1") and how many like him,
 * and whether I follow him (relation: "0" none, "1" I follow him, "2" we follow each other, "10"
 * he follows me).
 */
public class OtherUserDetail {

	private final org.json.JSONObject row;

	public OtherUserDetail(org.json.JSONObject row) {
		this.row = row;
	}

	public String getUserId() {
		return row.optString("userId");
	}

	public String getUserName() {
		return row.optString("userName");
	}

	public String getUserPhoto() {
		return row.optString("userPhoto");
	}

	public String getIsLike() {
		return row.optString("isLike");
	}

	public String getLikeNum() {
		return row.optString("likeNum");
	}

	public String getRelation() {
		return row.optString("relation");
	}

	public String getSex() {
		return row.optString("sex");
	}
}

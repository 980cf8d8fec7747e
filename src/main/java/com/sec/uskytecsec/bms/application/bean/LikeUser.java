package com.sec.uskytecsec.bms.application.bean;

/**
 * A user in a people list (who likes whom, classmates, who signed in), as the server gives
 * them: userId, userName, userPhoto.
 */
public class LikeUser {

	private final String userId;
	private final String userName;
	private final String userPhoto;

	public LikeUser(String userId, String userName, String userPhoto) {
		this.userId = userId;
		this.userName = userName;
		this.userPhoto = userPhoto;
	}

	/** The user of a JSON row of such a list. */
	public static LikeUser from(org.json.JSONObject row) {
		return new LikeUser(row.optString("userId"), row.optString("userName"), row.optString("userPhoto"));
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	/**
	 * Reads the users of a list answer into users, which a first page empties first; how many came
	 * (-1 when the server refused).
	 */
	public static int fill(org.json.JSONObject response, java.util.List<LikeUser> users, boolean first) {
		if (!"0".equals(response.optString("code"))) {
			return -1;
		}
		if (first) {
			users.clear();
		}
		org.json.JSONArray rows = response.optJSONArray("result");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			users.add(from(rows.optJSONObject(i)));
		}
		return rows == null ? 0 : rows.length();
	}
}

package com.sec.uskytecsec.bms.application.bean;

/**
 * One of the user's groups, as the server's list of his groups names it (CIRCLEID, CIRCLENAME,
 * CIRCLEPHOTO).
 */
public class Group {

	private final String groupId;
	private final String groupName;
	private final String groupPhoto;

	public Group(org.json.JSONObject row) {
		this.groupId = row.optString("CIRCLEID");
		this.groupName = row.optString("CIRCLENAME");
		this.groupPhoto = row.optString("CIRCLEPHOTO");
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPhoto() {
		return groupPhoto;
	}
}

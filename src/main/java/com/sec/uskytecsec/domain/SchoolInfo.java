package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * A school of the registration list, stored in school_info of appRegDB() and keyed by id.
 */
@Table(name = "school_info")
public class SchoolInfo {

	@Id(column = "id")
	private String id;
	private String schoolName;
	private String parentId;

	public SchoolInfo(String schoolName, String parentId, String id) {
		this.schoolName = schoolName;
		this.parentId = parentId;
		this.id = id;
	}

	public SchoolInfo(String schoolName, String id) {
		this.schoolName = schoolName;
		this.id = id;
	}

	public SchoolInfo() {
	}

	public String getId() {
		return id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	/**
	 * Saves the argument, not this instance, into appRegDB(). Errors reach the caller.
	 */
	public void save(SchoolInfo info) {
		GaldatiaApplication.appRegDB().save(info);
	}
}

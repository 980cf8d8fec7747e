package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A department of the registration list, stored in dept_info of appRegDB() and keyed by id.
 */
@Table(name = "dept_info")
public class DeptInfo {

	@Id(column = "id")
	private String id;
	private String dept;
	private String parentId;

	public DeptInfo(String dept, String parentId, String id) {
		this.dept = dept;
		this.parentId = parentId;
		this.id = id;
	}

	public DeptInfo() {
	}

	public String getId() {
		return id;
	}

	public String getDept() {
		return dept;
	}
}

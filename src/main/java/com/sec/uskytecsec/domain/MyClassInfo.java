package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A class of the registration list, stored in my_class_info of appRegDB() and keyed by clsId.
 */
@Table(name = "my_class_info")
public class MyClassInfo {

	@Id(column = "clsId")
	private String clsId;
	private String clsName;
	private String clsYear;

	public MyClassInfo(String clsName, String clsId, String clsYear) {
		this.clsName = clsName;
		this.clsId = clsId;
		this.clsYear = clsYear;
	}

	public MyClassInfo() {
	}

	public String getClsId() {
		return clsId;
	}

	public String getClsName() {
		return clsName;
	}
}

package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * A school of the school picker, stored in near_school and keyed by schoolId.
 */
@Table(name = "near_school")
public class NearSchool {

	@Id(column = "schoolId")
	private String schoolId;
	private String schoolname;
	private String city;
	private String logo;
	private String province;

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void save(NearSchool school) {
		GaldatiaApplication.appDB().save(school);
	}
}

package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A major of the registration list, stored in spe_info of appRegDB() and keyed by id.
 */
@Table(name = "spe_info")
public class SpeInfo {

	@Id(column = "id")
	private String id;
	private String spe;
	private String parentId;

	public SpeInfo(String spe, String parentId, String id) {
		this.spe = spe;
		this.parentId = parentId;
		this.id = id;
	}

	public SpeInfo() {
	}

	public String getId() {
		return id;
	}

	public String getSpe() {
		return spe;
	}
}

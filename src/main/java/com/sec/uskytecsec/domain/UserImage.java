package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * A picture the user may take as avatar, stored in user_image and keyed by its local path.
 */
@Table(name = "user_image")
public class UserImage {

	@Id(column = "picPath")
	private String picPath;
	private String serverPicSmallPath;

	public String getPicPath() {
		return picPath;
	}

	public String getServerPicSmallPath() {
		return serverPicSmallPath;
	}
}

package com.sec.uskytecsec.bms.application.publogic.common;

import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;

/**
 * What the student card shows of the app and of the logged-in user: the name of the app's
 * circle and the user's school.
 */
public class AppGlobals {

	/** The app's circle, as its cards name it ("学生圈号"). */
	public static String circleName = AppConfig.appName;

	/** The logged-in user's school, read when asked. */
	public static final UserSchool UserInfo2 = new UserSchool();

	public static class UserSchool {
		public String getSCHOOLNAME() {
			PubSchool school = UserManager.getInstance().getSchool();
			return school == null ? null : school.getSCHOOLNAME();
		}
	}
}

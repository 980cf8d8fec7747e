package com.sec.uskytecsec.bms.application.publogic.global;

import com.sec.uskytecsec.bms.application.bean.PubUsers;

/**
 * What the screens share of the session: the logged-in user as DataManager.loadUser last read it,
 * and the word that names the app's users in hints.
 */
public class GlobalData {

	public static PubUsers userInfo;

	public static String hintSuffix = "学生圈";
}

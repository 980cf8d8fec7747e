package com.sec.uskytecsec.bms.application.publogic.user;

import com.sec.uskytecsec.bms.application.bean.PubUsers;

/**
 * The session of the logged-in user. currentUser is the user UserManager read last.
 */
public class UserSession {

	private static final UserSession instance = new UserSession();

	public static PubUsers currentUser;

	public static UserSession getInstance() {
		return instance;
	}

	public String getUserId() {
		return UserManager.getInstance().getUserId();
	}

	/** The logged-in user, or null when none is. */
	public PubUsers getUser() {
		return UserManager.getInstance().getCurrentUser();
	}
}

package com.sec.uskytecsec.bms.application.circle.logic;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;

/**
 * The user's standing in a circle, from the ROLETYPE the server gives with it.
 */
public class CircleRoleHelper {

	private static final CircleRoleHelper instance = new CircleRoleHelper();

	public static CircleRoleHelper getInstance() {
		return instance;
	}

	/**
	 * 1001 may join (ROLETYPE 8 or none), 1002 applied and waiting (7), 1003 member (6), 1004
	 * creator (1), 1005 admin (2).
	 */
	public int getJoinState(BmsCircle circle) {
		String role = circle == null ? null : circle.getROLETYPE();
		if ("1".equals(role)) {
			return 1004;
		}
		if ("2".equals(role)) {
			return 1005;
		}
		if ("6".equals(role)) {
			return 1003;
		}
		if ("7".equals(role)) {
			return 1002;
		}
		return 1001;
	}

	/** A club (CIRCLETYPE 6) rather than a group. */
	public boolean isSociety(BmsCircle circle) {
		return CircleManager.getInstance().isClub(circle);
	}
}

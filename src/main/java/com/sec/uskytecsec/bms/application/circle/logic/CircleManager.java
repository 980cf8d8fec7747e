package com.sec.uskytecsec.bms.application.circle.logic;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;

/**
 * What the user may do in a circle, from the circle's CIRCLETYPE (1 a class's circle, made by
 * the system; 6 a club) and the user's ROLETYPE in it (1 creator, 2 admin, 6 member, 7 applied,
 * 8 none).
 */
public class CircleManager {

	private static final CircleManager instance = new CircleManager();

	public static CircleManager getInstance() {
		return instance;
	}

	/** A class's circle: the system made it, so its name and picture stay. */
	public boolean isSystemCircle(BmsCircle circle) {
		return circle != null && "1".equals(circle.getCIRCLETYPE());
	}

	public boolean isClub(BmsCircle circle) {
		return circle != null && "6".equals(circle.getCIRCLETYPE());
	}

	public boolean isSociety(BmsCircle circle) {
		return isClub(circle);
	}

	/** The creator and the admins manage a circle. */
	public boolean canManage(BmsCircle circle) {
		return circle != null && ("1".equals(circle.getROLETYPE()) || "2".equals(circle.getROLETYPE()));
	}

	/** 1001 not in it, 1002 applied, 1003 member, 1004 creator, 1005 admin. */
	public int getMemberStatus(BmsCircle circle) {
		return CircleRoleHelper.getInstance().getJoinState(circle);
	}

	/** No one leaves a class's circle. */
	public boolean isQuitForbidden(BmsCircle circle) {
		return isSystemCircle(circle);
	}

	/** The creator and the admins of the post's circle manage its posts (top, delete). */
	public boolean isCircleAdmin(BmsCirclePost post) {
		return post != null && ("1".equals(post.getROLETYPE()) || "2".equals(post.getROLETYPE()));
	}

	public boolean canManage(BmsCirclePost post) {
		return isCircleAdmin(post);
	}

	/** The event is the user's own: its creator may delete it and does not quit it. */
	public boolean isCreator(BmsCircleEvent event) {
		return event != null && event.getUSERID() != null
				&& event.getUSERID().equals(com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().getUserId());
	}

	/** The user takes part in the event (its STATUS "1"). */
	public boolean isJoined(BmsCircleEvent event) {
		return event != null && "1".equals(event.getSTATUS());
	}

	/** Not yet in the event: the page shows its join bar in place of the comment bar. */
	public boolean needJoin(BmsCircleEvent event) {
		return !isJoined(event);
	}

	/** A member who is not its creator may quit the event. */
	public boolean canExit(BmsCircleEvent event) {
		return isJoined(event) && !isCreator(event);
	}
}

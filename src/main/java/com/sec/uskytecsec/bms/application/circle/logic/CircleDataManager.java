package com.sec.uskytecsec.bms.application.circle.logic;

import android.content.Context;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.LinkedList;

/**
 * The lists of the circle page that is open: its posts, events and members, as loaded so far.
 * The page's adapters show these same lists, so a load changes them in place (on the main
 * thread) and the page is told to redraw.
 */
public class CircleDataManager {

	private static final CircleDataManager instance = new CircleDataManager();

	private final LinkedList<Object> posts = new LinkedList<Object>();

	private final LinkedList<BmsCircleEvent> events = new LinkedList<BmsCircleEvent>();

	private final LinkedList<Object> members = new LinkedList<Object>();

	/** Set when the page closed; the next load into the lists starts them anew. */
	private boolean released;

	public static CircleDataManager getInstance() {
		return instance;
	}

	public LinkedList<Object> getPostList() {
		return posts;
	}

	public LinkedList<Object> getPostRecords() {
		return posts;
	}

	public LinkedList<BmsCircleEvent> getEventList() {
		return events;
	}

	public LinkedList<Object> getMemberList() {
		return members;
	}

	public LinkedList<Object> getMemberRecords() {
		return members;
	}

	/** The list of a tab: 101 posts, 102 events, 103 members. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	LinkedList<Object> listOf(int tabId) {
		if (released) {
			released = false;
			posts.clear();
			events.clear();
			members.clear();
		}
		return tabId == 102 ? (LinkedList) events : tabId == 103 ? members : posts;
	}

	/** The stored circle of that id (none, or one). */
	public LinkedList<BmsCircle> queryCircles(Context context, String circleId) {
		return new LinkedList<BmsCircle>(GaldatiaApplication.getDatabase().findAllByWhere(BmsCircle.class,
				"CIRCLEID = ?", new String[] { circleId }, null));
	}

	/** Empties the list of a tab (101 posts, 102 events, 103 members). */
	public void resetListState(int tabId, int loadType, int pageSize, String keyword) {
		(tabId == 102 ? events : tabId == 103 ? members : posts).clear();
	}

	public void setReleased(boolean released) {
		this.released = released;
	}
}

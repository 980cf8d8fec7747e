package com.sec.uskytecsec.bms.application.data;

import com.sec.uskytecsec.bms.application.adapter.BmsTalkingViewAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;

import java.util.LinkedList;

/**
 * The says list that is shown (my says, another user's, my favourites): its says with their
 * comments and praises, and the adapter that shows them. One list at a time; the screen that
 * shows it keeps the adapter here and clears both when it closes. The list is the same object for
 * as long as the cache lives, so an adapter made over it sees every change.
 */
public class TalkingDataCache {

	private static final TalkingDataCache instance = new TalkingDataCache();

	private final LinkedList<BmsTalkingExp> talkingList = new LinkedList<BmsTalkingExp>();

	private BmsTalkingViewAdapter adapter;

	public static TalkingDataCache getInstance() {
		return instance;
	}

	public LinkedList<BmsTalkingExp> getTalkingList() {
		return talkingList;
	}

	/** The docs of the says shown, in their order. */
	public LinkedList<BmsClassMatesDoc> getDocList() {
		LinkedList<BmsClassMatesDoc> docs = new LinkedList<BmsClassMatesDoc>();
		for (BmsTalkingExp say : talkingList) {
			docs.add(say.getBmsClassMatesDoc());
		}
		return docs;
	}

	public LinkedList<BmsClassMatesDoc> getMyDocList() {
		return getDocList();
	}

	public LinkedList<BmsClassMatesDoc> getClassMatesDocList() {
		return getDocList();
	}

	public BmsTalkingViewAdapter getAdapter() {
		return adapter;
	}

	public BmsTalkingViewAdapter getTalkingAdapter() {
		return adapter;
	}

	public void setAdapter(BmsTalkingViewAdapter adapter) {
		this.adapter = adapter;
	}

	public void setTalkingAdapter(BmsTalkingViewAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Puts the says loaded for a list: a page loaded further (loadType 103) goes after those
	 * shown, any other load replaces them.
	 */
	void put(int loadType, LinkedList<BmsTalkingExp> says) {
		if (loadType != 103) {
			talkingList.clear();
		}
		talkingList.addAll(says);
	}

	/** Empties the list of that type (103 mine, 104 another user's, 105 favourites) for a new load. */
	public void refresh(int loadType, int type) {
		talkingList.clear();
	}

	public void reset(int loadType, int type) {
		refresh(loadType, type);
	}

	public void resetCache(int loadType, int type) {
		refresh(loadType, type);
	}
}

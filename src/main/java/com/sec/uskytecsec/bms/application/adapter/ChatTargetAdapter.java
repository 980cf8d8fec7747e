/*
 * Adapts a list of PubPraiseNewsFeed entries for a ListView, drawing each one through
 * LikeUserAdapter.row with the feed's user name and photo.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.bean.PubPraiseNewsFeed;

import java.util.List;

/**
 * The users who praised a feed, a row each as LikeUserAdapter shows users; a tap starts a chat.
 */
public class ChatTargetAdapter extends BaseAdapter {

	private final Context context;
	private final List<PubPraiseNewsFeed> feeds;

	public ChatTargetAdapter(Context context, List<PubPraiseNewsFeed> feeds) {
		this.context = context;
		this.feeds = feeds;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView read the list directly and are asked
		// only for positions below this count.
		return feeds == null ? 0 : feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PubPraiseNewsFeed feed = feeds.get(position);
		return LikeUserAdapter.row(context, convertView, parent, feed.getUserName(), feed.getUserPhoto());
	}
}

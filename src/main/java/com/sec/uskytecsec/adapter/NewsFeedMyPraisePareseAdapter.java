package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Praise;

import java.util.List;

/**
 * Rows of the list of users who praised one of my posts: each user's picture, name (or remark
 * name) and the praise time, as the praise tab shows them. A tap on the picture opens the user's
 * profile.
 */
public class NewsFeedMyPraisePareseAdapter extends NewsFeedPareseAdapter {

	public NewsFeedMyPraisePareseAdapter(Context context, List<Praise> list, ListView listView) {
		super(context, list, R.layout.newsfeedmypraise_listitem);
	}
}

/*
 * Shows groups through LikeUserAdapter.row with each group's name and photo; setData supplies the
 * context and the list, and the adapter stays empty until it is called.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.bms.application.bean.Group;

import java.util.List;

/**
 * The user's groups, a row each: the group's picture and name.
 */
public class GroupListAdapter extends BaseAdapter {

	private Context context;
	private List<Group> groups;

	public void setData(Context context, List<Group> groups, ImageLoader imageLoader) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// Null until setData, so the count is 0 and no row is requested.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Group group = groups.get(position);
		return LikeUserAdapter.row(context, convertView, parent, group.getGroupName(), group.getGroupPhoto());
	}
}

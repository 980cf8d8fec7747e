/*
 * Feeds an ExpandableListView with one group per title and one checkable child per MediaData,
 * labelled by the last part of its path. Titles and groups are matched by index: group i's
 * children are groups.get(i), so groups needs an entry for each title. Check marks come from each
 * MediaData's own flag; the adapter keeps no selection state of its own.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sec.uskytecsec.bms.application.bean.MediaData;

import java.io.File;
import java.util.List;

/**
 * The videos of the attachment picker: a group per title, a checkable row per video, by its
 * file name.
 */
public class VideoGroupAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<String> titles;
	private final List<List<MediaData>> groups;

	public VideoGroupAdapter(Context context, List<String> titles, List<List<MediaData>> groups) {
		this.context = context;
		this.titles = titles;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group; hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(titles.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_checked, parent, false));
		MediaData data = groups.get(groupPosition).get(childPosition);
		// new File is used only to take the name after the last separator; the file is not opened.
		row.setText(new File(data.getPath()).getName());
		// Set on every bind, because child rows are recycled.
		row.setChecked(data.getIsChecked());
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself as selectable, so child clicks reach the list's listener.
		return true;
	}
}

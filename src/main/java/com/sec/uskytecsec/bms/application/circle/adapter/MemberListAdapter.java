/*
 * Shows the members of an event as rows through Rows, each with its photo, its nickname and its
 * department (DEPART) as the text line; the list is read on every draw.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;

import java.util.LinkedList;

/**
 * An event's members: picture, name and department.
 */
public class MemberListAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<BmsCircleMember> members;

	public MemberListAdapter(Context context, LinkedList<BmsCircleMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so no row is requested and getItem and getView are not
		// reached.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BmsCircleMember member = members.get(position);
		return Rows.bind(Rows.row(context, convertView, parent), member.getUSERPHOTO(), member.getPICKNAME(),
				member.getDEPART());
	}
}

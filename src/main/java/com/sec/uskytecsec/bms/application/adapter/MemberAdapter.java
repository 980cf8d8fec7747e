/*
 * Shows group members through LikeUserAdapter.row, labelled with each member's pick name and
 * photo.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.bean.InviteMember;

import java.util.List;

/**
 * A group's members, a row each: the member's photo and name.
 */
public class MemberAdapter extends BaseAdapter {

	private final Context context;
	private final List<InviteMember> members;

	public MemberAdapter(Context context, List<InviteMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because its size is read directly.
		return members.size();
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
		InviteMember member = members.get(position);
		return LikeUserAdapter.row(context, convertView, parent, member.getPickName(), member.getPhoto());
	}
}

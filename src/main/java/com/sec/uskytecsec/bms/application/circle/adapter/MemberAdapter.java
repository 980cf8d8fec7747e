/*
 * Shows each circle member as a row through Rows: the photo, the nickname (PICKNAME) and, as the
 * text line, a role label chosen from ROLETYPE. The list is loosely typed, so each element is cast
 * to BmsCircleMember when its row is drawn.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;

import java.util.LinkedList;

/**
 * A circle's members: picture, name and, for its creator and admins, their role.
 */
public class MemberAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<?> members;

	public MemberAdapter(Context context, LinkedList<?> members, ListView listView, int mode, BmsCircle circle) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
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
		// An element that is not a BmsCircleMember fails here with a ClassCastException.
		BmsCircleMember member = (BmsCircleMember) members.get(position);
		// ROLETYPE "1" gives the creator label and "2" the admin label. Any other value gives an
		// empty line, and so does null, because equals is called on the constant.
		String role = "1".equals(member.getROLETYPE()) ? "群主" : "2".equals(member.getROLETYPE()) ? "管理员" : "";
		return Rows.bind(Rows.row(context, convertView, parent), member.getUSERPHOTO(), member.getPICKNAME(), role);
	}
}

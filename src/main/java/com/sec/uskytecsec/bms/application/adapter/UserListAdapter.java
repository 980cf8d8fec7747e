/*
 * Shows users as two-line rows: the real name, then up to four numbers (letter, ID card,
 * excolumn01 as serial number, mobile) separated by two spaces. setSearchTag limits the second
 * line to fields whose names occur in the tag; an empty or null tag shows every non-empty one.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.uskytecsec.bms.application.bean.BmsYingXinUser;

import java.util.List;

/**
 * The freshmen that a search on the check-in screen found: one row each, the real name and under it
 * the numbers the search looks in (the search tag's fields; all of them when the tag is empty).
 */
public class UserListAdapter extends BaseAdapter {

	private final Context context;
	private final List<BmsYingXinUser> users;
	/**
	 * Starts empty, meaning that all fields are shown.
	 */
	private String searchTag = "";

	public UserListAdapter(Context context, List<BmsYingXinUser> users) {
		this.context = context;
		this.users = users;
	}

	public void setSearchTag(String searchTag) {
		// Null becomes empty, which add treats as showing everything. No redraw is triggered; the
		// tag applies to rows bound afterwards.
		this.searchTag = searchTag == null ? "" : searchTag;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(
				android.R.layout.simple_list_item_2, parent, false);
		BmsYingXinUser user = users.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(user.getRealname());
		StringBuilder numbers = new StringBuilder();
		add(numbers, "letter", user.getLetter());
		add(numbers, "idCard", user.getIdCard());
		add(numbers, "serialNumber", user.getExcolumn01());
		add(numbers, "mobile", user.getMobile());
		((TextView) row.findViewById(android.R.id.text2)).setText(numbers);
		return row;
	}

	private void add(StringBuilder numbers, String field, String value) {
		// Plain substring match: with the tag "idCard,mobile", only the ID card and mobile values
		// are added, giving "A  B". Empty values are skipped, so separators never double up.
		if ((searchTag.length() == 0 || searchTag.contains(field)) && !TextUtils.isEmpty(value)) {
			// The separator goes only before the second and later values.
			numbers.append(numbers.length() == 0 ? "" : "  ").append(value);
		}
	}
}

/*
 * Shows contacts as multiple-choice rows of the user name; the check mark comes from each item's
 * selected flag, and the row is disabled when the item is a group.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.sec.uskytecsec.bms.application.bean.RecpItem;

import java.util.ArrayList;

/**
 * The contacts found for a notice: each row shows the name, checked when the contact is chosen;
 * a group's row cannot be checked.
 */
public class RecipientAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<RecpItem> contacts;

	public RecipientAdapter(Context context, ArrayList<RecpItem> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	/**
	 * Returns RecpItem rather than Object, so callers need no cast.
	 */
	@Override
	public RecpItem getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		RecpItem item = getItem(position);
		row.setText(item.getUserName());
		// The check and enabled state are reset on every bind, since rows are recycled across
		// contacts.
		row.setChecked(item.isSelected());
		row.setEnabled(!item.isGroup());
		return row;
	}
}

/*
 * Shows files as checkable rows named by File.getName, keeping the checked rows in a set of
 * positions separate from the files. Callers toggle rows with setChecked and read them with
 * isChecked, and getView redraws each row's check from that set.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The documents of the attachment picker: one checkable row per file, by its name.
 */
public class DocAdapter extends BaseAdapter {

	private final Context context;
	private final List<File> files;
	/**
	 * Holds positions, not files: if the list is reordered or changed, the marks stay on the same
	 * indexes.
	 */
	private final Set<Integer> checked = new HashSet<Integer>();

	public DocAdapter(Context context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	public boolean isChecked(int position) {
		return checked.contains(position);
	}

	public void setChecked(int position, boolean isChecked) {
		if (isChecked) {
			checked.add(position);
		} else {
			checked.remove(position);
		}
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; the cast relies on the inflated layout's root
		// being a CheckedTextView.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_checked, parent, false));
		row.setText(files.get(position).getName());
		// Set on every bind, since a recycled row still carries the previous position's check.
		row.setChecked(isChecked(position));
		return row;
	}
}

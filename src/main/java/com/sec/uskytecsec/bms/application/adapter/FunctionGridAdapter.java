/*
 * Feeds a grid whose items are each a centred TextView with an icon resource drawn above its name;
 * setItems replaces both arrays and redraws.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The chat screen's panel of extra functions (a picture, the camera): each item its icon above
 * its name.
 */
public class FunctionGridAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Empty until setItems, so the grid starts with no items. The arrays are matched by index:
	 * getCount uses names, so icons needs at least as many entries.
	 */
	private int[] icons = new int[0];
	private String[] names = new String[0];

	public FunctionGridAdapter(Context context) {
		this.context = context;
	}

	public void setItems(int[] icons, String[] names) {
		this.icons = icons;
		this.names = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setText(names[position]);
		// Takes resource ids for left, top, right and bottom; 0 means no drawable on that side.
		item.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return item;
	}
}

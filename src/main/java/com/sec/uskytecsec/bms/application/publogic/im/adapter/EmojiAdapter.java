/*
 * Shows each string of the given array as a centred TextView in the grid. The item is the string
 * and the id is its index.
 */
package com.sec.uskytecsec.bms.application.publogic.im.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The grid of emoji to pick from; an item is the emoji's text.
 */
public class EmojiAdapter extends BaseAdapter {

	private final Context context;

	private final String[] emojis;

	public EmojiAdapter(Context context, String[] emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		// The array must not be null.
		return emojis.length;
	}

	@Override
	public Object getItem(int position) {
		return emojis[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is a TextView; otherwise a new one is built.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// With no unit given, the size is 24 sp.
		view.setTextSize(24);
		view.setText(emojis[position]);
		return view;
	}
}

/*
 * Shows each circle that a search returned as a row through Rows, with the circle's photo, its
 * name and its description.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;

import java.util.LinkedList;

/**
 * The circles a search found: picture, name and text.
 */
public class SearchCircleAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<BmsCircle> circles;

	public SearchCircleAdapter(Context context, LinkedList<BmsCircle> circles) {
		this.context = context;
		this.circles = circles;
	}

	@Override
	public int getCount() {
		// size is called on the list directly, so the adapter needs a list, which may be empty.
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BmsCircle circle = circles.get(position);
		// The photo is a server path, which Rows prefixes with the image base URL; an empty photo
		// shows the default head.
		return Rows.bind(Rows.row(context, convertView, parent), circle.getCIRCLEPHOTO(), circle.getCIRCLENAME(),
				circle.getCIRCLEDESC());
	}
}

/*
 * Feeds a grid of circles. Each cell comes from Rows.row and is filled by Rows.bind with the
 * circle's photo, its name and its unread count as badge text.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;

import java.util.LinkedList;

/**
 * The grid of circles: each with its picture, its name and, when it has some, its unread count.
 */
public class CircleGridAdapter extends BaseAdapter {

	private final Context context;

	private LinkedList<BmsCircle> circles = new LinkedList<BmsCircle>();

	public CircleGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference without redrawing; the caller must call notifyDataSetChanged for
	 * the grid to show the new circles.
	 */
	public void setData(LinkedList<BmsCircle> circles) {
		this.circles = circles;
	}

	@Override
	public int getCount() {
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
		String unread = circle.getUNREADNUM();
		// The badge is blank for a null, empty or "0" count, so "0" gives "" while "7" shows as
		// "7". Null is tested first, so isEmpty never runs on null.
		return Rows.bind(Rows.row(context, convertView, parent), circle.getCIRCLEPHOTO(), circle.getCIRCLENAME(),
				unread == null || "0".equals(unread) || unread.isEmpty() ? "" : unread);
	}
}

/*
 * Shows each event of the given list as a circle_list_item row through Rows, with the event's
 * photo, its name and a line of start date and place; the list is held as passed, not copied, so
 * changes to it show at the next redraw.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;

import java.util.LinkedList;

/**
 * A circle's events: picture, name, and when and where.
 */
public class EventAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<BmsCircleEvent> events;

	public EventAdapter(Context context, LinkedList<BmsCircleEvent> events, ListView listView, int mode,
			BmsCircle circle) {
		this.context = context;
		this.events = events;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return events == null ? 0 : events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BmsCircleEvent event = events.get(position);
		// The text line joins start date and place with one space: start "S" and place "P" give "S
		// P". A null part is written as "null" by string concatenation.
		return Rows.bind(Rows.row(context, convertView, parent), event.getEVENTPHOTO(), event.getEVENTNAME(),
				event.getSTARTDATE() + " " + event.getEVENTPLACE());
	}
}

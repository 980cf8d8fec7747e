package com.sec.uskytecsec.core.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list's rows, one per item, each from the row layout; a subclass fills a row with its item.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> items;
	private final int layoutId;

	public BaseListAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
		bind(row, getItem(position));
		return row;
	}

	/** Shows the item in its row. */
	protected abstract void bind(View row, T item);
}

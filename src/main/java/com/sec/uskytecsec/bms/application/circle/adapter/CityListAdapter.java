/*
 * Lists PubProvince entries by their province name, for both provinces and cities. When the list
 * holds provinces, each row ends with ">" to show it leads to that province's cities.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.bms.application.bean.PubProvince;

import java.util.List;

/**
 * Provinces or cities by name; a province row says that its cities follow.
 */
public class CityListAdapter extends BaseAdapter {

	private final Context context;

	private final List<PubProvince> places;

	private final boolean provinces;

	public CityListAdapter(Context context, List<PubProvince> places, boolean provinces) {
		this.context = context;
		this.places = places;
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = Rows.bind(Rows.row(context, convertView, parent), null, places.get(position).getProvincename(),
				provinces ? ">" : "");
		// Places have no picture, so bind gets a null photo and the row's image view is hidden.
		row.findViewById(com.sec.uskytecsec.R.id.iv_item_photo).setVisibility(View.GONE);
		return row;
	}
}

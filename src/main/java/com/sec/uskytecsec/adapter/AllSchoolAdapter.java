package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.NearSchool;
import com.sec.uskytecsec.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * Rows of the school picker: one school name per row. The list's header row comes before the
 * first school, which the screen's click handler allows for.
 */
public class AllSchoolAdapter extends GaldatiaAdapter {

	private ArrayList<NearSchool> mList;
	private LayoutInflater mInflater;

	public AllSchoolAdapter(Context context, ArrayList<NearSchool> list, XListView listView) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_allschoollist, null);
			name = (TextView) convertView.findViewById(R.id.tv_schoolname);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position).getSchoolname());
		return convertView;
	}
}

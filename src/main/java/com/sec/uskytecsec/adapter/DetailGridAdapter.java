package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.view.GaldatiaGridView;

import java.util.ArrayList;

/**
 * The picture grid of an activity's detail: one thumbnail per path, in list order, so a cell's
 * position is the picture's index. Clicks are handled by the grid's owner.
 */
public class DetailGridAdapter extends GaldatiaAdapter {

	private ArrayList<String> mList;
	private LayoutInflater mInflater;

	public DetailGridAdapter(Context context, ArrayList<String> list, GaldatiaGridView gridview) {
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
		ImageView itemImage;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.detail_item, null);
			itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(itemImage);
		} else {
			itemImage = (ImageView) convertView.getTag();
		}
		imageLoader.displayImage(mList.get(position), itemImage, optionsSimple);
		return convertView;
	}
}

/*
 * Feeds a GridView with picture paths plus a trailing add-picture cell, which disappears once the
 * list holds eight or more pictures. Each path is shown through the inherited imageLoader, with
 * remote URLs passed as they are and local paths turned into file URIs.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sec.uskytecsec.R;

import java.util.ArrayList;

public class GridAdapter extends GaldatiaAdapter {

	private ArrayList<String> list;
	private Context context;
	private LayoutInflater mInflater;

	private GridView gridview;

	public GridAdapter(Context context, ArrayList<String> input, GridView view) {
		this.list = input;
		this.context = context;
		this.gridview = view;
	}

	@Override
	public int getCount() {
		// A null or empty list gives one add cell; fewer than 8 pictures gives size plus one, so 3
		// pictures give 4 cells; 8 or more give exactly the pictures.
		if(list == null || list.size() == 0){
			return 1;
		}
		if(list.size() < 8){
			return list.size() + 1;
		}else{
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions past the list return the addpic drawable id instead of a path string, so
		// callers must check the returned type.
		if(list == null){
			return R.drawable.addpic;
		}else{
			if(position >= list.size()){
				return R.drawable.addpic;
			}else{
				return list.get(position);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.detail_item, null);
			// 利用ViewHolder的原因是为了避免频繁的进行findviewbyid的方法
			holder = new GridHolder();
			// 进行条目的实例化
			holder.ItemImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		}else{
			holder = (GridHolder) convertView.getTag();
		}
		if (list == null || list.size() == 0) {
			holder.ItemImage.setImageResource(R.drawable.addpic);
		}else{
			// The cell right after the last picture is the add cell unless the list holds exactly
			// 8 pictures.
			if (list.size() != 8 && position == list.size()) {
				holder.ItemImage.setImageResource(R.drawable.addpic);
			}else{
				String pic = list.get(position);
				if(!TextUtils.isEmpty(pic)){
					if(pic.startsWith("http")){
						imageLoader.displayImage(pic, holder.ItemImage,options);
					}else{
						imageLoader.displayImage("file://" + pic, holder.ItemImage,options);
					}
				}
			}
		}
		return convertView;
	}

	private static class GridHolder {
		ImageView ItemImage;
	}

}

/*
 * Builds one ImageView cell per path for the picture grid of a post being written. The entry
 * "default" becomes the add cell, whose tap opens the image picker through PageNavigator. Every
 * other entry is a local file shown by the image loader. setData must be called before the grid is
 * drawn, or the grid has no cells.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;

import java.util.List;

/**
 * The pictures of a post being written, then an add cell ("default") that opens the gallery.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private final Context context;

	private List<String> paths;

	public PhotoGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> paths, List<String> picked) {
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is an ImageView; otherwise a new one is created.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// The size is set on every draw, so new and recycled cells alike are 160 by 160 pixels.
		view.setLayoutParams(new android.widget.AbsListView.LayoutParams(160, 160));
		String path = paths.get(position);
		if ("default".equals(path)) {
			view.setImageResource(R.drawable.add_post_pic);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageNavigator.openImagePicker(context);
				}
			});
		} else {
			// Clears the picker listener that a recycled add cell may still carry, so a picture
			// cell does not open the gallery.
			view.setOnClickListener(null);
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage("file://" + path, view);
			}
		}
		return view;
	}
}

/*
 * Feeds a GridView one cell per path in the list, each cell an image view filled from the local
 * file at that path through the shared ImageLoader. The list is kept as given, so changes the
 * caller makes to it show once the grid redraws.
 */
package com.galdatia.bitmapfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdatia.bitmapfun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cells of one folder's picture grid: one thumbnail per picture path.
 */
public class ChildImageAdapter extends BaseAdapter {

	private List<String> imagePaths;
	private LayoutInflater inflater;

	/**
	 * The same placeholder shows while a picture loads, when its uri is empty and when loading
	 * fails. Loaded pictures are cached in memory and turned as their EXIF data says.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.friends_sends_pictures_no)
			.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
			.showImageOnFail(R.drawable.friends_sends_pictures_no)
			.cacheInMemory(true).considerExifParams(true).build();

	public ChildImageAdapter(Context context, List<String> imagePaths, GridView gridView) {
		this.imagePaths = imagePaths;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of failing.
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// A recycled cell carries its ImageView as its tag, so the lookup by id runs once per
		// inflated cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prirotec_gallery_grid_child_item, parent, false);
			image = (ImageView) convertView.findViewById(R.id.child_image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position), image, options);
		return convertView;
	}
}

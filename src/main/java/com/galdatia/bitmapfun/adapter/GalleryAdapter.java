/*
 * Feeds a ListView one row per ImageFolder, showing the folder's name, its picture count and its
 * first picture, loaded from the local file through the shared ImageLoader. Rows are recycled
 * through a ViewHolder stored as the view's tag, so findViewById runs only for newly inflated
 * rows, and every field of a row is set again on each call.
 */
package com.galdatia.bitmapfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.model.ImageFolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the gallery list: one per picture folder, its cover (the first picture), its name and
 * its picture count.
 */
public class GalleryAdapter extends BaseAdapter {

	private List<ImageFolder> folders;
	private LayoutInflater inflater;

	/**
	 * Loading, empty-uri and failed covers all show the same placeholder, and loaded covers are
	 * kept in memory and turned as their EXIF data says.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.friends_sends_pictures_no)
			.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
			.showImageOnFail(R.drawable.friends_sends_pictures_no)
			.cacheInMemory(true).considerExifParams(true).build();

	public GalleryAdapter(Context context, List<ImageFolder> folders, ListView listView) {
		this.folders = folders;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null folder list gives an empty list view.
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prirotec_gallery_grid_group_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.group_image);
			holder.title = (TextView) convertView.findViewById(R.id.group_title);
			holder.count = (TextView) convertView.findViewById(R.id.group_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageFolder folder = folders.get(position);
		holder.title.setText(folder.getName());
		// The count goes through Integer.toString because setText with an int is taken as a string
		// resource id, not as text.
		holder.count.setText(Integer.toString(folder.getCount()));
		ImageLoader.getInstance().displayImage("file://" + folder.getFirstImage(), holder.image, options);
		return convertView;
	}

	/**
	 * Holds a row's three views, found once when the row is inflated, so a recycled row needs no
	 * lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView count;
	}
}

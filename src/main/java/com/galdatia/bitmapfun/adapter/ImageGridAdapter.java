/*
 * Feeds a grid one cell per ImageItem: an item without a path shows the camera drawable, any other
 * item its local picture through the shared ImageLoader. The mode, fixed at construction, decides
 * whether an item's selected flag darkens its cell. Cells are recycled with their ImageView as the
 * tag, so each branch of getView must reset the image and colour filter a reused view may still
 * carry.
 */
package com.galdatia.bitmapfun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.model.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cells of a picture grid, one per item. In MODE_PICK an item without a path is the camera cell;
 * in MODE_SELECT picked items are shown shaded.
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Only MODE_SELECT changes how cells are drawn; any other mode value draws like MODE_PICK.
	 */
	public static final int MODE_PICK = 0;
	public static final int MODE_SELECT = 1;

	private final List<ImageItem> images;
	private final LayoutInflater inflater;
	private final int mode;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.friends_sends_pictures_no)
			.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
			.showImageOnFail(R.drawable.friends_sends_pictures_no)
			.cacheInMemory(true).considerExifParams(true).build();

	/**
	 * The list is kept as given, so selection changes the caller makes to its items show once the
	 * grid redraws.
	 */
	public ImageGridAdapter(Context context, List<ImageItem> images, int mode) {
		this.images = images;
		this.inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prirotec_gallery_grid_child_item, parent, false);
			image = (ImageView) convertView.findViewById(R.id.child_image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageItem item = images.get(position);
		if (item.getPath() == null) {
			// Cancelling first stops a load started while this recycled view showed a picture from
			// later replacing the camera drawable.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.chat_more_camera_selector);
			// A reused view may still carry the shade of a selected picture.
			image.clearColorFilter();
			return convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), image, options);
		// Color.argb(128, 0, 0, 0) is black at about half opacity laid over the picture; in
		// MODE_PICK a selected item is drawn unshaded.
		if (mode == MODE_SELECT && item.isSelected()) {
			image.setColorFilter(Color.argb(128, 0, 0, 0));
		} else {
			image.clearColorFilter();
		}
		return convertView;
	}
}

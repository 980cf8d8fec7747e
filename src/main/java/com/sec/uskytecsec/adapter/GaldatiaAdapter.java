package com.sec.uskytecsec.adapter;

import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;

/**
 * Base of the app's list and grid adapters: the shared image loader and the two display
 * options the rows use, options for avatars and optionsSimple for pictures. The rows and the
 * data stay with each subclass.
 */
public abstract class GaldatiaAdapter extends BaseAdapter {

	/**
	 * The shared loader; the application configures it before the first list is shown.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Avatars: the default picture while loading, for an empty URI and on failure, cached in
	 * memory and on disk, corners rounded by 5.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic)
			.showImageForEmptyUri(R.drawable.myschool_default_pic)
			.showImageOnFail(R.drawable.myschool_default_pic)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	/**
	 * Posted pictures: the download picture while loading, for an empty URI and on failure,
	 * cached in memory and on disk, drawn as they are.
	 */
	protected DisplayImageOptions optionsSimple = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * The row position serves as the id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}

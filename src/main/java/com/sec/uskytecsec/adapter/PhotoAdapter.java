/*
 * Shows a grid of photos given as one comma-separated string of relative paths, one cell per path.
 * Each cell builds a full URL from the server address and derives a cache file path from the URL's
 * md5. ImageUtil returns a cached bitmap at once; otherwise a placeholder shows until MyCallBack
 * finds the cell by its path tag.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;

public class PhotoAdapter extends BaseAdapter {
	private static final String TAG = "PhotoAdapter";
	private String[] mPhotos;
	private String[] mBigPhotos;
	private LayoutInflater mInflater;
	private Context mContext;
	private GridView mListView;
	
	public PhotoAdapter(String photos, String bigPhotos, Context context, GridView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		// bigPhotos is split only when photos is non-empty, so the two arrays may differ in
		// length; "a.jpg,b.jpg" gives getCount of 2.
		if(!TextUtils.isEmpty(photos)){
			mPhotos = photos.split(",");
			mBigPhotos = bigPhotos.split(",");
		}else{
			mPhotos = new String[0];
			mBigPhotos=new String[0];
		}
	}

	@Override
	public int getCount() {
		return mPhotos.length;
	}

	@Override
	public Object getItem(int position) {
		return mPhotos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.newsdetail_list_item, null);
		}
		final ImageView photo = (ImageView) convertView.findViewById(R.id.newsdetail_photo);
		String photoUrl=UrlBank.getLocalIp()+File.separator+mPhotos[position];
		final String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(photoUrl));
		// A recycled cell is retagged here, so a late bitmap for its old path finds no view.
		photo.setTag(imagePath);
		LogUtil.debugI(TAG, "imagePath=="+imagePath);
		Bitmap bit = ImageUtil.loadImage(imagePath, photoUrl, new MyCallBack());
		if(bit==null){
			photo.setImageResource(R.drawable.uschool_chat_download_image);
		}else{
			photo.setImageBitmap(bit);
		}
		
		
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	
	class MyCallBack implements ImageUtil.ImageCallback {

		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			// Sets the bitmap only if a view in the grid still carries this path as its tag.
			ImageView i = (ImageView) mListView.findViewWithTag(imagePath);
			if (i != null) {
				i.setImageBitmap(bitmap);
			}
			
		}
		
	}
	
}

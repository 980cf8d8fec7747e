package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sec.uskytecsec.utility.Face;

import java.util.HashMap;

/**
 * The face (emoticon) grid: one cell per face name, showing the face's picture. A click on a
 * cell is handled by the grid's caller, which inserts "[name]" into its text.
 */
public class FaceAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mFaceNames;
	private HashMap<String, Integer> mFaces;

	public FaceAdapter(Context context, String[] faceNames) {
		mContext = context;
		mFaceNames = faceNames;
		mFaces = Face.getfaces(context);
	}

	@Override
	public int getCount() {
		return mFaceNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mFaceNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		// A name without a drawable leaves the cell empty.
		Integer resId = mFaces.get(mFaceNames[position]);
		if (resId != null) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}

/*
 * Fills a photo grid from a list of image path strings, with an "add picture" cell after the
 * photos until the grid holds 8. getCount decides how many cells exist, getItem maps each position
 * to a path or to the add drawable, and getView inflates a single-image cell, keeps it in a
 * GridHolder and loads the matching image. Paths starting with "http" are loaded with the
 * inherited display options; anything else is logged and loaded without options.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;

import java.util.ArrayList;

/**
 * 用用户头像信息适配器
 * 
 */
public class UserDetailAdapter extends GaldatiaAdapter {

	private Context context;
	private ArrayList<String> list;
	private LayoutInflater mInflater;
	/**
	 * Only used by callback to find the image view tagged with a loaded path.
	 */
	private GridView gridview;
	
	/**
	 * 图片加载结果回调
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap bitmap, String imgString) {
			ImageView img = (ImageView) gridview.findViewWithTag(imgString);
			if (null != img) {
				img.setImageBitmap(bitmap);
			}

		}
	};

	public UserDetailAdapter(Context context, ArrayList<String> list, GridView gridview) {
		this.list = list;
		this.context = context;
		this.gridview = gridview;
	}

	@Override
	public int getCount() {
		// Fewer than 8 photos adds one cell for the add button: 3 photos give 4 cells, 8 give 8,
		// and a null or empty list gives just the add cell.
		if (list != null && list.size() != 0) {
			if (list.size() < 8) {
				return list.size() + 1;
			} else {
				return list.size();
			}

		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {// 没有图片
			return R.drawable.addpic;
		} else if (position >= list.size()) {// 点击最后一个
			return R.drawable.addpic;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			// The inflater is fetched from the context on first inflation rather than in the
			// constructor.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.detail_item, null);
			holder = new GridHolder();
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		if (list != null && list.size() != 0) {
			// At exactly 8 photos the grid is full, so every position is a photo and no add cell
			// is checked for.
			if (list.size() == 8) {
				String photo = list.get(position);
					if(!TextUtils.isEmpty(photo))
					{
						if(photo.startsWith("http"))
						{
							imageLoader.displayImage(photo, holder.ItemImage,options);
						}
						else
						{				
							LogUtil.debugI("ActionEdit", photo);			
							imageLoader.displayImage(photo, holder.ItemImage);
						}
					}
			} else {
				// With fewer than 8 photos the cell just past the last photo, at position
				// list.size(), is the add button set by getCount.
				if (position == list.size()) {
					holder.ItemImage.setImageResource(R.drawable.addpic);
				} else {
					String photo = list.get(position);
					if(!TextUtils.isEmpty(photo))
					{
						if(photo.startsWith("http"))
						{
							imageLoader.displayImage(photo, holder.ItemImage,options);
						}
						else
						{				
							LogUtil.debugI("ActionEdit", photo);			
							imageLoader.displayImage(photo, holder.ItemImage);
						}
					}
				}
			}

		}
		else {
			// A null or empty list has a single cell, the add button.
			holder.ItemImage.setImageResource(R.drawable.addpic);
		}

		return convertView;
	}

	private static class GridHolder {
		ImageView ItemImage;
	}

}

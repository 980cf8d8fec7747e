/*
 * Shows a user's profile photos in a grid, optionally followed by an "add picture" cell, up to
 * UserInfoEditActivity.imgCount photos. The isEdite flag given at construction and the tag set
 * through setTag both change getCount: tag 1 drops the add cell, and isEdite decides whether an
 * empty list shows the add cell or nothing. getView reuses cells through a GridHolder, cancels and
 * clears whatever a recycled cell was showing, then loads the photo by preferring the local path
 * over the server's small image. Photos load with rounded corners and a default picture while
 * loading, on empty path and on failure.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.ui.UserInfoEditActivity;
import com.sec.uskytecsec.view.GaldatiaGridView;

import java.util.List;

/**
 * 用用户头像信息适配器
 * 
 */
public class UserImgGridAdapter extends GaldatiaAdapter {

	private Context context;
	private List<UserImage> list;
	private LayoutInflater mInflater;
	private GridView gridview;
	/** 用于标记是否编辑 */
	private boolean isEdite;
	/** 如果tag=0表示点击添加图片的，如果tag=1是点击查看大图 */
	private int tag;

	/**
	 * The grid arrives as a GaldatiaGridView but is stored in a GridView field.
	 */
	public UserImgGridAdapter(Context context, List<UserImage> list, GaldatiaGridView gridview,
			boolean isEdite) {
		this.list = list;
		this.context = context;
		this.gridview = gridview;
		this.isEdite = isEdite;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() != 0) {
			// Below the limit the add cell is appended, unless tag is 1, e.g. 2 photos give 3
			// cells with tag 0 and 2 with tag 1; at or above the limit the count is just the
			// photos.
			if (list.size() < UserInfoEditActivity.imgCount) {
				if (getTag() == 1) {
					return list.size();
				}
				return list.size() + 1;
			} else {
				return list.size();
			}

		} else {
			// An empty or null list shows only the add cell while editing, and no cells otherwise.
			if (isEdite) {
				return 1;
			}
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		if (list == null) {// 没有图片
			if (tag == 1) {
				return R.drawable.addpic;
			}
			return R.drawable.addpic;
		} else if (position >= list.size()) {// 点击最后一个
			if (tag == 1) {
				return list.get(position);
			}
			return R.drawable.addpic;
		} else {
			return list.get(position);
		}
	}
	
	/**显示用的options，用于头像异步图片加载*/ 
    DisplayImageOptions options=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.myschool_default_pic)
            .showImageForEmptyUri(R.drawable.myschool_default_pic)
            .showImageOnFail(R.drawable.myschool_default_pic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();


	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder;
		if (convertView == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.detail_item, null);
			holder = new GridHolder();
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// 复用的视图先清除上一次的图片和背景
		imageLoader.cancelDisplayTask(holder.ItemImage);
		holder.ItemImage.setImageDrawable(null);
		holder.ItemImage.setBackgroundResource(0);
		// 列表中异步加载图片，如果存在本地加载本地的，如果不存加载网络图片
		if (list != null && list.size() != 0) {
			// When the list holds exactly the limit, all cells are photos and no add cell is
			// checked for.
			if (list.size() == UserInfoEditActivity.imgCount) {
				String photo = list.get(position).getPicPath();

				// A locally chosen picture wins; the server's small image is only used when no
				// local path is set.
				if (TextUtils.isEmpty(photo)) {
					photo = list.get(position).getServerPicSmallPath();
				}
				if (!TextUtils.isEmpty(photo)) {
					if (photo.startsWith("http")) {
						imageLoader.displayImage(photo, holder.ItemImage,options);
					} else { 
						imageLoader.displayImage("file://" + photo, holder.ItemImage,options);
					}
				}

			} else {
				if (position == list.size()) {
					// The add cell is drawn as a background, not as the image, which is why the
					// background is reset above.
					holder.ItemImage.setBackgroundResource(R.drawable.addpic);
				} else {
					String photo = list.get(position).getPicPath();
					if (TextUtils.isEmpty(photo)) {
						photo = list.get(position).getServerPicSmallPath();
					}
					if (!TextUtils.isEmpty(photo)) {
						if (photo.startsWith("http")) {
							imageLoader.displayImage(photo, holder.ItemImage,options);
						} else {
							imageLoader.displayImage("file://" + photo, holder.ItemImage,options);
						}
					}
				}
			}

		} else {
			holder.ItemImage.setBackgroundResource(R.drawable.addpic);
		}

		return convertView;
	}

	private static class GridHolder {
		ImageView ItemImage;
	}

}

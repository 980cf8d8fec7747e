/*
 * Shows the members of an activity in a grid, each cell holding the member's photo and a small sex
 * icon. getView inflates a member cell once, caches both image views in a GridHolder, and asks the
 * image loader for the photo URL from the member and for one of two drawable resources chosen by
 * the member's sex. getCount and getItem read the list passed to the constructor directly.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.view.GaldatiaGridView;

import java.util.List;

/**
 * 活动成员头像适配器
 * 
 */
public class UserMemberListGirdAdapter extends GaldatiaAdapter {

	private Context context;
	private List<ActionUser> list;
	private LayoutInflater mInflater;
	private GridView gridview;
	private int tag;
	
	/**显示用的options，用于头像异步图片加载*/ 
    DisplayImageOptions options=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    
	/**
	 * Declared here with the loader's shared instance from getInstance, hiding any field of the
	 * same name in the parent.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public UserMemberListGirdAdapter(Context context, List<ActionUser> list, GaldatiaGridView gridview) {
		this.list = list;
		this.context = context;
		this.gridview = gridview;
	}
	
	 
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int getCount() {
		// A null list throws here, since no null check is made.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return list.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder;
		if (convertView == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.action_user_member_img, null);
			holder = new GridHolder();
			holder.UserImage = (ImageView) convertView.findViewById(R.id.member_list_photo);
			holder.UserSex = (ImageView) convertView.findViewById(R.id.member_list_sex);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		//获取数据
		ActionUser actonUser = list.get(position);
		String userPhoto = actonUser.getPhoto();
		imageLoader.displayImage(userPhoto, holder.UserImage, options);
		// Only a sex of "0" shows the boy icon; any other value, including null, shows the girl
		// icon.
		if("0".equals(actonUser.getSex())){
			String userSex="drawable://"+ R.drawable.icon_sexboy;
			imageLoader.displayImage(userSex, holder.UserSex, options);
		}else{
			String userSex="drawable://"+ R.drawable.icon_sexgirl;
			imageLoader.displayImage(userSex, holder.UserSex, options);
		}
		 
		  
		return convertView;
	}

	private static class GridHolder {
		ImageView UserImage;
		ImageView UserSex;
	}

}

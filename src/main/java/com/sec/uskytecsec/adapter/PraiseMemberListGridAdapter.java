/*
 * Shows the avatars of praise members as a grid, one cell per Praise in mList. Each avatar path is
 * prefixed with the server address and passed to the Universal Image Loader with rounded-corner
 * options. A holder kept in the view tag avoids repeated lookups on recycled cells.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.List;

public class PraiseMemberListGridAdapter extends GaldatiaAdapter {
	
	protected static final String TAG = "PraiseMemberListGridAdapter";
	private LayoutInflater mInflater;
	private Context context;
	private List<Praise> mList;
	private GridView gridView;
	private int tag;
	
	/**
	 * One default picture covers loading, an empty URI and failure; images are cached in memory
	 * and on disk and drawn with a corner radius of 10.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.myschool_default_pic)      //设置图片在下载期间显示的图片  
	.showImageForEmptyUri(R.drawable.myschool_default_pic)   //设置图片Uri为空或是错误的时候显示的图片  
	.showImageOnFail(R.drawable.myschool_default_pic)         //设置图片加载或解码过程中发生错误显示的图片    
	.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中  
	.considerExifParams(true)                           //是否考虑JPEG图像EXIF参数（旋转，翻转）  
	.displayer(new RoundedBitmapDisplayer(10))  //是否设置为圆角，弧度为多少  
	.build();    
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public PraiseMemberListGridAdapter(List<Praise> mList, Context context, GridView gridView) {
		this.mList = mList;
		this.context = context;
		this.gridView = gridView;
	}
	
	/**
	 * A caller-set int, stored and returned as is.
	 */
	public int getTag() {
		return tag;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			// The inflater is fetched from the system service only when a cell is first inflated.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.myinterview_praise_member_item, null);
			holder = new GridHolder();
			holder.UserImage = (ImageView) convertView.findViewById(R.id.member_list_photo);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		final Praise praiseMember = mList.get(position);
		String url=praiseMember.getUserPhoto();
		// An empty path stays empty and hides the image below. A null path is not equal to "", so
		// it becomes the server address plus "/null" and passes the emptiness check.
		if(!"".equals(url)){
			url=UrlBank.getLocalIp()+"/"+url;
		}
		LogUtil.debugI(TAG, ""+url);
		
		if(TextUtils.isEmpty(url)){
			holder.UserImage.setVisibility(View.GONE);
		}else{
			holder.UserImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(url,holder.UserImage,options);
		}
		
		return convertView;
	}
	

	private static class GridHolder {
		ImageView UserImage;
	}
}

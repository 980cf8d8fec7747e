package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.TimeUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.view.XRTextView;

import java.io.File;
import java.util.List;

/**
 * 资讯适配器
 * 
 */
public class UnewsAdapter extends GaldatiaAdapter {
	private static final String TAG = "UnewsAdapter";
	private Context mContext;
	private LayoutInflater mFlater;
	/**
	 * Declared as a list of any type, but getView casts each element to News, so any other element
	 * type fails with ClassCastException.
	 */
	private List<? extends Object> mList;
	
	/**显示用的options，用于头像异步图片加载*/ 
    DisplayImageOptions options1=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.myschool_default_pic)
            .showImageForEmptyUri(R.drawable.myschool_default_pic)
            .showImageOnFail(R.drawable.myschool_default_pic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(15))
            .build();
    
    /**显示用的options，用于资讯图片异步图片加载*/ 
    DisplayImageOptions options2=new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image)
            .build();
	
	public UnewsAdapter(Context context, List<? extends Object> notices) {
		mFlater = LayoutInflater.from(context);
		mContext = context;
		mList = notices;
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
		// The position doubles as the id, so ids do not stay the same when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mFlater.inflate(R.layout.school_news_item, null);
			holder = new ViewHolder();
			holder.school_new_content = (XRTextView) convertView.findViewById(R.id.school_new_content);
			holder.school_new_tittle = (TextView) convertView.findViewById(R.id.school_new_tittle);
			holder.school_new_tittle1 = (TextView) convertView.findViewById(R.id.school_new_tittle1);
			holder.school_new_time = (TextView) convertView.findViewById(R.id.school_new_time);
			holder.school_new_ico = (ImageView) convertView.findViewById(R.id.school_new_ico);
			holder.u_news_icon = (ImageView) convertView.findViewById(R.id.u_news_icon);
			holder.school_new_photo_iv = (ImageView) convertView.findViewById(R.id.school_new_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News mNews = (News) mList.get(position);
		// File.separator is "/" on Android, so this builds the same base-plus-path URL as the
		// plain slash used for the second image.
		String photo=UrlBank.getLocalIp()+File.separator+mNews.getUserPhoto();
		String siginature = mNews.getUserName();
		if (!TextUtils.isEmpty(siginature)) {
			// Names longer than 16 characters are cut to 16 and followed by "...". For example, a
			// 20-character name shows as 19 characters. An empty or null name skips setText.
			if (siginature.length() > 16) {
				holder.school_new_tittle.setText(siginature.substring(0, 16) + "...");
			} else {				
				holder.school_new_tittle.setText(siginature);
			}
		}
		
		// The "" + prefix turns a null content into the text "null" instead of throwing.
		holder.school_new_content.setText(
				TextHelper.formatImage("" + mNews.getContent(), mContext));
		LogUtil.debugI(TAG,""+photo);
		holder.school_new_time.setText(TimeUtil.getNoticeTime(mNews .getTime()));
		LogUtil.debugI(TAG, "时间======="+TimeUtil.getNoticeTime(mNews .getTime()));
		// Any nonzero unread count shows the marker, negative values included.
		if(mNews.getUnreadNum()!=0){
			holder.u_news_icon.setVisibility(View.VISIBLE);
		} else {
			holder.u_news_icon.setVisibility(View.GONE);
		}
		// Avatars use options1, with corners rounded at radius 15 and the default picture. The
		// second image uses options2, which shows the download placeholder while loading, for an
		// empty URI and on failure.
		imageLoader.displayImage(photo, holder.school_new_ico,options1);
		String photoType =UrlBank.getLocalIp()+"/"+mNews.getEventId();
		imageLoader.displayImage(photoType, holder.school_new_photo_iv,options2);
		holder.school_new_tittle1.setText(mNews.getEventPhoto());
		return convertView;
	}

	static class ViewHolder {
		private TextView school_new_tittle;
		private TextView school_new_tittle1;
		private XRTextView school_new_content;
		private TextView school_new_time;
		private ImageView u_news_icon;
		private ImageView school_new_ico;
		private ImageView school_new_photo_iv;
	}
	
}

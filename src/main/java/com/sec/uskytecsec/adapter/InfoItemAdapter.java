/*
 * Shows a list of CommonMessage notices in info_item rows, hiding the title, picture or content
 * view when that field is empty. Pictures load through the inherited imageLoader with this class's
 * own options, from a URL built as UrlBank.getLocalIp, a slash, then the message's photo path.
 * Tapping a row's construct area opens ShowNoticesActivity with the notice URL and notice id as
 * extras. Only the two-argument constructor sets the list and inflater that getCount and getView
 * rely on.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.CommonMessage;
import com.sec.uskytecsec.ui.ShowNoticesActivity;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.List;

/**
 * 1.使用info_item布局展示通知信息 <br>
 * 
 * 2.处理当点击item的信息时，发送点击事件，跳转到详情页面展示具体信息.
 */
public class InfoItemAdapter extends GaldatiaAdapter {
	private List<CommonMessage> ilist;
	private LayoutInflater lif;
	private Context icontext;
	/** 日志调式TAG */
	private static final String TAG = "InfoItemAdapter";

	public InfoItemAdapter() {
	}

	public InfoItemAdapter(Context context, List<CommonMessage> list) {
		this.setIcontext(context);
		ilist = list;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ilist.size();
	}

	@Override
	public Object getItem(int position) {
		return ilist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final CommonMessage cmessage;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.info_item, null);
			
			holder.titletext = (TextView) convertView.findViewById(R.id.info_title);
			holder.ctime = (TextView) convertView.findViewById(R.id.info_time);
			holder.pic = (ImageView) convertView.findViewById(R.id.info_image);
			holder.content = (TextView) convertView.findViewById(R.id.info_content);
			holder.more = (RelativeLayout) convertView.findViewById(R.id.info_more);
			holder.construct = (LinearLayout) convertView.findViewById(R.id.info_construct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		cmessage = ilist.get(position);
		String ctime = cmessage.getCrtime();
		if(TextUtils.isEmpty(ctime) == false)
		holder.ctime.setText(TextHelper.shortTime(ctime));
		
		String title = cmessage.getTitle();
		if (TextUtils.isEmpty(title) == false) {
			holder.titletext.setVisibility(View.VISIBLE);
			holder.titletext.setText(cmessage.getTitle());
		}else{
			holder.titletext.setVisibility(View.GONE);
		}
		String photo = cmessage.getPhoto();
		
		if (TextUtils.isEmpty(photo) == false) {
			holder.pic.setVisibility(View.VISIBLE);
			String url_photo = UrlBank.getLocalIp() + "/" + cmessage.getPhoto();
			imageLoader.displayImage(url_photo, holder.pic, options);
			
			holder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			holder.pic.setVisibility(View.GONE);
		}
		String content = cmessage.getContent();
		if(TextUtils.isEmpty(content) == false){
			// Content gets at most 2 lines when the row has neither picture nor title, and 3 lines
			// otherwise.
			if((TextUtils.isEmpty(photo) && TextUtils.isEmpty(title))){
				holder.content.setMaxLines(2);
			}else{
				holder.content.setMaxLines(3);
			}
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(cmessage.getContent());
		}else{
			holder.content.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind so that a click uses this position's message,
		// captured through the final cmessage, rather than the message a recycled row showed
		// before.
		holder.construct.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(icontext, ShowNoticesActivity.class);
				String url = cmessage.getUrl();
				// The user id is appended at the very end of the URL, so a URL ending in userId=
				// gets the current user's id as that parameter's value.
				if (url.contains("userId=")) {
					url += GaldaTiaData.getUserData().getUserId();
				}
				LogUtil.debugI(TAG, "url=" + url);
				// The notice id travels under the extra key bge alongside the url extra.
				intent.putExtra("url", url);
				String bge = cmessage.getNoticeId();
				intent.putExtra("bge", bge);
				icontext.startActivity(intent);
			}});
		return convertView;
	}
	
	class ViewHolder{
		TextView titletext;
		TextView ctime;
		ImageView pic;
		TextView content;
		RelativeLayout more;
		LinearLayout construct;
	}
	/**
	 * Shows myschool_default_pic while loading, for an empty URI and on failure, and caches loaded
	 * images in memory and on disk; getView passes this field to displayImage.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.myschool_default_pic)
	.showImageForEmptyUri(R.drawable.myschool_default_pic)
	.showImageOnFail(R.drawable.myschool_default_pic)
	.cacheInMemory(true).cacheOnDisk(true).build();

	public Context getIcontext() {
		return icontext;
	}

	/**
	 * Sets the context that the click handler uses to start the notice activity.
	 */
	public void setIcontext(Context icontext) {
		this.icontext = icontext;
	}

}

/*
 * Shows the comments of one feed entry as list rows with name, short time, formatted text and
 * avatar, recycling rows through a ViewHolder tag. Before binding, a stored remark name for the
 * commenter, when present, replaces the user name inside the Comment object itself, so both the
 * row and a later avatar tap use it. Avatars load through the inherited imageLoader with options
 * built in the constructor, and a tap opens either the user's own info screen or the commenter's
 * detail.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsFeedDetailAdapter  extends  GaldatiaAdapter{
	private static final String TAG = "NewsFeedDetailAdapter";
	private  List<Comment> mList;
	private  LayoutInflater mInflater;
	private ListView mListView;
	private Context mContext;
	public NewsFeedDetailAdapter(Context mContext,List<Comment> mList,ListView mListView){
		this.mList=mList;
		this.mListView=mListView;
		mInflater=LayoutInflater.from(mContext);
		this.mContext=mContext;
		 // Overwrites the inherited options for this adapter: the default school picture is shown
		 // while loading, for an empty path and on failure; images are cached in memory and on
		 // disk; corners are rounded with a radius of 4.
		 options = new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
		 .showImageOnLoading(R.drawable.myschool_default_pic)
		// 设置图片Uri为空或是错误的时候显示的图片
		 .showImageForEmptyUri(R.drawable.myschool_default_pic)
		// 设置图片加载或解码过程中发生错误显示的图片
		// 设置下载的图片是否缓存在内存中
		 .showImageOnFail(R.drawable.myschool_default_pic).cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		 .cacheOnDisk(true)
		// 设置是否图片加入圆边
		.displayer(new RoundedBitmapDisplayer(4)).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// Logs an analytics event on every getView call, which includes re-binding recycled rows
		// while scrolling, so it counts bindings rather than comments.
		MobclickAgent.onEvent(mContext, "ID_POST_LRVW");
		
		ViewHolder holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.newsfeed_listitem, null);
			holder=new ViewHolder();
			holder.news_content_TV=(TextView) convertView.findViewById(R.id.news_content_TV);
			holder.news_time_TV=(TextView) convertView.findViewById(R.id.news_time_TV);
			holder.news_username_TV=(TextView) convertView.findViewById(R.id.news_username_TV);
			holder.news_user_img_IV = (ImageView) convertView.findViewById(R.id.news_user_img_IV);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final Comment comment = mList.get(position);
		String readyName = RemarkService.getMarkName(comment.getUserId());
		if (StringUtils.isNotEmpty(readyName)) {
			// Writes the remark name into the Comment held in mList, so it stays for later binds
			// and is the name the avatar tap passes on.
			comment.setUserName(readyName);
		}
		holder.news_username_TV.setText(PubUtil.subString(comment.getUserName()));
		holder.news_time_TV.setText(TextHelper.shortTime(comment.getCrtime()));
		holder.news_content_TV.setText(TextHelper.formatImage(comment.getContent(),
				mContext));

		String photo =comment.getPhoto();

		LogUtil.debugI(TAG, photo+"");

		// A null or empty photo hides the avatar; visibility is set on both paths because a
		// recycled row may carry the previous row's state.
		if (!TextUtils.isEmpty(photo)) {
			holder.news_user_img_IV.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					photo, holder.news_user_img_IV,
			 options);
		}else {
			holder.news_user_img_IV.setVisibility(View.GONE);
		}
		setUserIamgeOnClick(comment,holder);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView news_content_TV; // 内容
		TextView news_time_TV; // 时间
		TextView news_username_TV;// 用户名
		
		ImageView news_user_img_IV;
	}
	// 图片下载回调

		private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

			@Override
			public void loadImage(Bitmap mBitmap, String mImagePath) {
				ImageView mImageView = (ImageView) mListView
						.findViewWithTag(mImagePath);
				if (mImageView != null) {
					mImageView.setImageBitmap(mBitmap);
				}

			}
		};
		
		/**
		 * Compares the commenter with the logged-in user's id: a match opens UserInfoActivity,
		 * otherwise saveWhereCome(1) is recorded and startUserDetail gets the commenter's id, name
		 * and photo.
		 */
		private void setUserIamgeOnClick(final Comment mComment,ViewHolder holder) {
			
			holder.news_user_img_IV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (mComment.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
						Intent intent = new Intent(mContext,UserInfoActivity.class);
						mContext.startActivity(intent);
					}else {
						GaldaTiaData.getUserData().saveWhereCome(1);
						 PubUtil.startUserDetail(mContext, mComment.getUserId(),
								 mComment.getUserName(), mComment.getPhoto(),"1");
					}
					
				}
			});
			
		}


}

package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.ArrayList;

/**
 * Lists praise notices for the user's posts, one row per Praise, with an unread marker.
 */
public class UnReaderPraiseAdapter extends GaldatiaAdapter {
	private Context mContext;
	private ArrayList<Praise> mPraises;
	private LayoutInflater mFlater;
	private ListView mListView;
	/**
	 * Every getView call overwrites this, so it holds whichever row was bound last.
	 */
	private Praise praise = null;
	 
	 /**
	  * No placeholder images are set here, so loading, empty and failed states have no drawable of
	  * their own.
	  */
	 DisplayImageOptions options = new DisplayImageOptions.Builder() 
     .cacheInMemory(true) 
     .cacheOnDisk(true) 
     .considerExifParams(true) 
     .displayer(new SimpleBitmapDisplayer())  
     .build(); 
     
	public UnReaderPraiseAdapter(Context context, ArrayList<Praise> Praises,
			ListView listView) {
		super();
		mContext = context;
		mPraises = Praises;
		mFlater = LayoutInflater.from(context);
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mPraises.size();
	}

	@Override
	public Object getItem(int position) {
		return mPraises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseHolderView holder = null;
		if(convertView==null) {
			holder = new PraiseHolderView();
			convertView = mFlater.inflate(R.layout.uschool_unread_item,
					null);
			holder.headPhoto = (ImageView) convertView
					.findViewById(R.id.uschool_news_user_img_IV);
			holder.content = (TextView) convertView
					.findViewById(R.id.uschool_news_content_TV);
			holder.name = (TextView) convertView
					.findViewById(R.id.uschool_news_username_TV);
			holder.time = (TextView) convertView
					.findViewById(R.id.uschool_news_time_TV);
			holder.uschool_news_content_tv = (TextView) convertView
					.findViewById(R.id.uschool_news_content_tv);
			holder.uschool_news_content_tv2 = (TextView) convertView
					.findViewById(R.id.uschool_news_content_tv2);
			holder.uschool_news_content_iv = (ImageView) convertView
					.findViewById(R.id.uschool_news_content_iv);
			holder.uschool_news_icon = (ImageView) convertView.findViewById(R.id.uschool_news_icon);
			convertView.setTag(holder);
		}else {
			holder = (PraiseHolderView) convertView.getTag();
		}
		praise = mPraises.get(position);
		holder.uschool_news_content_tv.setText("您的动态被赞了");
		holder.uschool_news_content_tv2.setText(PubUtil.subString(praise.getContent()));
		String userId = praise.getUserId();
		// A stored remark name takes priority. An empty or null one falls back to the name sent
		// with the praise.
		String name = RemarkService.getMarkName(userId);
		if(TextUtils.isEmpty(name)){
			name = praise.getUserName();
		}
		holder.name.setText(name);
		holder.time.setText(praise.getPraiseTime());
		// getUnreadNum must not be null. Only "1" shows the unread icon.
		if(!praise.getUnreadNum().equalsIgnoreCase("1")){
			holder.uschool_news_icon.setVisibility(View.GONE);
		} else {
			holder.uschool_news_icon.setVisibility(View.VISIBLE);
		}
		
		// Paths are relative to UrlBank.getLocalIp() and joined with "/". A null path becomes the
		// text "null" in the URL.
		String photoPath = UrlBank.getLocalIp()+"/"+praise.getPhoto();
		//将网络存储的图片加载到ImageView中  
	     imageLoader.displayImage(photoPath,holder.uschool_news_content_iv, options);  
		String userPhoto = UrlBank.getLocalIp()+"/"+praise.getUserPhoto();
		// The avatar uses the options inherited from GaldatiaAdapter, not the local field.
		imageLoader.displayImage(userPhoto, holder.headPhoto, super.options);  
		return convertView;
	}
	
	private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {
			// Matches only a view whose tag equals the image path. When none is found, e.g.
			// because the row was recycled, the bitmap is dropped.
			ImageView imgView = (ImageView) mListView
					.findViewWithTag(imagePath);
			if (imgView != null){
				imgView.setImageBitmap(bitmap);
			}		
		}
	};
	
}

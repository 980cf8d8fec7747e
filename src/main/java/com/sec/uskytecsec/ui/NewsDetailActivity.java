/*
 * Shows one notice whose details arrive as Intent extras, and tells the server it has been read.
 * onCreate binds the views, reads the extras and fills in the title, content, date and optional
 * image. It then sets result code 20 for the caller and opens the shared preference store before
 * sendState reads it. sendState checks a flag kept per message and per user; while the flag is
 * true or missing it calls sendHaveReadState, whose success callback stores false so later
 * openings of the same notice skip the request. Tapping the image opens ImageBigActivity with both
 * the small and large image URLs.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.PhotoAdapter;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

public class NewsDetailActivity extends BaseActivity {
	
	private static final String TAG = "NewsDetailActivity";
	public static final String NEWSDETAIL_TITLE="NEWSDETAIL_TITLE";
	public static final String NEWSDETAIL_CONTENT="NEWSDETAIL_CONTENT";
	public static final String NEWSDETAIL_TIME="NEWSDETAIL_TIME";
	public static final String NEWSDETAIL_PHOTO="NEWSDETAIL_PHOTO";
	public static final String NEWSDETAIL_BIGPHOTO="NEWSDETAIL_BIGPHOTO";
	public static final String NEWSDETAIL_NOTICEID="NEWSDETAIL_NOTICEID";
	public static final String NEWSDETAIL_MSGID="NEWSDETAIL_MSGID";
	/**
	 * The TYPE extra holds the text shown in the title bar in onStart and is stored in title, not
	 * in titile.
	 */
	public static final String TYPE="type";  //标题
	/**
	 * Static, so all instances share it. It is created lazily in onCreate and must exist before
	 * sendState runs, since sendState reads it without a null check.
	 */
	private static SharedPreferences mPreference;
	
	private TextView mTitle;
	private TextView mContent;
	private TextView mTime;
	private ImageView news_detail_iv_photo;
	
	private GridView mPhotosGv;
	private PhotoAdapter photoAdapter;

	
	private String title;
	/**
	 * titile holds the notice heading shown in mTitle, while title holds the title bar text.
	 */
	private String titile;
	private String content;
	private String time;
	private String photo;
	private String bigPhoto;
	private String noticeId;
	private String msgId;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.myschool_default_pic) // 设置图片在下载期间显示的图片
	 .showImageForEmptyUri(R.drawable.myschool_default_pic)// 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.myschool_default_pic) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(10)) // 是否设置为圆角，弧度为多少
	.build(); // 构建完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_newsdetail);
		init();
		titile =  getIntent().getStringExtra(NEWSDETAIL_TITLE);
		content =  getIntent().getStringExtra(NEWSDETAIL_CONTENT);
		time =  getIntent().getStringExtra(NEWSDETAIL_TIME);
		photo =  getIntent().getStringExtra(NEWSDETAIL_PHOTO);
		bigPhoto = getIntent().getStringExtra(NEWSDETAIL_BIGPHOTO);
		noticeId = getIntent().getStringExtra(NEWSDETAIL_NOTICEID);
		msgId = getIntent().getStringExtra(NEWSDETAIL_MSGID);
		title = getIntent().getStringExtra(TYPE);
		LogUtil.debugI(TAG, "id=="+noticeId+","+msgId); 
		setData();
		// 20 is the result code NewsListActivity.onActivityResult reacts to by refreshing its
		// adapter.
		setResult(20);
		if (mPreference == null) {
			mPreference = getSharedPreferences(
					"uskytecsec_preference_test", Context.MODE_PRIVATE);
		}
		sendState();
	}

	/**
	 * 该通知是否已读
	 */
	private void sendState() {
		// The key is msgId followed by the user id, so each user on the device has a separate flag
		// per message. A missing key defaults to true, which means the read state has not been
		// reported yet.
		boolean isSend = mPreference.getBoolean(msgId+GaldaTiaData.getUserData().getUserId(),true);
		if (isSend) {
			LogUtil.debugI(TAG, "提交已读状态");
			sendHaveReadState();
		}
	}
	
	private void sendHaveReadState(){
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("noticeId", "" + noticeId);
		RequestServerData.haveReadMessage(params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI(TAG, "已读状态提交成功" + t);
						// The flag is cleared only on success; after a failure nothing is stored,
						// so the next opening of this notice sends the request again.
						SharedPreferences.Editor editor = mPreference.edit();
						editor.putBoolean(msgId+GaldaTiaData.getUserData().getUserId(),
								false);
						editor.commit();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG, "访问失败" + errorNo);
					}
				
				});
	}

	private void setData(){
		mTitle.setText(titile);
		// The three leading spaces indent the first line of the body text.
		mContent.setText("   "+content);
		// Only the text before the first space is kept, so a value like "A 10:30" is shown as "A".
		time = time.split(" ")[0];
		mTime.setText(time);
		
		// The image view is made visible, loaded and made clickable only when a photo path was
		// passed in.
		if(!TextUtils.isEmpty(photo)){
			LogUtil.debugI(TAG, "测试通知的图=="+photo+";大图为=="+bigPhoto);
			news_detail_iv_photo.setVisibility(View.VISIBLE);		
			// Both paths arrive relative and are prefixed with the server base from UrlBank plus a
			// slash; the click listener below reads these prefixed fields when it runs.
			photo = UrlBank.getLocalIp()+"/"+photo;
			bigPhoto = UrlBank.getLocalIp()+"/"+bigPhoto;
			imageLoader.displayImage(photo,news_detail_iv_photo, options);
			news_detail_iv_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsDetailActivity.this,ImageBigActivity.class);
					intent.putExtra("isCome",true);
					intent.putExtra("small_image",""+photo);
					intent.putExtra("big_image", ""+bigPhoto);
					startActivity(intent);
				}
			});
	   }
	}

	
	private void init(){
		mTitle = (TextView)findViewById(R.id.newsdetail_tv_title);
		mContent = (TextView)findViewById(R.id.newsdetail_tv_content);
		mTime = (TextView)findViewById(R.id.newsdetail_tv_time);
		mPhotosGv = (GridView)findViewById(R.id.newsdetail_photos_gv);
		news_detail_iv_photo = (ImageView)findViewById(R.id.news_detail_iv_photo);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The left button, with empty text, closes the screen; the right button is hidden and the
		// bar shows the text from the TYPE extra.
		mTitlePane.setLeftButtonTextAndListener("",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitlePane.getRightButton().setVisibility(View.INVISIBLE);
		mTitlePane.setTitle(title);
	}
	
	
	
}

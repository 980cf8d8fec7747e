/*
 * Shows one picture full screen, picked from intent extras. When isCome is true and a big path is
 * given, a cached copy named after the path's last segment is shown if it is present and
 * non-empty. Otherwise the picture is downloaded to that cache file, with the small image and a
 * progress ring shown until the big image replaces them. When isCome is false, bigPath is shown
 * directly as a local file. Tapping the photo or its frame closes the screen, and init must run
 * before any display step because it binds the views.
 */
package com.sec.uskytecsec.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.jalsalor.http.JackHttp;
import com.jalsalor.http.task.AjaxCallBack;
import com.galdatia.bitmapfun.widget.CircleProgress;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @描述:查看大图
 */
public class ImageBigActivity extends BaseActivity {
	private static final String TAG = "ImageBigActivity";
	/**
	 * Intent extra keys; both values are read as CharSequence and cast to String.
	 */
	public static final String SMALL_PATH = "small_image";
	public static final String BIG_PATH = "big_image";
	private PhotoView uschool_look_bigpic_IV;
	private String bigPath;
	private String smallPath;

	CircleProgress mCircleProgress;
	JackHttp mjackHttp;
	private ImageView iv_small;
	private FrameLayout bigImage_frame;
	/**
	 * Cache target for the download; it stays null when bigPath is empty.
	 */
	String FilePath;
	/**
	 * Defaults to true when the extra is absent.
	 */
	private boolean isCome;

	/**
	 * One placeholder drawable covers loading, an empty URI and failure, and bitmaps are not kept
	 * in memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.uschool_chat_download_image_vertical) //
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image_vertical) //
			.showImageOnFail(R.drawable.uschool_chat_download_image_vertical) //
			.bitmapConfig(Bitmap.Config.ARGB_8888) //
			.cacheInMemory(false) //
			.displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_look_bigpic);
		isCome = this.getIntent().getBooleanExtra("isCome",true);
		if(isCome){
			smallPath = (String)this.getIntent().getCharSequenceExtra(SMALL_PATH);
			LogUtil.debugI("smallPath", ""+smallPath);
		}
		bigPath = (String)this.getIntent().getCharSequenceExtra(BIG_PATH);
		LogUtil.debugI("bigPath", ""+bigPath);
		
		if( !TextUtils.isEmpty(bigPath)){
			// For example, "img/2/c.jpg" gives SDCARD_CACHE_IMG_PATH + "/c.jpg"; with no slash,
			// lastIndexOf gives -1 and substring(0) keeps the whole string.
			FilePath = ImageUtil.SDCARD_CACHE_IMG_PATH+"/"+bigPath.substring(bigPath.lastIndexOf("/")+1);
		}
		LogUtil.debugI("FilePath", ""+FilePath);
		
		// Binds the views and creates the downloader used below.
		init();
		
		
		if(isCome){
			if (!TextUtils.isEmpty(bigPath)) {
				
				File file = new File(FilePath);
				// A zero-length file counts as missing, so an empty leftover never hides a needed
				// download.
				if(file.exists()&&file.length()!=0){
					LogUtils.i("本地存在");
					//存储本地
					uschool_look_bigpic_IV.setVisibility(View.VISIBLE);
					supperImageLoader.displayImage("file://" + file.getPath(), uschool_look_bigpic_IV);
					
				}else{
					// Also true when the file does not exist, since length() is then 0; delete
					// then simply returns false.
					if(file.length()==0){
						file.delete();
					}
					//网络下载
					if(!bigPath.startsWith("http")){
						bigPath = UrlBank.getLocalIp()+"/"+bigPath;
					}
					LogUtils.i("网络加载");
					mjackHttp.download(bigPath, FilePath, new AjaxCallBack<File>(){
	                	
						@Override
						public boolean isProgress() {
							return true;
						}

						@Override
						public int getRate() {
							return 10;
						}
						
						@Override
						public AjaxCallBack<File> progress(
								boolean progress, int rate) {
							return super.progress(true, 10);
						}

						@Override
						public void onStart() {
							super.onStart();
							LogUtils.i("onStart-->>");
							// The small image stands in while the big one downloads.
							iv_small.setVisibility(View.VISIBLE);
							supperImageLoader.displayImage(smallPath, iv_small, options);
							mCircleProgress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							LogUtils.i("onLoading-->>");
							// Whole percent, e.g. 2500 of 10000 bytes gives 25.
							big_Progress = (int) (current * 100 / count);
							mCircleProgress.setMainProgress(big_Progress);
							
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							LogUtils.i("onSuccess-->>");
							// The ring and preview are hidden, and the big image is loaded from
							// the file just written.
							mCircleProgress.setVisibility(View.GONE);
							uschool_look_bigpic_IV.setVisibility(View.VISIBLE);
							supperImageLoader.displayImage("file://" + t.getPath(), uschool_look_bigpic_IV, options);
							iv_small.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							LogUtils.i("onFailure-->>");
							super.onFailure(t, errorNo, strMsg);
							// A partly written file must not be taken for a finished download later.
							new File(FilePath).delete();
							mCircleProgress.setVisibility(View.GONE);
						}
						
	                });
				}
	
			} 
			else {
				// With no big path, only the small image is shown.
				iv_small.setVisibility(View.VISIBLE);
				supperImageLoader.displayImage(smallPath, iv_small, options);
			}
		}else{
			uschool_look_bigpic_IV.setVisibility(View.VISIBLE);
			supperImageLoader.displayImage("file://" + bigPath, uschool_look_bigpic_IV);
		}
	}
	
	/**
	 * Last download percentage, 0 to 100, pushed to the progress ring.
	 */
	int big_Progress;
	private void init(){
		mCircleProgress = (CircleProgress) findViewById(R.id.roundBar_prs);
		mjackHttp = new JackHttp();
		
		iv_small = (ImageView)findViewById(R.id.iv_small);
		bigImage_frame = (FrameLayout)findViewById(R.id.bigImage_frame);
		bigImage_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uschool_look_bigpic_IV = (PhotoView) findViewById(R.id.uschool_look_bigpic_see);
		// Lets the user zoom out to half size.
		uschool_look_bigpic_IV.setMinScale((float)0.5);
		uschool_look_bigpic_IV.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
			@Override
			public void onViewTap(View view, float x, float y) {
				// Clears the loader's memory cache before the screen closes.
				supperImageLoader.clearMemoryCache();
				finish();
			}
			
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * @描述:点击事件监听器
	 */
	private class PhotoTapListener implements
			PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			finish();
			supperImageLoader.clearMemoryCache();
		}
	}
	
	
}

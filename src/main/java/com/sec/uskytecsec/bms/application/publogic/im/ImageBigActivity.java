/*
 * Full-size image viewer launched with big_image and small_image extras. When the big image
 * already exists as a non-empty file under FileStorage.a().c() + AppConfig.r, it is decoded into
 * photoView. Otherwise a relative path first gets the ApiUrls.c() prefix, and the request chain on
 * HttpClient receives an AsyncHandler given the same folder and file name. With no big path, the
 * small image is shown through imageLoader; with isCome false, the file at filePath is shown
 * directly. Tapping the frame finishes the screen.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.jalsalor.http.HttpHelper;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.bitmapfun.preview.PhotoView;
import com.galdatia.bitmapfun.widget.CircleProgress;

import java.io.File;

public class ImageBigActivity extends BaseActivity { // 显示大图界面
	/**
	 * One drawable serves for loading, empty and failed loads, and the bitmap is kept out of the
	 * memory cache; these options are used only for the small-image fallback.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image_vertical)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image_vertical)
			.showImageOnFail(R.drawable.uschool_chat_download_image_vertical).bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	
	CircleProgress progressView;
	HttpHelper httpHelper;
	String smallImagePath, filePath;
	private String bigImagePath;
	PhotoView photoView;
	ImageView smallImageView;
	/**
	 * Read from isCome, default true; false means the image is taken from local storage and no
	 * download is tried.
	 */
	private boolean fromCome;
	private FrameLayout frameLayout;
	int imageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_look_bigpic);

		fromCome = getIntent().getBooleanExtra("isCome", true);
		if (fromCome) {
			smallImagePath = (String) getIntent().getCharSequenceExtra("small_image");
			Logger.debug("smallPath", "" + smallImagePath);
		}
		bigImagePath = (String) getIntent().getCharSequenceExtra("big_image");
		Logger.debug("bigPath", "" + bigImagePath);
		if (!TextUtils.isEmpty(bigImagePath)) { // 将要保存的路径
			// The file name is the text after the last slash: "a/b/x.jpg" is saved as x.jpg in
			// that folder, and a path with no slash keeps its whole name because lastIndexOf gives
			// -1.
			filePath = FileStorage.a().c() + AppConfig.r + "/" + bigImagePath.substring(bigImagePath.lastIndexOf("/") + 1);
		}
		Logger.debug("FilePath", "" + filePath);

		initViews();

		if (fromCome) {
			if (!TextUtils.isEmpty(bigImagePath)) {
				// 首先要判断是否已经下载了
				File file = new File(filePath);
				if (file.exists() && file.length()!= 0) {
					photoView.setVisibility(View.VISIBLE);
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					photoView.setImageBitmap(bitmap);
				} else {
					// A zero-length file would not decode, so it is removed before the download;
					// for a missing file, length() is also 0 and delete() has nothing to remove.
					if (file.length() == 0) {
						file.delete();
					}
					// A path not starting with http gets ApiUrls.c() and a slash in front, so
					// "x/y.jpg" becomes ApiUrls.c() + "/x/y.jpg".
					if(!bigImagePath.startsWith("http")){
						bigImagePath = ApiUrls.c()+"/"+bigImagePath;
					}
					// The AsyncHandler gets the same folder and file name that make up filePath,
					// so a later visit finds the file through the first branch.
					HttpClient.d().a(bigImagePath)
					.a().b(new AsyncHandler(this, FileStorage.a().c()+AppConfig.r,bigImagePath.substring(bigImagePath.lastIndexOf("/") + 1)));
				}
				
			} else {
				smallImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(smallImagePath, smallImageView, displayOptions);
			}
		} else {
			photoView.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			photoView.setImageBitmap(bitmap);
		}

	}

	private void initViews() {
		progressView = (CircleProgress) findViewById(R.id.roundBar_prs);
		httpHelper = new HttpHelper();
		smallImageView = (ImageView) findViewById(R.id.iv_small);
		frameLayout = (FrameLayout) findViewById(R.id.bigImage_frame);
		frameLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		photoView = (PhotoView) findViewById(R.id.uschool_look_bigpic_see);
		photoView.setScaleLevel(0.5f);
		photoView.setOnPhotoTapListener(new PhotoTapCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	


}

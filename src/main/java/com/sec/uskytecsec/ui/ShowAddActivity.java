/*
 * Shows a local advertisement image whose path arrives in the "file" extra, loaded through the
 * image loader as a file URI. The close icon just finishes. The offer button opens
 * ShowNoticesActivity with a URL built from the current user's id and type "showAdd", then
 * finishes. The image file is deleted in onDestroy, so it does not outlive this screen.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.io.File;

/**
 * 广告显示页面
 */

public class ShowAddActivity extends BaseActivity {
	private static final String TAG = "ShowAddActivity";
	private ImageView show_add_close_iv;
	private RelativeLayout show_add_youhui_btn;
	private String filePath;
	/**
	 * Caches on disk only and uses a zero corner radius, so the picture is drawn with square
	 * corners.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
	private ImageView showadd_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_add);
		init();
		Intent intent = this.getIntent();
		filePath = intent.getStringExtra("file");
		String filefile = "file://" + filePath;
		LogUtil.debugI(TAG, "file==" + filePath);
		supperImageLoader.displayImage(filefile, showadd_iv, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including right after the offer button hands off to
		// ShowNoticesActivity.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
			LogUtil.debugI(TAG, "文件删除成功");
		}
	}

	private void init() {
		show_add_youhui_btn = (RelativeLayout) findViewById(R.id.show_add_youhui_btn);
		show_add_close_iv = (ImageView) findViewById(R.id.show_add_close_iv);
		show_add_close_iv.setOnClickListener(this);
		show_add_youhui_btn.setOnClickListener(this);
		showadd_iv = (ImageView) findViewById(R.id.iv_showadd);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_add_close_iv:
			finish();
			break;
		case R.id.show_add_youhui_btn:
			// ShowNoticesActivity
			Intent intent = new Intent(this, ShowNoticesActivity.class);
			intent.putExtra("url", ""
					+ UrlBank.getWapYouHui(GaldaTiaData.getUserData().getUserId()));
			// ShowNoticesActivity checks this type when its left title button is pressed and then
			// clears the per-user ad flag.
			intent.putExtra("type", "showAdd");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}

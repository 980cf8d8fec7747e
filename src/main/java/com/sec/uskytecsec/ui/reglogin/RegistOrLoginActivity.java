/*
 * Entry screen with a login button and a register button over a background image, which
 * supperImageLoader shows with memory and disc caching. Login opens UserLoginActivity and leaves
 * this screen on the back stack, while register opens RegistStepOneActivity and finishes this one.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.ui.UserLoginActivity;

public class RegistOrLoginActivity extends BaseActivity {
	private Button btReg;
	private Button btLogin;
	private ImageView rlBg;
	/**
	 * Display options for the single background image: cached in memory and on disc, and turned
	 * according to the EXIF orientation tags.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)//内存缓存
			.cacheOnDisc(true)//磁盘缓存
			.considerExifParams(true)
			.build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_view);
		// Must run before setOnClickListeners, because that method attaches handlers to the
		// buttons looked up here.
		setUpView();
		rlBg = (ImageView) findViewById(R.id.iv_regorlogin_bg);
		String imageUri = "drawable://2130837919";
		supperImageLoader.displayImage(imageUri, rlBg, options);
		setOnClickListeners();
		isShowWelcome();
	}
	private void isShowWelcome() {
	}
	
	private void setUpView() {
		btLogin = (Button) findViewById(R.id.bt_login_user_reg_view);
		btReg = (Button) findViewById(R.id.bt_regist_user_reg_view);
	}
	private void setOnClickListeners() {
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToActivity(UserLoginActivity.class);
				
			}
		});
		btReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToActivity(RegistStepOneActivity.class);
				// Finishing here means Back from the registration flow does not come back to this
				// chooser.
				finish();
			}
		});
	}

	
}

/*
 * Registration step where the user picks a head photo and a sex before going on to the user name
 * and password screen. The photo path comes from AppConfig2.regUser when returning from that
 * screen, or from the picker chain: onActivityResult forwards a cut or clipped image path as
 * message 200020, and handleMessage compresses it and keeps the compressed path in photoPath.
 * proceedWithSex then writes sex, user type and photo into the shared AppConfig2.regUser. It opens
 * RegInputUnPswActivity only when photoPath names an existing file and the network is up.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.login.RegInputUnPswActivity;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;

import java.io.File;

public class RegGenderSelectSexActivity extends BaseActivity{
	
	private CircleImageView headImage;
	private RelativeLayout femaleLayout;
	private RelativeLayout maleLayout;
	private CommonTitle titleBar;
	private PubUsers user;
	private String activityType;
	private final String otherActivityName = "RegGenderSelectOtherActivity";
	/**
	 * Path of the compressed head photo; null or empty means no photo yet, which proceedWithSex
	 * rejects with a prompt.
	 */
	private String photoPath;
	
	public static int photoMaxSize = 400;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册页面
		activityType = getIntent().getStringExtra("ActivityType");
		setContentView(R.layout.user_reg_gender_select_sex);
		initViews();
		bindClickListeners();
		// Coming back from the user name and password screen, the photo already stored in regUser
		// is reused and shown, so the user need not pick it again.
		if (activityType != null && activityType.equals("RegInputUnPswActivity")) {
			photoPath = AppConfig2.regUser.getPhoto();
			imageLoader.displayImage(ImageUriHelper.toImageUri(photoPath), headImage, displayOptions);
		}
	}
	
	private void bindClickListeners(){
		headImage.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
	}
	
	private void initViews(){
		headImage = (CircleImageView) this.findViewById(R.id.civ_reg_gender_head);
		femaleLayout = (RelativeLayout) this.findViewById(R.id.rl_female_teacher);
		maleLayout = (RelativeLayout) this.findViewById(R.id.rl_male_teacher);
		titleBar = (CommonTitle) this.findViewById(R.id.pubTitle_step_gender);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed here and is not passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		titleBar.setTitleWithBack("选择性别", "返回", R.drawable.pubtitle_b_back, new RegGenderSelectSexTitleListener(this));
		// The back listener is attached, but the left layout holding it is hidden right after, so
		// the title shows no back control on this step.
		titleBar.getLeftLayout().setVisibility(View.GONE);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.civ_reg_gender_head:
			PageNavigator.openHeadPhotoPicker(this);
			break;
		case R.id.rl_female_teacher:
			proceedWithSex(AppConfig2.SEX_FEMALE);
			break;
		case R.id.rl_male_teacher:
			proceedWithSex(AppConfig2.SEX_MALE);
			break;
		default:
			break;
		}
	}
	
	private void proceedWithSex(String sex) {
		AppConfig2.regUser.setSex(sex);
		// The user type arrives as the "UserTpye" extra put by RegistStepOneActivity; a missing
		// extra stores null in regUser.
		String userTpye = getIntent().getStringExtra("UserTpye");
		AppConfig2.regUser.setUserType(userTpye);
		// A photo is required: an empty path and a path whose file no longer exists both show the
		// same prompt and keep the user on this screen.
		if (!TextUtils.isEmpty(photoPath)) {
			File file = new File(photoPath);
			if (!file.exists()) {
				ToastUtils.show("请选择您的头像");
			}else {
				// The same compressed file is stored as both the small and the full photo.
				AppConfig2.regUser.setPhotoSmall(photoPath);
				AppConfig2.regUser.setPhoto(photoPath);
				if (!ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
					ToastUtils.show("网络未连接,请检查网络状态");
				} else {
					Intent intent = new Intent(this,RegInputUnPswActivity.class);
					intent.putExtra("ActivityType", "RegGenderSelectSexActivity");
					startActivity(intent);
					TransitionHelper.with(this).start();
					// This screen finishes only after the next one is started, with ActivityType
					// naming this screen as the caller.
					finish();
				}
			}
		} else {
			ToastUtils.show("请选择您的头像");
		}
	}
	
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200020:
			// msg.obj is the cut image path sent from onActivityResult; sizes are logged in whole
			// kilobytes by integer division, so 2048000 bytes logs as 2000Kb and 1500 bytes as
			// 1Kb.
			Logger.info("压缩前大小:" , new File((String) msg.obj).length()/1024 + "Kb");

			BitmapFactory.decodeFile((String) msg.obj);

			// 压缩图片
			photoPath = BitmapUtils.compressImage(480,
					480, 100, (String)msg.obj, AppConfig.imageCacheDir);

			Logger.info("压缩后大小:" , new File(photoPath).length()/1024 + "Kb");

			// photoPath now names the compressed copy written under AppConfig.imageCacheDir, not
			// the cut original, and that copy is what proceedWithSex checks and stores.
			imageLoader.displayImage(ImageUriHelper.toImageUri(photoPath), headImage, displayOptions);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by resultCode, not requestCode: a gallery pick is sent on to
		// ImageCutActivity for cropping, and that activity's cut result, or a clip result from the
		// gallery, ends in message 200020.
		if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
			String path = data.getStringExtra(ImageCutActivity.PATH_KEY);
			Intent intent = new Intent(this, ImageCutActivity.class);
			intent.putExtra(ImageCutActivity.PATH_KEY, path);
			startActivityForResult(intent, 0);
		}
		if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
			String murl = data.getStringExtra(ImageCutActivity.PATH_KEY);// 获取截图的路径
			Logger.debug("RegGenderSelectOtherActivity", "截图图片地址：" + murl);
			
			// The path is posted through ActivityNavigator as message 200020 to this activity
			// class and is compressed in handleMessage, not here.
			ActivityNavigator.getInstance().sendMessage(RegGenderSelectSexActivity.class, 200020, murl);
		}
		
		if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
			String murl = data.getStringExtra(ImageCutActivity.PATH_KEY);
			ActivityNavigator.getInstance().sendMessage(RegGenderSelectSexActivity.class, 200020, murl);
		}
	}
	
	@Override
	public void onBackPressed() {
		exitActivity();
	}

	/**
	 * 退出Activity
	 */
	public void exitActivity() {
		super.finish();
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (user != null) {
			user = null;
		}
		if (photoPath != null) {
			photoPath = null;
		}
	}

	/** 返回: back to the phone step. */
	static class RegGenderSelectSexTitleListener implements View.OnClickListener {
		private final RegGenderSelectSexActivity activity;

		RegGenderSelectSexTitleListener(RegGenderSelectSexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the phone step with ActivityType set to this screen, which makes
			// RegistStepOneActivity refill the phone field from regUser, then closes this screen.
			Intent intent = new Intent(activity, RegistStepOneActivity.class);
			intent.putExtra("ActivityType", "RegGenderSelectSexActivity");
			activity.startActivity(intent);
			activity.exitActivity();
		}
	}
}

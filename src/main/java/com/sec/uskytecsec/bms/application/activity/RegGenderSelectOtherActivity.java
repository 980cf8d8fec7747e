/*
 * A registration step where the user picks a photo and one of four sex-and-role options. Tapping
 * the head opens a picker, and a pick result opens ImageCutActivity. A cut or clip result posts
 * message 200020 with the image path back to this class, whose handler compresses the image into
 * the photo cache and shows it. Choosing an option writes sex, type and photo into the static
 * AppConfig2.currentUser and moves on to RegSchoolProvinceList, but only when the photo file
 * exists.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;

/**
 * 选择性别、身份并获取头像页面
 * 
 */
public class RegGenderSelectOtherActivity extends BaseActivity {
	private final String logTag = "RegGenderSelectOtherActivity";
	private CommonTitle titleBar;
	/**
	 * 性别：女老师
	 */
	private RelativeLayout femaleTeacherLayout;
	/**
	 * 性别：男老师
	 */
	private RelativeLayout maleTeacherLayout;
	/**
	 * 性别：女学生
	 */
	private RelativeLayout femaleStudentLayout;
	/**
	 * 性别：男学生
	 */
	private RelativeLayout maleStudentLayout;
	private CircleImageView headImage;
	private PubUsers user;
	private String photoPath;
	private String activityType;
	public static int maxImageSize = 400;
	DisplayImageOptions roundedImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_reg_gender_select_other);
		initViews();
		bindClickListeners();
		// 获取上个页面传来的参数
		activityType = getIntent().getStringExtra("ActivityType");
		// photoPath is preset only when arriving from RegSchoolProvinceList, from the photo
		// already stored on currentUser; otherwise it stays null until an image comes through
		// message 200020.
		if (activityType != null) {
			// 当前数据来自学校选择页面
			if (activityType.equals("RegSchoolProvinceList")) {
				photoPath = AppConfig2.currentUser.getPhoto();
				imageLoader.displayImage(ImageUriHelper.toUri(photoPath),
						headImage, displayOptions);
			}
		}
	}

	private void bindClickListeners() {
		headImage.setOnClickListener(this);
		femaleTeacherLayout.setOnClickListener(this);
		maleTeacherLayout.setOnClickListener(this);
		femaleStudentLayout.setOnClickListener(this);
		maleStudentLayout.setOnClickListener(this);
	}

	private void initViews() {
		headImage = (CircleImageView) findViewById(R.id.civ_reg_gender_head);
		femaleTeacherLayout = (RelativeLayout) findViewById(R.id.rl_female_teacher);
		maleTeacherLayout = (RelativeLayout) findViewById(R.id.rl_male_teacher);
		femaleStudentLayout = (RelativeLayout) findViewById(R.id.rl_female_student);
		maleStudentLayout = (RelativeLayout) findViewById(R.id.rl_male_student);
		titleBar = (CommonTitle) findViewById(R.id.pubTitle_step_gender);
	}

	/**
	 * 监听手机返回键 返回按钮监听器 屏蔽手机返回键
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed here before the base class sees it; the title's 返回 button
		// is the way back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		titleBar.setTitleAndLeft("身份信息", "返回", R.drawable.pubtitle_b_back,
				new TitleBackListener(this));
		// Because this runs in onStart, the title and the hidden right part are applied again each
		// time the page becomes visible.
		titleBar.getRightLayout().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.civ_reg_gender_head:
			PageNavigator.openPhotoPicker(this);
			break;
		case R.id.rl_female_teacher:
			onGenderSelected(AppConfig2.SEX_FEMALE, AppConfig2.TYPE_TEACHER);
			break;
		case R.id.rl_male_teacher:
			onGenderSelected(AppConfig2.SEX_MALE, AppConfig2.TYPE_TEACHER);
			break;
		case R.id.rl_female_student:
			onGenderSelected(AppConfig2.SEX_FEMALE, AppConfig2.TYPE_STUDENT);
			break;
		case R.id.rl_male_student:
			onGenderSelected(AppConfig2.SEX_MALE, AppConfig2.TYPE_STUDENT);

			break;
		default:
			break;
		}
	}

	/**
	 * 用户点击性别选项.
	 * 
	 * @param sex
	 * @param type
	 */
	private void onGenderSelected(String sex, String type) {
		// Sex and type are written before the photo check, so currentUser keeps the last choice
		// even when the page stays open for lack of a photo.
		AppConfig2.currentUser.setSex(sex);
		AppConfig2.currentUser.setUserType(type);
		if (!TextUtils.isEmpty(photoPath)) {
			// The path must still point to an existing file; a stale path counts the same as no
			// photo.
			File logFile = new File(photoPath);
			if (logFile.exists()) {
				// The same local path is stored as both the small and the full photo.
				AppConfig2.currentUser.setPhotoSmall(photoPath);
				AppConfig2.currentUser.setPhoto(photoPath);
				Intent intent = new Intent(this, RegSchoolProvinceList.class);
				startActivity(intent);
				TransitionHelper.from(this).apply();
				this.finish();
			} else {
				ToastUtils.show("请选择您的头像");
			}
		} else {
			ToastUtils.show("请选择您的头像");
		}
	}

	@Override
	protected void handleMessage(Message msgParam) {
		super.handleMessage(msgParam);
		switch (msgParam.what) {
		// 头像获得后需要对图片进行处理
		case 200020:
			// Sizes are logged in whole kilobytes by integer division; for example, 1500 bytes
			// logs as 1Kb.
			Logger.info("压缩前大小:",
					new File((String) msgParam.obj).length() / 1024 + "Kb");
			BitmapFactory.decodeFile((String) msgParam.obj);
			// From here, photoPath names the compressed copy in AppConfig.photoCachePath, not the
			// cut image, and this copy is what onGenderSelected checks.
			photoPath = BitmapUtils.compressImage(480, 480, 100,
					(String) msgParam.obj, AppConfig.photoCachePath);
			Logger.info("压缩后大小:", new File(photoPath).length() / 1024 + "Kb");
			imageLoader.displayImage(ImageUriHelper.toUri(photoPath), headImage,
					displayOptions);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by resultCode alone; requestCode is not checked.
		if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
			String path = data
					.getStringExtra(ImageCutActivity.PATH_KEY);

			// 对选中的图片进行截图
			Intent intent = new Intent(this, ImageCutActivity.class);
			intent.putExtra(ImageCutActivity.PATH_KEY, path);
			startActivityForResult(intent, 0);
		}

		if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
			String glPhotoPath = data
					.getStringExtra(ImageCutActivity.PATH_KEY);
			Logger.debug(logTag, "截图图片地址：" + glPhotoPath);
			
			// The path is handed on as message 200020 to this class instead of being processed
			// here, so compression runs in handleMessage.
			ActivityNavigator.getInstance().postMessage(
					RegGenderSelectOtherActivity.class,
					200020,
					glPhotoPath);
		}
		// A clip result takes the same route as a cut result.
		if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
			String glPhotoPath = data
					.getStringExtra(ImageCutActivity.PATH_KEY);

			ActivityNavigator.getInstance().postMessage(
					RegGenderSelectOtherActivity.class,
					200020, glPhotoPath);
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	public void closeActivity() {
		// Both the back press and the title's 返回 end the page through this call.
		RegGenderSelectOtherActivity.super.finish();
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

	/** 返回: back to the phone step, which shows the phone already given. */
	static class TitleBackListener implements View.OnClickListener {
		private final RegGenderSelectOtherActivity activity;

		TitleBackListener(RegGenderSelectOtherActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, RegistStepOneActivity.class);
			intent.putExtra("ActivityType", "RegGenderSelectOtherActivity");
			activity.startActivity(intent);
			activity.closeActivity();
		}
	}
}

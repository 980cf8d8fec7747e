/*
 * Shows a user's card built from the PubUsers passed as the "pubUsers" extra: avatar, display
 * name, sex icon, card number, school and circle name. The join button stores that user as the
 * selected user, posts two codes to CenterFragment and closes. The back key needs two presses
 * within 2 seconds. The second press marks the current user unregistered in the database, posts to
 * PubService and the home activity, and closes.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.common.AppGlobals;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.galdatia.bitmapfun.util.ImageUriHelper;

/**
 * 用户证件
 */

public class UserStudentCardActivity extends BaseActivity {
	private CircleImageView avatarView;
	private TextView nameView;
	private ImageView sexIcon;
	private TextView numberView;
	private TextView schoolView;
	private Button joinButton;
	private PubUsers user;
	/**
	 * Time in milliseconds of the last back press that showed the hint. It starts at 0, so the
	 * first press always shows the hint.
	 */
	private long lastBackTime;
	private TextView circleNoView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_student_card);
		user = (PubUsers) getIntent().getSerializableExtra("pubUsers");
		initViews();
	}

	/**
	 * A failure anywhere, including a missing "pubUsers" extra that leaves user null, is reported,
	 * and the method returns false.
	 */
	private boolean initViews() {
		boolean initViews = false;
		try {
			avatarView = (CircleImageView) findViewById(R.id.civ_head_photo_student_card);
			circleNoView = (TextView) findViewById(R.id.tv_circle_no);
			circleNoView.setText(AppGlobals.circleName+"号");
			nameView = (TextView) findViewById(R.id.tv_name_student_card);
			sexIcon = (ImageView) findViewById(R.id.iv_sex_student_img);
			numberView = (TextView) findViewById(R.id.tv_number_student_card);
			schoolView = (TextView) findViewById(R.id.tv_school_student_card);
			joinButton = (Button) findViewById(R.id.join_friends_Quan);
			joinButton.setText("进入"+AppGlobals.circleName);
			joinButton.setOnClickListener(this);
			// Avatar source, in order: EXCOLUMN01 through ImageUriHelper with displayOptions.
			// Otherwise PHOTO, falling back to ZOOMPHOTO when empty, appended after "/" to the
			// file server URL.
			if (!TextUtils.isEmpty(user.getEXCOLUMN01())) {
				imageLoader.displayImage(ImageUriHelper.getImageUri(user.getEXCOLUMN01()),
						avatarView, displayOptions);
			} 
			else{
			String photo = user.getPHOTO();
			if (TextUtils.isEmpty(photo)) {
				photo = user.getZOOMPHOTO();
			}
			String avatarUrl = ApiUrls.getFileServerUrl() + "/" + photo;
			imageLoader.displayImage(avatarUrl, avatarView);
			}
			String schoolName = AppGlobals.UserInfo2.getSCHOOLNAME();
			UserManager.getInstance().getUserId();
			String nicknameValues = user.getPICKNAME();
			// The nickname (PICKNAME) is shown unless it is empty, in which case the user name is
			// shown.
			String userName = TextUtils.isEmpty(nicknameValues) ? user.getUSERNAME()
					: nicknameValues;
			nameView.setText(userName);
			if (schoolName != null) {
				schoolView.setText(schoolName);
			} else {
				schoolView.setText("北京光棍大学");
			}
			// Card number, in order: the shown user's SCNO, then the current user's SCNO, then a
			// fixed number.
			String cardId = user.getSCNO();
			if (!TextUtils.isEmpty(cardId)) {
				numberView.setText(cardId);
			} else {
				cardId = AppConfig.getCurrentUser().getSCNO();
				if (!TextUtils.isEmpty(cardId)) {
					numberView.setText(cardId);
				} else {
					numberView.setText("132516");
				}
			}
			String sexVlaues = user.getSEX();// [性别] 0男1女
			// A SEX other than "0" or "1" shows a toast and makes the method return false. A null
			// SEX throws and is handled by the catch.
			if (sexVlaues.equalsIgnoreCase("0")) {
				sexIcon.setImageResource(R.drawable.man_selector);
			} else if (sexVlaues.equalsIgnoreCase("1")) {
				sexIcon.setImageResource(R.drawable.women_selector);
			} else {
				ToastUtils.show("设置性别失败了");
				return false;
			}
		      
			initViews = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
			initViews = false;
		} finally {
			return initViews;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.join_friends_Quan:
			// The user is stored before the two posts to CenterFragment, and the screen then
			// closes.
			AppConfig.setSelectedUser(user);
			ActivityNavigator.getInstance().post(CenterFragment.class, 1000201);
			ActivityNavigator.getInstance().post(CenterFragment.class, 1000999);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, presses at 10000 and 11500 ms are 1500 apart, which is within 2000, so
			// the second press takes the exit branch. A gap over 2000 only shows the hint again.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				String msg = "再按一次退出程序";
				ToastUtils.show(msg);
				lastBackTime = System.currentTimeMillis();
			} else {
				// 转义单引号，避免拼接SQL时被注入
				String sql = "update PUB_USERS set ISREGISTER='0' where USERID='"
						+ String.valueOf(AppConfig.getUserId()).replace("'", "''") + "'";
				AppConfig.execSQL(sql);
				ActivityNavigator.getInstance().post(PubService.class, 30009);
				ActivityNavigator.getInstance().post(GaldatiaHomeActivity.class, 11000);
				finish();
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (user != null) {
			user = null;
		}
	}
	
}

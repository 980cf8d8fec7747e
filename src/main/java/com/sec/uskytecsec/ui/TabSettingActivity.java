/*
 * Builds the personal "me" tab: it binds the profile header, the menu rows and a test button, then
 * fills in the avatar, gender icon, display name and user name from the in-memory user data and
 * the local database. setUpView must run before setOnclickListeners, because the listeners are
 * attached to the views it looks up. onStart reloads the avatar and gender and resets the title
 * bar on every start, and onResume refreshes the name texts. Clicks on the registered rows arrive
 * at the shared onClick, which opens other screens with extras taken from the user data. The class
 * also offers static table clearing, a recursive directory delete and a two-press back exit.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.CreatingAction;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.XXRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabSettingActivity extends BaseActivity {
	private static final String TAG = "TabSettingActivity";
	private Button btn;
	private ImageView ivHeader;
	private TextView tvName;
	private TextView tvDesc;
	private ImageView ivGender;
	private RelativeLayout rlset1;
	private RelativeLayout rlset2;
	private String userId;
	private XXRelativeLayout rl_my_class_kecheng;
	XXRelativeLayout rlUserInfo;
	private XXRelativeLayout rl_my_class;
	/**
	 * Computed once, when the class is first loaded, so it keeps the user id current at that
	 * moment even if the logged-in user later changes.
	 */
	public static final String NEWS_MYFEEDS = "new_myfeeds"
			+ GaldaTiaData.getUserData().getUserId();
	/**
	 * File name of the private preferences opened into mPreference in onCreate.
	 */
	public static final String PREFERENCES_NAME = "tmp_uid";
	private SharedPreferences mPreference;
	/**
	 * The loading, empty-URI and failure states all show the same download placeholder; images are
	 * cached in memory and on disk and drawn with corners rounded to a radius of 10 pixels.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	/**
	 * Static, so the last sex value read by setData outlives this activity instance and is visible
	 * to other classes.
	 */
	public static String gender;
	private ImageView new_version_shezhi;// 更新提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Captured once; the "my posts" and course clicks use this copy rather than re-reading the
		// user data.
		userId = GaldaTiaData.getUserData().getUserId();
		setUpView();
		setOnclickListeners();
		mPreference = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// The test button is looked up here rather than in setUpView, and it gets the same shared
		// click handler as the rows.
		btn = (Button) findViewById(R.id.news_btn);
		btn.setOnClickListener(this);
		
	}

	private void setUpView() {
		rlset1 = (RelativeLayout) findViewById(R.id.rl_set1);
		rlset2 = (RelativeLayout) findViewById(R.id.rl_set2);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		ivGender = (ImageView) findViewById(R.id.iv_gender);
		new_version_shezhi = (ImageView) findViewById(R.id.new_version_shezhi);
		rlUserInfo = (XXRelativeLayout) findViewById(R.id.rl_user_info);
		ivHeader = (ImageView) findViewById(R.id.iv_header);
		rl_my_class = (XXRelativeLayout) findViewById(R.id.rl_my_class);
		rl_my_class_kecheng = (XXRelativeLayout) findViewById(R.id.rl_my_class_kecheng);

	}

	
	private void setData() {
		
		// 设置头像图片
		String headUrl = GaldaTiaData.getUserData().getUserPhoto();
		LogUtil.debugI(TAG, "headUrl--" + headUrl);
		// The URL is the local server address, a slash, then the stored photo path, e.g. photo
		// "a/b.png" becomes "<server>/a/b.png".
		ImageLoader.getInstance().displayImage(
				UrlBank.getLocalIp() + "/" + headUrl, ivHeader, options);
		// 设置用户的性别
		try {
			// Only the first stored UserInfo row is read; with an empty table the gender icon
			// keeps its layout default, and any database exception is printed and otherwise
			// ignored.
			List<UserInfo> userInfos = GaldatiaApplication.appDB().findAll(
					UserInfo.class);
			if (userInfos.size() > 0) {
				UserInfo userInfo = userInfos.get(0);
				Log.i("---->>>", userInfo.toString());
				gender = userInfo.getSex();
				// "0" maps to the male icon and "1" to the female icon; any other value, including
				// null, falls back to male.
				if ("0".equals(gender)) {

					ivGender.setBackgroundResource(R.drawable.male);
				} else if ("1".equals(gender)) {
					ivGender.setBackgroundResource(R.drawable.female);
				} else {
					ivGender.setBackgroundResource(R.drawable.male);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	// 个人页面刷新
	@Override
	public void onResume() {
		super.onResume();
		String nickName = GaldaTiaData.getUserData().getNickName();
		// 有昵称时显示昵称，否则显示用户名
		if (nickName != null && nickName.trim().length() > 0) {
			Log.i("用户名", "---》》》" + GaldaTiaData.getUserData().getUserName());
			tvDesc.setText(GaldaTiaData.getUserData().getNickName());
		} else {
			tvDesc.setText(GaldaTiaData.getUserData().getUserName());
		}
		// Names longer than 16 characters are cut to their first 16 plus "...", e.g. a
		// 20-character name shows 16 characters and the ellipsis.
		if (GaldaTiaData.getUserData().getUserName().length() > 16) {
			tvName.setText("用户名："
					+ GaldaTiaData.getUserData().getUserName().substring(0, 16)
					+ "...");
		} else {
			tvName.setText("用户名：" + GaldaTiaData.getUserData().getUserName());
		}
		
	}

	// 处理消息
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// Code 11001 is only logged; all other codes are left to the base class.
		case 11001:
			Log.i("prirotec", "5 not finish");
			break;

		default:
			break;
		}
	};

	private void setOnclickListeners() {
		rlUserInfo.setOnClickListener(this);
		rl_my_class.setOnClickListener(this);
		rlset1.setOnClickListener(this);
		rlset2.setOnClickListener(this);
		rl_my_class_kecheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_feedback:// 意见反馈
			goToFeedBackActivity();
			MobclickAgent.onEvent(this, "ID_FEEDBACK");

			break;
		case R.id.news_btn:
			// Reads the last cached fix from the "lbs" provider without requesting a new one; with
			// no fix the click does nothing.
			AMapLocation mAmapLocation = LocationManagerProxy.getInstance(
					TabSettingActivity.this).getLastKnownLocation("lbs");
			if (mAmapLocation == null) {
				break;
			}
			LogUtil.debugI(TAG, "---"+mAmapLocation.getCity() + ";"+mAmapLocation.getDistrict() + ";"+mAmapLocation.getProvince());
			// Parts are joined without separators. A null part is left out.
			String addressString = (mAmapLocation.getProvince() != null ? mAmapLocation.getProvince() : "")
					+ (mAmapLocation.getCity() != null ? mAmapLocation.getCity() : "")
					+ (mAmapLocation.getDistrict() != null ? mAmapLocation.getDistrict() : "");
			UiUtil.showToast("" + addressString);
			break;

		case R.id.rl_user_info:
			goToUserInfoActivity();
			break;

		case R.id.rl_my_class: {// 我的帖子
			MobclickAgent.onEvent(this, "ID_SELF_POST");
			// The "" + concatenations turn the values into plain strings, so a null user id or
			// nickname is sent as the text "null".
			Intent i = new Intent(TabSettingActivity.this,
					MyNewsFeedActivity.class);
			i.putExtra("userId", "" + userId);
			i.putExtra("userName", "" + GaldaTiaData.getUserData().getNickName());
			i.putExtra("userPhoto", GaldaTiaData.getUserData().getUserPhoto());
			startActivity(i);
		}

			break;

		case R.id.rl_my_class_kecheng: {// 我的课程
			Intent intentclass = new Intent(TabSettingActivity.this,
					ShowNoticesActivity.class);
			// 屏幕分辨率
			Display currDisplay = getWindowManager().getDefaultDisplay();
			// The screen's pixel size is passed to UrlBank.getWapClass so the course page URL can
			// be built for this display.
			int displayWidth = currDisplay.getWidth();
			int displayHeight = currDisplay.getHeight();
			LogUtil.debugI(TAG, "屏幕分辨率宽=" + displayWidth + "高="
					+ displayHeight);
			intentclass.putExtra("url", "" + UrlBank.getWapClass(userId, displayWidth, displayHeight));
			startActivity(intentclass);
		}
			break;

		case R.id.rl_set2: {

			// Opens a one-to-one chat with a fixed customer-service contact; CLEAR_TOP removes any
			// activities above an existing ChatActivity in the task.
			Intent intent = new Intent(this, ChatActivity.class);
			String id = "8e575121b6884ec0af1d430f1ec83bd3";
			String name ="阿鹿（学生圈客服）";
			String photo = "group1/M02/03/04/cnA4GVPNiRmEPUVkAAAAADvUeKc940.png";
			intent.putExtra("recieverId", id);
			intent.putExtra("chatType", "chat");
			intent.putExtra("chatName", name);
			intent.putExtra("chatPhoto", photo);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
 
		}

			break;

		case R.id.rl_set1:
			Intent intentSet1 = new Intent();
			intentSet1.setClass(TabSettingActivity.this,
					SetInformationActivity.class);
			startActivity(intentSet1);
			break;
		default:
			break;
		}

	}

	// 删除数据库
	public static void delTable() {
		try {
			GaldatiaApplication.appDB().deleteByWhere(UserInfo.class, "");// 个人信息表
			GaldatiaApplication.appDB().deleteByWhere(UserImage.class, "");
			GaldatiaApplication.appDB()
					.deleteByWhere(CreatingAction.class, "");// 即将进行
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debugE(TAG, "删除数据库表出错==" + e.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on each start so that returning from the profile editor shows the new avatar and
		// gender; the school square screen is then told to refresh its user info.
		setData();
		
		// 通知校园广场页面
		MessageHandlerList.sendMessage(SchoolSquareActivity.class,
				SchoolSquareActivity.SET_USER_INFO);
		// 改变新版本状态
		if (SettingUtils.getShow()) {
			new_version_shezhi.setVisibility(View.VISIBLE);
		}
		mTitlePane.setTitle("我");
		mTitlePane.getLeftButton().setVisibility(View.GONE);
		mTitlePane.getRightButton().setVisibility(View.GONE);

	}

	public void goToUserInfoActivity() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
	}

	public void goToFeedBackActivity() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the map location screen; the View parameter is not read.
	 */
	public void testMap(View v) {
		startActivity(new Intent(this, LocationSourceActivityUsky.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press, or a press more than 2000 ms after the recorded time, shows a hint and
			// records the time; e.g. presses at 0 ms and 1500 ms exit, while presses at 0 ms and
			// 2500 ms only show the hint again. On exit the service is first told to destroy the
			// map.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				UiUtil.showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				MessageHandlerList.sendMessage(UschoolService.class,
						UschoolService.DESTROY_MAP);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 递归删除文件和文件夹
	 * 
	 * @param dirPath
	 *            要删除的根目录
	 */
	public boolean delResFileDir(String dirPath) {
		Boolean isDel = false;
		// 创建文件实例
		File dir = new File(dirPath);
		List<File> delFiles = new ArrayList<File>();
		if (dir.exists()) {
			// 获取在根目录下的所有文件
			File[] files = dir.listFiles();
			// 遍历所有文件
			for (File file : files) {
				if (file.isDirectory()) {
					LogUtil.debugI(TAG, "文件夹目录地址" + file);
					// 如果遍历文件是一个目录，则递归删除
					delResFileDir(file.getAbsolutePath());
				} else {
					LogUtil.debugI(TAG, "文件地址" + file);
					// 如果遍历文件是一个文件则删除
					delFiles.add(file);
				}
			}
			LogUtil.debugI(TAG, "递归后文件夹的大小=" + delFiles.size());
			for (File f : delFiles) {
				isDel = f.delete();
				LogUtil.debugI(TAG, "文件删除成功？=" + isDel);
			}
			isDel = dir.delete();
		}
		return isDel;
	}

	public final static int NEW_MyFEED = 1900001;
	public final static int ISORNOYOUHUI = 1900011;
}

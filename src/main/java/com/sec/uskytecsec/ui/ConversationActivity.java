package com.sec.uskytecsec.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AliveConnectThread;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.RegClassListActivity;
import com.sec.uskytecsec.ui.reglogin.RegGenderSelectActivity;
import com.sec.uskytecsec.ui.reglogin.RegGenderSelectOtherActivity;
import com.sec.uskytecsec.ui.reglogin.RegInputUnPswActivity;
import com.sec.uskytecsec.ui.reglogin.RegSchoolProvinceList;
import com.sec.uskytecsec.ui.reglogin.RegSelectDepartmentActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectMajorActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectYearActivity;
import com.sec.uskytecsec.ui.reglogin.RegUnivercityListActivity;
import com.sec.uskytecsec.ui.reglogin.RegistStepOneActivity;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.NotificationHelper;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.SquareNftUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UserData;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 会话界面
 * @功能描述： 管理tabmanager模块。
 */
@SuppressWarnings("deprecation")
public class ConversationActivity extends TabActivity {
	Dialog dialog;
	private static final String TAG = "ConversationActivity";
	private TabHost tabHost;
	private ImageView imageView1;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private TextView textView4;
	private BubbleView bubble2;
	private BubbleView bubble5;
	private BubbleView bubble3;
	private int mCount = 0;
	View view1, view2, view3, view4, view5;
	private SharedPreferences mPreference;
	private Context mContext;
	/** 读取手机状态权限 */
	private TelephonyManager mTm;
	private SharedPreferences prefs;

	private AliveConnectThread mAliveThread;

	// 创建与handler相关的变量
	private Handler mHandler;
	/**
	 * Message codes handled by handleMsg. The school and contacts show and hide cases are accepted
	 * but do nothing.
	 */
	public static final int SCHOOL_BUBBLE_TAB1 = 2101;
	public static final int NEWS_BUBBLE_TAB2 = 2102;
	public static final int CONTACTS_BUBBLE_TAB3 = 2103;
	public static final int SQURE_BUBBLE_TAB4 = 2104;
	public static final int SETTING_BUBBLE_TAB5 = 2105;
	public static final int DISPLAY_NEWTABACTIVITY = 2111;
	public static final int SCHOOL_BUBBLE_TAB1_HIDE = 2106;
	public static final int NEWS_BUBBLE_TAB2_HIDE = 2107;
	public static final int CONTACTS_BUBBLE_TAB3_HIDE = 2108;
	public static final int SQURE_BUBBLE_TAB4_HIDE = 2109;
	public static final int SETTING_BUBBLE_TAB5_HIDE = 2110;
	public static final int SET_CURRENT_TAB = 2112;

	public static final int UPDATE_VERSION = 229223;
	

	/**
	 * Unlike mHandler, this handler is not added to MessageHandlerList in this class, so codes
	 * 10020 and 10021 arrive only from code holding this reference.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 10020:
				showErrorDialog( "您的帐号不存在或您尚未登录");
				break;
			case 10021:
				showErrorDialog( "您的帐户已经重新修改密码,您需要重新登陆");
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before any content is set, or requestWindowFeature throws
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_view);
		
		// Screen size is stored before the tabs are built, so child tab activities can read it.
		initScreenStaticValues();
		getIntent().getStringExtra("MessageType");
		// The same "tmp_uid" preferences receive the uid in exit.
		mPreference = getSharedPreferences("tmp_uid", 0);
		
		// Message 11000 goes to the launch screen and each registration-step screen through
		// MessageHandlerList.
		finishPreActivities();
		mContext = this;
		mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		// Tabs must exist before initHandler registers mHandler, because bubble messages anchor to
		// imageView4 and imageView5.
		initTabHost();
		initHandler();
		
		// 注册错误统计的handler，用于将activity，类似与异常退出的错误log获取下来。
		MobclickAgent.onError(this);

		// 如果是重登录，提示界面，强制退出。
		if (StaticValues.isTake) {
			checkErrorText(StaticValues.takeMsg);
		}
		boolean devMode = GaldatiaApplication.devMode;

	}
	

	/**
	 * 初始化全局变量的宽高，方便调取进行计算
	 */
	private void initScreenStaticValues() {
		@SuppressWarnings("deprecation")
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		StaticValues.setScreenHeight(screenHeight);
		@SuppressWarnings("deprecation")
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		StaticValues.setScreenWidth(screenWidth);
	}

	/**
	 * 初始化handler相关操作
	 */
	private void initHandler() {
		// Registered under this class's name so other components can reach it through
		// MessageHandlerList; onDestroy removes it under the same name.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		String className = getClass().getName();
		MessageHandlerList.addHandler(className, mHandler);
	}

	/**
	 * 处理传递过来的handler的事件的相关操作。
	 *
	 * @param msg
	 */
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case SCHOOL_BUBBLE_TAB1:
			// 校园气泡显示
			break;
		case NEWS_BUBBLE_TAB2:
			// 消息气泡显示
			int tabWidget2 = (Integer) msg.obj;
			if (bubble2 == null) {
				// Created lazily and reused, so repeated count updates only change the text.
				bubble2 = new BubbleView(ConversationActivity.this, getTabHost()
						.getTabWidget(), 0);
				TextHelper.setBubbleStyle(bubble2);
			}
			if (tabWidget2 >= 100) {
				bubble2.setText("99+");

			} else {
				bubble2.setText(tabWidget2 + "");
			}
			bubble2.show();
			LogUtil.debugI(TAG,"执行了消息tab更改数字的操作"+tabWidget2);
			break;
		case CONTACTS_BUBBLE_TAB3:
			// 通讯录气泡显示
			break;
		// 学生圈气泡显示
		case SQURE_BUBBLE_TAB4:
			if (bubble3 == null) {
				LogUtil.debugI(TAG, "红点对象初始化");
				bubble3 = new BubbleView(ConversationActivity.this, imageView4);
				TextHelper.setBubbleStyle(bubble3);
				bubble3.setBackgroundResource(R.drawable.notify2);
			}
			// This bubble carries no number. Each time it is shown it is reset to zero size, zero
			// text size and empty text, leaving only the notify2 background.
			bubble3.setHightAndWidth(0, 0, 0);
			bubble3.setTextSize(0);
			bubble3.show();
			bubble3.setText("");
			break;
		case SETTING_BUBBLE_TAB5:
			// 设置气泡显示
			if (bubble5 == null) {
				LogUtil.debugI(TAG, "红点对象初始化");
				bubble5 = new BubbleView(ConversationActivity.this, imageView5);
				TextHelper.setBubbleStyle(bubble5);
				bubble5.setBackgroundResource(R.drawable.notify2);
			}
			bubble5.setHightAndWidth(0, 0, 0);
			bubble5.setTextSize(0);
			bubble5.show();
			bubble5.setText("");
			break;
		// 校园气泡隐藏
		case SCHOOL_BUBBLE_TAB1_HIDE:
			break;
		// 消息气泡隐藏
		case NEWS_BUBBLE_TAB2_HIDE:
			LogUtil.debugI(TAG,"bubble2未读消息气泡隐藏了");
			if (bubble2 != null) {
				bubble2.hide();
			}
			// Nulling forces the next show message to rebuild and restyle the bubble. A hide sent
			// while no bubble exists does nothing.
			bubble2 = null;
			break;
		// 通讯录气泡隐藏
		case CONTACTS_BUBBLE_TAB3_HIDE:
			break;
		// 学生圈气泡隐藏
		case SQURE_BUBBLE_TAB4_HIDE:
			LogUtil.debugI(TAG,"动态红点隐藏了");
			if (bubble3 != null) {
				bubble3.hide();
			}
			bubble3 = null;
			break;
		// 设置气泡隐藏
		case SETTING_BUBBLE_TAB5_HIDE:
			if (bubble5 != null) {
				bubble5.hide();
			}
			bubble5 = null;
			break;
		case DISPLAY_NEWTABACTIVITY:
			// Only when the campus tab (index 1) is current does the view stay put. From any other
			// tab it jumps to messages (index 0).
			if (tabHost.getCurrentTab() != 1) {
				tabHost.setCurrentTab(0);
			}

			break;

		case SET_CURRENT_TAB:
			// Index 4 is the settings tab.
			tabHost.setCurrentTab(4);

			break;
		case 10022:// 提示重新登陆
			// msg.obj must be the error text as a String. checkErrorText tolerates content that is
			// not JSON.
			String content = (String) msg.obj;
			checkErrorText(content);

			break;
		case 222222:// 检查帐号登录状态

			takenUser();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检测 长链返回给我的错误信息
	 *
	 * @param content
	 */
	public void checkErrorText(String content) {
		String time = "";
		// "crtime" is read from the top level first, then from "result". If both fail, including
		// on null or non-JSON content, time stays empty and the generic warning is shown.
		try {
			// 自己返回的
			JSONObject errorJsonObject = new JSONObject(content);
			time = errorJsonObject.getString("crtime");
		} catch (Exception e) {
			e.printStackTrace();
			// result中返回的
			try {
				JSONObject errorJsonObject = new JSONObject(content);
				JSONObject errJsonObject2 = errorJsonObject
						.getJSONObject("result");
				time = errJsonObject2.getString("crtime");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(time)) {
			showErrorDialog( "您的学生圈帐号"
					+ GaldaTiaData.getUserData().getUserName() + "于" + time
					+ "尝试在另一部手机上登录。如非您本人操作，您的学生圈密码很可能已经泄漏，建议使用“忘记密码”功能重置密码");
		} else {
			showErrorDialog( "您的帐户在别处登陆,如非本人操作,请注意帐号安全");
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The account check runs each time the activity becomes visible, not only on first
		// creation.
		takenUser();
	}

	private void takenUser() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... param) {
				Map<String, String> params = GaldaTiaData.getInstance()

				.getDefaultParamsMap();
				// The "token" parameter carries the value from getImei, which is why mTm is set in
				// onCreate before onStart triggers this check.
				params.put("token", GaldaTiaData.getInstance()

				.getImei(ConversationActivity.this, mTm));
				String takenUser = XXRequestServerData.checkOtherClientUser(params);
				XXLog.i("takeUser", takenUser);
				boolean empty = TextUtils.isEmpty(takenUser);
				try {
					if (empty == false) {
						JSONObject jobj = new JSONObject(takenUser);
						final String code = jobj.getString("code");
						// 帐户验证成功,
						if ("0".equals(code)) {
							final JSONObject result = jobj
									.getJSONObject("result");
							// web and userConf use getString/getJSONObject and throw when absent.
							// A missing "web" skips all saving; a missing userConf key keeps the
							// user fields already saved and stops partway through the config.
							String web = result.getString("web");
							// 学号
							String schoolId = result
									.optString("schoolId");
							// 电话号码
							String mobile = result.optString("mobile");
							// 姓名
							String userName = result.optString("userName");
							GaldaTiaData.getUserData().saveUserName(
									userName);
							GaldaTiaData.getUserData()
									.saveUserPhoneNumber(mobile);
							// 学校编号
							GaldaTiaData.getUserData().saveSchoolId(
									schoolId);

							// web为"0"时显示二维码弹窗
							if ("0".equals(web)) {
								GaldaTiaData.getUserData()
										.saveIsShowDCode(true);
							} else {
								GaldaTiaData.getUserData()
										.saveIsShowDCode(false);
							}
							
							UserData.UserConf userConfig = UserData.getUserConfig();

							JSONObject userConf = result
									.getJSONObject("userConf");
							String event = userConf.getString("event");
							userConfig.saveEvent(event);

							String user = userConf.getString("user");
							userConfig.saveUser(user);

							String wall = userConf.getString("wall");
							userConfig.saveWall(wall);

							String menu = userConf.getString("menu");
							userConfig.saveMenu(menu);

							String eventFirstLoad = userConf
									.getString("eventFirstLoad");
							String userFirstLoad = userConf
									.getString("userFirstLoad");
							String wallFirstLoad = userConf
									.getString("wallFirstLoad");
							userConfig.saveEventFirstLoad(eventFirstLoad);
							userConfig.saveUserFirstLoad(userFirstLoad);
							userConfig.saveWallFirstLoad(wallFirstLoad);
						} else if ("1091".equals(code) || "1093".equals(code)) {
							RemarkService.clear();
							// doInBackground runs off the main thread, so dialogs are posted
							// through runOnUiThread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if ("1091".equals(code)) {
										showErrorDialog( "您的帐号已在其它设备登录,您需要重新登陆");
									}
									if ("1093".equals(code)) {
										showErrorDialog( "您的帐号未登录.处于离线状态,您需要重新登陆");
									}
								}
							});
						} else if ("1090".equals(code)) {
							;
						} else if ("1010".equals(code)) {
							RemarkService.clear();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showErrorDialog( "您的帐号不存在或您尚未登录");
								}
							});
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		};

		asyncTask.execute();
	}
	
	private void initTabHost() {
		tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		view1 = inflater.inflate(R.layout.tab_in, null);
		view2 = inflater.inflate(R.layout.tab_in, null);
		view3 = inflater.inflate(R.layout.tab_in, null);
		view4 = inflater.inflate(R.layout.tab_in, null);
		view5 = inflater.inflate(R.layout.tab_in, null);

		imageView1 = (ImageView) view1.findViewById(R.id.imageview);
		final ImageView imageView2 = (ImageView) view2.findViewById(R.id.imageview);
		// The names cross over: imageView3 and textView3 come from view4 (contacts), while
		// imageView4 and textView4 come from view3 (student circle). Bubble anchors and tab icon
		// updates rely on this mapping.
		imageView3 = (ImageView) view4.findViewById(R.id.imageview);
		imageView4 = (ImageView) view3.findViewById(R.id.imageview);
		imageView5 = (ImageView) view5.findViewById(R.id.imageview);
		TextView textView1 = (TextView) view1.findViewById(R.id.textview);
		TextView textView2 = (TextView) view2.findViewById(R.id.textview);
		TextView textView3 = (TextView) view4.findViewById(R.id.textview);
		textView4 = (TextView) view3.findViewById(R.id.textview);
		TextView textView5 = (TextView) view5.findViewById(R.id.textview);

		imageView1.setImageResource(R.drawable.message_yellow);
		imageView2.setImageResource(R.drawable.school);
		imageView3.setImageResource(R.drawable.square);
		imageView4.setImageResource(R.drawable.contacts);
		imageView5.setImageResource(R.drawable.set);
		textView1.setText("校园");
		textView2.setText("消息");
		textView3.setText("学生圈");
		textView4.setText("通讯录");
		textView5.setText("设置");

		Intent intent1 = new Intent(this, TabSchoolActivity.class);
		Intent intent2 = new Intent(this, TabNewsActivity.class);
		Intent intent3 = new Intent(this, SchoolSquareActivity.class);
		Intent intent4 = new Intent(this, TabContactsActivity.class);
		Intent intent5 = new Intent(this, TabSettingActivity.class);

		// Tab indices follow the order of addTab: 0 messages, 1 campus, 2 student circle, 3
		// contacts, 4 settings. handleMsg switches tabs by these indices, so reordering them
		// breaks DISPLAY_NEWTABACTIVITY and SET_CURRENT_TAB.
		tabHost.addTab(tabHost.newTabSpec("view1").setIndicator(view1)
				.setContent(intent2)); // 消息界面
		tabHost.addTab(tabHost.newTabSpec("view2").setIndicator(view2)
				.setContent(intent1)); // 校园
		tabHost.addTab(tabHost.newTabSpec("view3").setIndicator(view3)
				.setContent(intent3)); // 动态
		tabHost.addTab(tabHost.newTabSpec("view4").setIndicator(view4)
				.setContent(intent4)); // 通讯录
		tabHost.addTab(tabHost.newTabSpec("view5").setIndicator(view5)
				.setContent(intent5)); // 设置

		// 绑定选项卡改变监听器
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if ("view1".equalsIgnoreCase(tabId)) {
					MobclickAgent.onEvent(ConversationActivity.this, "ID_INFOTREE");//消息
					GaldaTiaData.setIsTabNew(true);
					LogUtil.debugI(TAG, "消息界面");
					imageView1.setImageResource(R.drawable.message_yellow);
					imageView3.setImageResource(R.drawable.contacts);
					imageView4.setImageResource(R.drawable.stucircle);
					imageView5.setImageResource(R.drawable.set);
					imageView2.setImageResource(R.drawable.school);
				} else if ("view2".equalsIgnoreCase(tabId)) {
					GaldaTiaData.setIsTabNew(false);
					MobclickAgent.onEvent(ConversationActivity.this, "ID_CAMPUS");//我的校园
					LogUtil.debugI(TAG, "校园界面");
					imageView2.setImageResource(R.drawable.school_yellow);
					imageView1.setImageResource(R.drawable.message);
					imageView3.setImageResource(R.drawable.contacts);
					imageView4.setImageResource(R.drawable.stucircle);
					imageView5.setImageResource(R.drawable.set);
				} else if ("view3".equalsIgnoreCase(tabId)) {
					LogUtil.debugI(TAG, "学生圈界面");
					MobclickAgent.onEvent(ConversationActivity.this, "ID_POSTS");// 学生圈
					boolean isNeed = SquareNftUtil.getNewsfeedShow();
					// The first selection of the student-circle tab never sends 191019. Later
					// selections send it only while getNewsfeedShow() is true.
					if (isNeed && mCount != 0) {
						MessageHandlerList.sendMessage(
								SchoolSquareActivity.class,
								SchoolSquareActivity.UPDATE_NEWSFEED_NOTIFY);
					}
					mCount++;
					imageView1.setImageResource(R.drawable.message);
					imageView2.setImageResource(R.drawable.school);
					imageView4.setImageResource(R.drawable.stucircle_yellow);
					imageView5.setImageResource(R.drawable.set);
					imageView3.setImageResource(R.drawable.contacts);
				} else if ("view4".equalsIgnoreCase(tabId)) {
					GaldaTiaData.setIsTabNew(false);
					MobclickAgent.onEvent(ConversationActivity.this, "ID_CONTACTS");//通讯录
					LogUtil.debugI(TAG, "通讯录界面");
					GaldaTiaData.setIsTabNew(false);
					imageView1.setImageResource(R.drawable.message);
					imageView2.setImageResource(R.drawable.school);
					imageView3.setImageResource(R.drawable.contacts_yellow);
					imageView5.setImageResource(R.drawable.set);
					imageView4.setImageResource(R.drawable.stucircle);
				} else if ("view5".equalsIgnoreCase(tabId)) {
					GaldaTiaData.setIsTabNew(false);
					MobclickAgent.onEvent(ConversationActivity.this, "ID_SETTINGS");//设置
					LogUtil.debugI(TAG, "设置界面");
					imageView1.setImageResource(R.drawable.message);
					imageView2.setImageResource(R.drawable.school);
					imageView3.setImageResource(R.drawable.contacts);
					imageView4.setImageResource(R.drawable.stucircle);
					imageView5.setImageResource(R.drawable.set_yellow);
				}
			}
		});
		// TabHost already makes tab 0 current during the first addTab, before the listener is set,
		// so setCurrentTab(0) alone would return without firing it. Switching to tab 3 first makes
		// the switch back to 0 call onTabChanged for "view1" and set the message-tab icons.
		tabHost.setCurrentTab(3);
		tabHost.setCurrentTab(0);
		GaldaTiaData.setIsTabNew(true);
	}

	public void finishPreActivities() {
		MessageHandlerList.sendMessage(LaunchActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegistStepOneActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegInputUnPswActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegGenderSelectOtherActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegGenderSelectActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegSchoolProvinceList.class,
				11000);
		MessageHandlerList.sendMessage(RegUnivercityListActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegSelectDepartmentActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegSelectMajorActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegClassListActivity.class,
				11000);
		MessageHandlerList.sendMessage(RegSelectYearActivity.class,
				11000);
		MessageHandlerList.sendMessage(ConfirmSchoolCardActivity.class,
				11000);
	}

	public void showErrorDialog( String msg) {
		dialog = new Dialog(ConversationActivity.this, R.style.CustomDialog);
		dialog.setContentView(R.layout.offline);
		Button btOk = (Button) dialog.findViewById(R.id.bt_ok_offline);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tv_desc_offline);
		tvDesc.setText(msg);

		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isTake is cleared so that the next onCreate does not show the forced-logout
				// prompt again.
				StaticValues.isTake = false;
				exit();
				Intent intent = new Intent(ConversationActivity.this, UserLoginActivity.class);
				startActivity(intent);
				ConversationActivity.this.finish();
			}
		});

		// The isFinishing guard keeps a dialog from being shown on an activity that is already
		// closing, which would throw.
		if (!dialog.isShowing()) {
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	public void exit() {
		AsyncDataLoader dataLoader = new AsyncDataLoader(
				new AsyncDataLoader.Callback() {
					boolean clear;

					@Override
					public void onStart() {
						// The uid is read and stored in "tmp_uid" before clear() runs, because
						// afterwards it is no longer available from the user data.
						mPreference
								.edit()
								.putString("uid",
										GaldaTiaData.getUserData().getUserId())
								.commit();

						clear = GaldaTiaData.getUserData().clear();
						delTable();

						AliveConnectThread.create();
						JPushInterface.setAliasAndTags(mContext, "",
								new HashSet<String>());
						PersistTool.saveString(
								TabSettingActivity.NEWS_MYFEEDS, "");
						GaldatiaApplication.clearDB();
					}

					@Override
					public void onPrepare() {
					}

					@Override
					public void onFinish() {
						{
							Intent intent = new Intent(ConversationActivity.this,
									UschoolService.class);
							stopService(intent);
							// Runs after onStart's cleanup: it stops UschoolService and removes
							// notifications posted by this app.
							NotificationHelper.cancelNotitycation(mContext);
						}
					}

				});
		dataLoader.execute();
	}

	/**
	 * Static so it can be called without an instance. Failures are logged and swallowed, so
	 * callers continue even if the tables remain.
	 */
	public static void delTable() {
		try {
			GaldatiaApplication.appDB().deleteByWhere(UserInfo.class, "");
			GaldatiaApplication.appDB().deleteByWhere(UserImage.class, "");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debugE(TAG,"删除数据库表出错=="+ e.toString());
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The key must match the class name used in initHandler, or the handler stays registered
		// after destroy.
		String className = getClass().getName();
		MessageHandlerList.removeHandler(className);
	}

	
}

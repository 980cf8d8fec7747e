/*
 * Settings screen for the signed-in user. It shows the masked phone number, the message-sound
 * switch and the service line, and routes each row's click to PageNavigator, the app market, a
 * call dialog or logout. initViews registers this activity as the rows' click listener, and
 * onClick dispatches by view id. Logout sends the user's keys through ChatService; LogoutCallback
 * feeds handleLogoutResult, which retries failures up to the third attempt. On success it
 * disconnects IM, clears cached tables and preferences, posts EXIT_LOGIN and opens page 11000.
 * Message 4000040 updates the shown number.
 */
package com.sec.uskytecsec.bms.application.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.event.EventBus;
import com.sec.uskytecsec.bms.baseserver.service.ChatService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.im.client.ImClient;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

public class SettingActivity extends BaseActivity {
	private TextView aboutText;// 关于
	private CommonTitle titleBar;// 标题栏
	private ImageView messageNotifyImage;// 是否开启消息新消息提示音
	private RelativeLayout inviteLayout, bindingLayout, suggestLayout,
			aboutLayout, gradeLayout, changePasswordLayout,
			customerServiceLayout;// 我的好友、绑定账号、意见反馈、关于、给个评分、修改密码、客服电话布局
	private RelativeLayout exitLayout;// 退出布局

	/**
	 * Holds this activity; initViews and onClick reset it when null before using it as the
	 * navigation context.
	 */
	private Context context16;

	private TextView phoneText;

	private UserManager userData;

	private TextView phoneNumberText;

	/**
	 * The user's phone number: read from the current user at start, and replaced by message
	 * 4000040 later.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context16 = this;
		initViews();
	}

	/**
	 * 初始化页面
	 */
	private boolean initViews() {
		// res becomes true only after every step has run. An exception part-way is logged and
		// reported, and every view after that point is left without a listener.
		boolean res = false;
		try {
			if (null == context16) {
				context16 = this;
			}
			if (userData == null)
				userData = UserManager.getInstance();
			mobile = UserManager.getInstance().getCurrentUser().getMOBILE();
			phoneNumberText = (TextView) findViewById(R.id.tv_user_phone_number);
			// 退出页面
			exitLayout = (RelativeLayout) findViewById(R.id.layout_exit);
			// 我的好友
			inviteLayout = (RelativeLayout) findViewById(R.id.layout_invite);
			// 我的好友点击事件
			inviteLayout.setOnClickListener(this);
			// 绑定第三方账户布局对象获取
			bindingLayout = (RelativeLayout) findViewById(R.id.layout_binding);
			// 绑定第三方账户点击事件
			bindingLayout.setOnClickListener(this);
			// 关于布局对象获取
			aboutLayout = (RelativeLayout) findViewById(R.id.layout_about);
			// 关于点击事件
			aboutLayout.setOnClickListener(this);
			// 意见反馈布局对象获取
			suggestLayout = (RelativeLayout) findViewById(R.id.layout_suggest);
			// 意见反馈点击事件
			suggestLayout.setOnClickListener(this);
			// 修改密码
			changePasswordLayout = (RelativeLayout) findViewById(R.id.layout_change_password);
			changePasswordLayout.setOnClickListener(this);

			// 给个评分布局
			gradeLayout = (RelativeLayout) findViewById(R.id.layout_grade);
			// 客服电话
			phoneText = (TextView) findViewById(R.id.tv_phone);
			aboutText = (TextView) findViewById(R.id.tv_about);
			phoneText.setText(AppConfig.APP_NAME + "客服  400-555-0100");
			aboutText.setText("关于" + AppConfig.APP_NAME);
			// 给个评分点击事件
			gradeLayout.setOnClickListener(this);
			// 客服电话布局
			customerServiceLayout = (RelativeLayout) findViewById(R.id.layout_customerServiceNum);
			// 客服电话布局点击事件
			customerServiceLayout.setOnClickListener(this);

			// 设置页面标题栏TitleBack
			titleBar = (CommonTitle) findViewById(R.id.setting_Title);
			titleBar.setTitleWithBack("设置", "返回", R.drawable.fanhui,
					new TitleBackListener(this));
			// 退出事件
			exitLayout.setOnClickListener(this);
			messageNotifyImage = (ImageView) findViewById(R.id.iv_messageNotify);
			messageNotifyImage.setOnClickListener(this);

			// isCloseAudio true means the sound is off, so the closed icon shows; a missing key
			// counts as on.
			boolean audioStatus = PrefUtils.getBoolean("isCloseAudio",
					false);
			if (audioStatus) {
				messageNotifyImage.setImageResource(R.drawable.messagenotify_close);

			} else {
				messageNotifyImage.setImageResource(R.drawable.messagenotify_open);
			}

			// Masks the middle four digits: "13812345678" shows as "138****5678". A number shorter
			// than 11 characters makes substring throw, which the catch below reports.
			if (!TextUtils.isEmpty(mobile)) {
				String phone = mobile.substring(0, 3) + "****"
						+ mobile.substring(7, 11);
				phoneNumberText.setText(phone);
			}
			res = true;

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().log("初始化数据失败");
			ErrorReporter.getInstance().report(e);
		}
		return res;

	}

	@Override
	protected void handleMessage(Message message) {
		try {
			super.handleMessage(message);
			switch (message.what) {
			// The message carries the new number as a String in obj, masked the same way as in
			// initViews.
			case 4000040:
				mobile = (String) message.obj;
				if (!TextUtils.isEmpty(mobile)) {
					String phone = mobile.substring(0, 3) + "****"
							+ mobile.substring(7, 11);
					phoneNumberText.setText(phone);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (null == context16) {
			context16 = this;
		}
		switch (v.getId()) {
		// 点击绑定第三方账号
		case R.id.layout_binding:
			PageNavigator.toBindAccount(context16);

			break;
		// 点击修改密码
		case R.id.layout_change_password:
			PageNavigator.toChangePassword(context16);
			break;
		// 我的好友
		case R.id.layout_invite:
			PageNavigator.toInvite(context16);

			break;
		case R.id.iv_messageNotify:
			// 点击关闭声音

			if (PrefUtils.getBoolean("isCloseAudio", false)) {
				messageNotifyImage.setImageResource(R.drawable.messagenotify_open);
				PrefUtils.putBoolean("isCloseAudio", false);
			} else {
				messageNotifyImage.setImageResource(R.drawable.messagenotify_close);
				PrefUtils.putBoolean("isCloseAudio", true);
			}
			break;

		// 点击关于
		case R.id.layout_about:
			PageNavigator.toAbout(context16);
			break;

		case R.id.layout_suggest:
			PageNavigator.toSuggest(context16);
			break;
		// 点击给个评分
		case R.id.layout_grade:
			// Opens this app's page in a market app by package name; NEW_TASK starts that page in
			// its own task.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent is started only when a market app is present; otherwise a toast says
			// there is none.
			if (!ErrorReporter.isMarketMissing(context16)) {
				startActivity(goToMarket);
			} else {
				ToastUtils.show("亲，您还没有应用市场");
			}
			break;

		// 点击客服电话
		case R.id.layout_customerServiceNum:
			showCallDialog();
			break;

		// 点击退出
		case R.id.layout_exit:
			// Logout starts at attempt 1; handleLogoutResult counts up from here.
			logout(1);

			break;
		}
	}

	/**
	 * Replaced on each showCallDialog; the dialog buttons dismiss whichever dialog was shown last.
	 */
	Dialog callDialog;
	private RelativeLayout noLayout, callLayout;

	private void showCallDialog() {
		// Builds a new dialog on each tap. As in the password screen, setting_btn_ok is labelled
		// 取消 and setting_btn_cancel 呼叫, and each gets the listener that matches its text.
		callDialog = new Dialog(context);
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.setting_tall_dialog, null);
		TextView settingTitle = (TextView) view.findViewById(R.id.setting_title);
		settingTitle.setText("400-555-0100");
		noLayout = (RelativeLayout) view.findViewById(R.id.no_layout);
		callLayout = (RelativeLayout) view.findViewById(R.id.call_layout);
		callDialog.setContentView(view);
		callDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		Button button_cancel = (Button) view.findViewById(R.id.setting_btn_ok);
		Button button_call = (Button) view.findViewById(R.id.setting_btn_cancel);
		button_cancel.setText("取消");
		button_call.setText("呼叫");
		button_call.setTextColor(Color.parseColor("#597ae4"));
		button_cancel.setTextColor(Color.parseColor("#597ae4"));

		button_call.setOnClickListener(new CancelCallListener(this));
		button_cancel.setOnClickListener(new ConfirmCallListener(this));
		callDialog.show();

	}

	/**
	 * 
	 * 检查当前网络连接状态
	 */
	private boolean checkNetwork() {
		// Only warns with a toast; logout sends its request whatever this finds.
		boolean isNetwork = true;
		try {
			isNetwork = ErrorReporter.getInstance().isNetworkAvailable(
					getApplicationContext());
			if (!isNetwork)
				ToastUtils.show("网络未连接,请检查网络状态");

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().log("网络未连接,检查网络状态");
			ErrorReporter.getInstance().report(e);
		}

		return false;
	}

	/**
	 * 
	 * 处理退出登录结果
	 */
	private boolean handleLogoutResult(String result, int p) {
		boolean res = false;

		try {
			// Retry schedule: if attempt 1 fails, the thread that delivered the reply waits 1500
			// ms and sends attempt 2, and the same happens for attempt 3. A failed attempt 3 stops
			// with no message and returns false.
			if (result.equalsIgnoreCase("failure")) {
				if (p < 3) {
					Thread.sleep(1500);
					logout(p + 1);
				}
			} else {
				// On success, the IM connection is dropped before local data is cleared.
				ImClient.getInstance().disconnect();
				PubUsers pubUsers = userData.getCurrentUser();
				if (pubUsers.getUSERID() != null) {
					// The user is stored with ISLOGIN "1" and an empty token before the check
					// below reads the user back.
					pubUsers.setISLOGIN("1");
					userData.saveUser(pubUsers);
					userData.updateToken("");
				}
				// where 1=1 matches every row, so each of these cached tables is emptied.
				userData.execSQL("delete from BMS_CLASSMATES_DOC where 1=1");
				userData.execSQL("delete from BMS_CLASSMATES_PRAISE where 1=1");
				userData.execSQL("delete from BMS_CLASSMATES_COMMENT where 1=1");
				userData.execSQL("delete from BMS_CIRCLE_POST where 1=1");
				userData.execSQL("delete from BMS_CIRCLE_EVENT where 1=1");
				userData.execSQL("delete from BMS_CIRCLE_MEMBER where 1=1");
				userData.execSQL("delete from BMS_CIRCLE_IMG where 1=1");
				userData.execSQL("delete from BMS_CIRCLE_COMMENT where 1=1");
				userData.execSQL("delete from BMS_CIRCLE where 1=1");
				userData.execSQL("delete from BMS_HOTWORDS where 1=1");

				userData.execSQL("delete from BMS_YINGXIN_USER where 1=1");
				// Preference values kept for the signed-in session are reset to fixed starting
				// values.
				PrefUtils.putString("yxversion", "0");
				PrefUtils.putString("yxModelId", "");
				PrefUtils.putString("yxSearchTag", "");
				PrefUtils.putInt("preCircleNum", -1);
				PrefUtils.putInt("circleUnreadNum", -1);
				// EXIT_LOGIN is posted before the login page is opened.
				EventBus.getInstance().post("EXIT_LOGIN", context16);
				// Re-reads the current user. A user without USERID was not marked above, so
				// whether page 11000 opens then depends on the stored ISLOGIN.
				if (userData.getCurrentUser().getISLOGIN().equalsIgnoreCase("1")) {
					userData.clearLogin();
					ActivityNavigator.getInstance().startPage(11000);
				}
				res = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().log("退出异常：");
			ErrorReporter.getInstance().report(e);
		}
		return res;
	}

	/**
	 * 
	 * 退出登录
	 */
	public boolean logout(final int p) {
		boolean res = false;

		try {
			// 检测网络状态
			checkNetwork();
			// 拼装参数
			RequestParams params = RequestFactory.getInstance().createParams();

			// Concatenating with "" sends a null key as the text "null" instead of throwing.
			params.put(
					"secretKey",
					""
							+ userData.getCurrentUser().getSECRETKEY());
			params.put("userKey",
					"" + userData.getCurrentUser().getUSERKEY());
			// LogoutCallback hides this loading dialog on either outcome.
			showLoading("正在退出登录……");
			// p travels with the callback so a retry knows which attempt just answered.
			ChatService.getInstance().logout(params, new LogoutCallback(this,p) );
			// true means only that the request was handed to ChatService; the outcome arrives
			// later in LogoutCallback.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().log("退出异常：");
			ErrorReporter.getInstance().report(e);
		}
		return res;
	}

	/** 返回 */
	static class TitleBackListener implements View.OnClickListener {
		private final SettingActivity activity;

		TitleBackListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The dialog's "呼叫" button (setting_btn_cancel): dials the service number. */
	static class CancelCallListener implements View.OnClickListener {
		private final SettingActivity activity;

		CancelCallListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the number filled in, and the user still confirms
			// the call there.
			activity.callDialog.dismiss();
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100")));
		}
	}

	/** The dialog's "取消" button (setting_btn_ok): closes it. */
	static class ConfirmCallListener implements View.OnClickListener {
		private final SettingActivity activity;

		ConfirmCallListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.callDialog.dismiss();
		}
	}

	/** The logout's answer: code "0" is a success, anything else (or no answer) a failure. */
	static class LogoutCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SettingActivity activity;
		private final int attempt;

		LogoutCallback(SettingActivity activity, int attempt) {
			this.activity = activity;
			this.attempt = attempt;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			activity.hideLoading();
			// The reply is reduced to the text "success" or "failure", because handleLogoutResult
			// decides only by whether it equals "failure".
			activity.handleLogoutResult(AppConfig.RESP_SUCCESS_CODE.equals(response.optString(AppConfig.RES_CODE))
					? "success" : "failure", attempt);
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			activity.hideLoading();
			activity.handleLogoutResult("failure", attempt);
		}
	}
}

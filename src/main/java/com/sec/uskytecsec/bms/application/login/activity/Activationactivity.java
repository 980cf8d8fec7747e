/*
 * Collects a school, a user name and a real name, sends them as an activation request, and passes
 * the returned user id on to YanZhengActivity. onCreate reads the school, user name and login flag
 * from the starting intent, then builds the views, then attaches focus and text listeners. Every
 * text change runs updateNextButtonState, which enables the next button only when all three values
 * are non-empty. Next goes through activate, which checks the network, and requestActivation,
 * which posts through LoginApi; ActivationCallback reads the reply. The nested listener classes
 * keep a reference to the activity and read its fields directly, so those fields are the state
 * they share.
 */
package com.sec.uskytecsec.bms.application.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.login.api.LoginApi;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.CusButton;
import com.jalsalor.http.params.RequestParams;

public class Activationactivity extends BaseActivity {

	/***
	 * 用户名输入框
	 ***/
	EditText userNameInput;

	/**
	 * 用户真实姓名
	 ***/
	EditText realNameInput;

	/***
	 * 更改按钮选中图标
	 ***/
	private ImageView schoolEditIcon;
	/***
	 * 学校名称显示控件
	 **/
	private TextView schoolNameView;

	/***
	 * 拨打电话背板布局
	 ***/
	private RelativeLayout callLayout;

	private RelativeLayout noLayout;

	/***
	 * 跳转到的学校布局
	 ***/
	private RelativeLayout schoolLayout;

	/***
	 * 激活背板
	 ***/
	private RelativeLayout activationLayout;

	/*** 下一步按钮 ***/
	private CusButton nextButton;

	/***
	 * 呼叫外层LinearLayout
	 ***/
	private LinearLayout callButtonLayout;

	// 标题栏
	private CommonTitle title;
	// 学校id
	String schoolId;

	/**
	 * Read from the "isLogin" extra and false when absent; it decides whether the school edit icon
	 * opens page 2 or just closes this screen.
	 */
	private boolean loggedIn;

	Context context;
	
	ImageView clearUserNameIcon;
	
	ImageView clearPasswordIcon;

	/**
	 * Last trimmed user name, refreshed by updateNextButtonState and activate, and read by
	 * requestActivation and by ActivationCallback when it builds the next intent.
	 */
	String userName;

	private String realName;

	/***
	 * 状态小图标
	 ***/
	ImageView statusIcon;

	/***
	 * 拨打400电话对话框布局
	 ***/
	Dialog callDialog;

	String extraText;

	private String schoolName;

	/**
	 * Trimmed text of the school view, used only in the non-empty check.
	 */
	private String schoolLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The intent extras must be read before initViews, because it shows schoolName and
		// userName.
		this.setContentView(R.layout.activity_activationactivity);
		// 获取上个界面传递过来的参数
		schoolName = getIntent().getStringExtra("schoolName");
		userName = getIntent().getStringExtra("userName");
		loggedIn = getIntent().getBooleanExtra("isLogin", false);
		schoolId = getIntent().getStringExtra("schoolId");
		this.context = this;

		// initViews must run before bindListeners, which attaches to the two inputs it finds;
		// initViews reports and swallows its own exceptions and returns false instead.
		initViews();// 初始化控件
		bindListeners();// 绑定监听事件

	}

	/***
	 * 初始化绑定控件
	 ***/
	private boolean initViews() {
		boolean success = false;
		try {
			callButtonLayout = (LinearLayout) this.findViewById(R.id.ll_call);
			callButtonLayout.setOnClickListener(this);
			activationLayout = (RelativeLayout) findViewById(R.id.activation_ralayout);
			activationLayout.setOnClickListener(this);
			title = (CommonTitle) findViewById(R.id.activation_title);
			title.setTitleAndLeft("激活信息", "", R.drawable.new_arrow, new TitleClickListener(this));
			schoolLayout = (RelativeLayout) findViewById(R.id.school_layout);
			schoolLayout.setOnClickListener(this);
			// 服务平台显示
			schoolNameView = (TextView) findViewById(R.id.jihuo_school_name);
			schoolNameView.setText(schoolName);

			userNameInput = (EditText) findViewById(R.id.login_name_edittext);
			if (!TextUtils.isEmpty(userName)) {
				// Listeners are attached only after this, so the prefill fires no watcher and the
				// next button stays disabled until a field is edited or a school comes back.
				userNameInput.setText(userName);
			}
			realNameInput = (EditText) findViewById(R.id.name_edittext);

			// 下一步按钮
			nextButton = (CusButton) findViewById(R.id.btn_xiayibu);
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(this);
			// 更改按钮的选中图标
			schoolEditIcon = (ImageView) findViewById(R.id.img_xiugai_school);
			schoolEditIcon.setOnClickListener(this);
			
			// 状态栏的小图标
			statusIcon = (ImageView)findViewById(R.id.iv_status);
			
			clearUserNameIcon = (ImageView)findViewById(R.id.iv_clear_username);
			clearUserNameIcon.setOnClickListener(this);
			
			clearPasswordIcon = (ImageView)findViewById(R.id.iv_clear_password);
			clearPasswordIcon.setOnClickListener(this);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}

		return success;
	}

	/*****
	 * 用户名、真实姓名绑定事件
	 ****/
	private void bindListeners() {
		userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));
		userNameInput.addTextChangedListener(new UserNameTextWatcher(this));
		realNameInput.setOnFocusChangeListener(new RealNameFocusListener(this));
		realNameInput.addTextChangedListener(new RealNameTextWatcher(this));
	}

	/***
	 * 更新下一部按钮的状态
	 ***/
	final void updateNextButtonState() {

		// Each value is trimmed before the check, so a field holding only spaces counts as empty:
		// "  ab " passes as "ab", while "   " becomes "" and keeps the button disabled. The
		// trimmed values stay in the fields the request reads.
		userName = userNameInput.getText().toString().trim();
		realName = realNameInput.getText().toString().trim();
		schoolLabel = schoolNameView.getText().toString().trim();
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(realName)
				&& !TextUtils.isEmpty(schoolLabel)) {
			nextButton.setEnabled(true);
			//背景 
			nextButton
			.setBackgroundResource(R.drawable.login_btn_status2);
			// The status icon follows the button: status2 drawables when ready, status_def and
			// status1 otherwise.
			statusIcon.setBackgroundResource(R.drawable.login_status2);
		} else {
			nextButton.setEnabled(false);
			// 背景不可点击
			nextButton
			.setBackgroundResource(R.drawable.login_btn_status_def);
			statusIcon.setBackgroundResource(R.drawable.login_status1);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.img_xiugai_school:
				// With the login flag set, the school page is opened through PageNavigator;
				// otherwise the screen closes and returns to the one that started it.
				if (loggedIn)
					PageNavigator.startPage(this, 2);
				else
					finish();
				break;

			/**************** 下一步 ****************/
			case R.id.btn_xiayibu:
				activate();
				break;
			case R.id.iv_clear_username :
				// Clearing the text fires the text watcher, which hides the clear icon and
				// disables the next button again.
				userNameInput.setText("");
				;
				break;
			case R.id.iv_clear_password :
				realNameInput.setText("");
				;
				break;

			/**************** 联系客服 *******************/
			case R.id.ll_call:
				// 拨打电话功能
				showCallDialog();
				break;

			case R.id.activation_ralayout:
				// A tap on the background panel hides the soft keyboard.
				KeyboardUtils.getInstance().hideKeyboard(v, this.context);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// An exception from any branch is printed and reported, then swallowed, so it does not
			// propagate out of onClick.
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}
	}

	/**
	 * 调用拨打系统具体措施
	 */
	final void showCallDialog() {
		// 自定义弹出dialog
		callDialog = new Dialog(this.context);
		// 去除标题
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Each call builds a fresh dialog and layout and stores the dialog in callDialog, the
		// field that both button listeners dismiss.
		View layout = View
				.inflate(context, R.layout.setting_tall_dialog, null);
		TextView title = (TextView) layout.findViewById(R.id.setting_title);
		title.setText("400-555-0199");
		noLayout = (RelativeLayout) layout.findViewById(R.id.no_layout);
		// 拨打电话背板
		callLayout = (RelativeLayout) layout.findViewById(R.id.call_layout);
		// This comes after requestWindowFeature above, because Android rejects feature requests
		// once content is set.
		callDialog.setContentView(layout);
		// A transparent window background lets the inflated layout's own background show instead
		// of the default dialog frame.
		callDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// 取消
		Button cancel = (Button) layout.findViewById(R.id.setting_btn_ok);
		// 呼叫
		Button call = (Button) layout.findViewById(R.id.setting_btn_cancel);

		cancel.setText("取消");
		call.setText("呼叫");
		call.setTextColor(Color.parseColor("#597ae4"));
		cancel.setTextColor(Color.parseColor("#597ae4"));
		// 呼叫按钮
		call.setOnClickListener(new CallCancelListener(this));
		// 取消按钮
		cancel.setOnClickListener(new CallConfirmListener(this));

		callDialog.show();
	}

	/**
	 * 步骤一激活
	 */
	private boolean activate() {
		boolean success = false;
		try {
			// The fields are refreshed here so the request sends exactly what the inputs show at
			// the moment of the tap.
			userName = userNameInput.getText().toString().trim();
			realName = realNameInput.getText().toString().trim();

			// When offline, any loading dialog from BaseActivity is cancelled, a toast is shown
			// and no request is sent, so the method returns false.
			if (!ErrorReporter.getInstance().isNetworkConnected(getApplicationContext())) {
				if ((this.loadingDialog != null)
						&& (this.loadingDialog.isShowing())) {
					this.loadingDialog.cancel();
				}
				ToastUtils.show("网络未连接,请检查网络状态");
				return success;
			}
			this.requestActivation();
			// true means the request was handed over, not that the server accepted it; the reply
			// arrives later in ActivationCallback.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}
		return success;
	}

	/**
	 * 发送请求到服务器
	 */
	private boolean requestActivation() {
		boolean success = false;
		try {
			// http请求入参 封装 请求参数
			RequestParams params = new RequestParams();
			// schoolId comes from the starting intent or the latest school result, and is null if
			// neither supplied it.
			params.put("schoolId", schoolId);
			params.put("userName", userName);
			params.put("realName", realName);
			params.put("appType", "android");
			// The call returns before the reply arrives; ActivationCallback receives it on success
			// or on failure.
			LoginApi.getInstance().activate(params, new ActivationCallback(this));
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}
		return success;
	}

	// 获取返回的学校参数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2222 is handled, and its reply intent is read for both extras; any
		// other result leaves the school id and name unchanged.
		if (resultCode == 2222) {
			schoolId = data.getStringExtra("schoolId");
			schoolName = data.getStringExtra("schoolName");

			// The label changes here, so the button state is set anew right away.
			schoolNameView.setText(schoolName);
			updateNextButtonState();
		}
	}

	/** 返回 */
	static class TitleClickListener implements View.OnClickListener {
		private final Activationactivity activity;

		TitleClickListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's left arrow closes the screen.
			activity.finish();
		}
	}

	/** A field's clear icon shows while it has the focus and some text. */
	static void showClear(EditText input, ImageView clear) {
		// INVISIBLE keeps the icon's space, so the field does not shift. Example: focused with
		// "ab" gives VISIBLE; focused but empty, or unfocused with text, gives INVISIBLE.
		clear.setVisibility(input.hasFocus() && input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	static class UserNameFocusListener implements View.OnFocusChangeListener {
		private final Activationactivity activity;

		UserNameFocusListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The hasFocus argument is unused; showClear asks the field itself, which gives the
			// same answer.
			showClear(activity.userNameInput, activity.clearUserNameIcon);
		}
	}

	static class RealNameFocusListener implements View.OnFocusChangeListener {
		private final Activationactivity activity;

		RealNameFocusListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Same rule for the real-name field, whose clear icon is clearPasswordIcon.
			showClear(activity.realNameInput, activity.clearPasswordIcon);
		}
	}

	/** Each change shows the field's clear icon and sets the next button anew. */
	static class UserNameTextWatcher implements android.text.TextWatcher {
		private final Activationactivity activity;

		UserNameTextWatcher(Activationactivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			showClear(activity.userNameInput, activity.clearUserNameIcon);
			activity.updateNextButtonState();
		}
	}

	static class RealNameTextWatcher implements android.text.TextWatcher {
		private final Activationactivity activity;

		RealNameTextWatcher(Activationactivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Mirrors the user-name watcher for the real-name field and its clear icon.
			showClear(activity.realNameInput, activity.clearPasswordIcon);
			activity.updateNextButtonState();
		}
	}

	/** 联系客服: the call dialog. */
	static class CallClickListener implements View.OnClickListener {
		private final Activationactivity activity;

		CallClickListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showCallDialog();
		}
	}

	/** The dialog's "呼叫" button (setting_btn_cancel): dials the service number. */
	static class CallCancelListener implements View.OnClickListener {
		private final Activationactivity activity;

		CallCancelListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the dialer opens; ACTION_DIAL only fills in the
			// number and leaves placing the call to the user.
			activity.callDialog.dismiss();
			activity.startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:400-555-0199")));
		}
	}

	/** The dialog's "取消" button (setting_btn_ok): closes it. */
	static class CallConfirmListener implements View.OnClickListener {
		private final Activationactivity activity;

		CallConfirmListener(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.callDialog.dismiss();
		}
	}

	/**
	 * The school knows the account (code "0", result.userId): its phone is checked next. Any
	 * other code shows the server's text.
	 */
	static class ActivationCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final Activationactivity activity;

		ActivationCallback(Activationactivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// A code other than "0", or none at all, since optString then gives "", shows the
			// server's desc (or 激活失败 when desc is absent) and stays on this screen.
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc", "激活失败"));
				return;
			}
			org.json.JSONObject result = response.optJSONObject("result");
			Intent intent = new Intent(activity, YanZhengActivity.class);
			intent.putExtra("schoolId", activity.schoolId);
			// A missing result object yields an empty userId rather than an exception; schoolId
			// and userName come from the activity fields set before the request.
			intent.putExtra("userId", result == null ? "" : result.optString("userId"));
			intent.putExtra("userName", activity.userName);
			activity.startActivity(intent);
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// Transport failures get a generic toast, and the screen stays open so next can be
			// tapped again.
			ToastUtils.show("网络不给力,请稍后再试");
		}
	}
}

/*
 * Screen for choosing a new password for the account whose id comes in the intent. onCreate reads
 * the extras and initViews wires nested listener classes, each holding the activity and reaching
 * into its package-private fields. The text watcher enables 下一步 at six characters and the checkbox
 * toggles plain-text display. The call bar opens a dialog whose buttons dial or close. 下一步 checks
 * the length again, sends the encoded password through UserService and, on code "0", notifies the
 * lost-password screen and finishes.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubEditText;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.service.UserService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.EncryptUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 密码填写
 */
public class SetPasswordActivity extends BaseActivity {
	// 手机号码输入框
	PubEditText phoneEditText;
	// 用户名获取
	String userId;
	String globalValue;
	// 下一步按钮
	Button nextButton;
	// 标题栏
	private CommonTitle title;

	private RelativeLayout noLayout, callLayout;

	private LinearLayout callButtonLayout;
	/**
	 * The dialog currently shown by showCallDialog. Both dialog buttons dismiss it and set it back
	 * to null, so each tap on the call bar builds a new one.
	 */
	Dialog callDialog;
	/**
	 * Status image that PhoneTextWatcher switches between login_status1 and login_status2, in step
	 * with the button's background.
	 */
	ImageView xiaoluImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		Intent intent = getIntent();
		// The account whose password is replaced; it goes unchanged into the update request as
		// userId.
		userId = intent.getStringExtra("userId");
		globalValue = intent.getStringExtra("global");
		// Views are looked up only after setContentView, because findViewById searches the
		// inflated layout.
		initViews();
	}

	/**
	 * 
	 * 
	 * 初始化
	 */
	private void initViews() {
		title = (CommonTitle) findViewById(R.id.pubTitle_step_one);
		phoneEditText = (PubEditText) findViewById(R.id.et_phonenumber);
		xiaoluImage = (ImageView) findViewById(R.id.iv_xiaolu);
		callButtonLayout = (LinearLayout) findViewById(R.id.ll_call);
		callButtonLayout.setOnClickListener(new CallClickListener(this));
		// phoneEditText holds the new password here; the watcher drives 下一步 from its length.
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		// 显示密码获取
		CheckBox showPasswordBox = (CheckBox) findViewById(R.id.cb_show_password);
		showPasswordBox.setOnCheckedChangeListener(new ShowPasswordListener(this,showPasswordBox));
		// 下一步点击按钮
		nextButton = (Button) findViewById(R.id.bt_next);
		// Starts disabled so an empty field cannot be sent; PhoneTextWatcher turns it on once six
		// characters are typed.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new NextClickListener(this));
	}
	
	
	/**
	 * Builds a new dialog on every call. The button ids are used crosswise: setting_btn_ok shows
	 * 取消 and setting_btn_cancel shows 呼叫, and each gets the listener that matches its text, not
	 * its id.
	 */
	final void showCallDialog(){
		
		callDialog = new Dialog(context);
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.setting_tall_dialog, null);
		TextView settingTitle = (TextView) view.findViewById(R.id.setting_title);
		settingTitle.setText("400-555-0100");
		noLayout = (RelativeLayout) view.findViewById(R.id.no_layout);
		callLayout = (RelativeLayout) view.findViewById(R.id.call_layout);
		callDialog.setContentView(view);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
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

	@Override
	protected void onStart() {
		super.onStart();
		// This activity is passed as the title's listener, so a tap on the back area reaches
		// onClick below.
		title.setTitleWithBack("新密码", "", R.drawable.new_arrow, this);
		title.setRightTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the title bar's back area is handled here; every other control has its own nested
		// listener.
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		default:
			break;
		}
	}

	/** 下一步 is on once the new password has 6 characters. */
	static class PhoneTextWatcher implements android.text.TextWatcher {
		private final SetPasswordActivity activity;

		PhoneTextWatcher(SetPasswordActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// The trimmed length decides: "abc12" (5) keeps the button off, "abc123" (6) turns it
			// on, and surrounding spaces do not count. There is no upper limit here; a
			// 21-character entry enables the button and is then refused by NextClickListener.
			boolean ready = s.toString().trim().length() >= 6;
			activity.nextButton.setEnabled(ready);
			activity.xiaoluImage.setBackgroundResource(ready ? R.drawable.login_status2 : R.drawable.login_status1);
			activity.nextButton.setBackgroundResource(ready ? R.drawable.login_btn_status2 : R.drawable.login_btn_status_def);
		}
	}

	/** 显示密码: the password shows as plain text while the box is ticked. */
	static class ShowPasswordListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final SetPasswordActivity activity;

		ShowPasswordListener(SetPasswordActivity activity, CheckBox box) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			activity.phoneEditText.setTransformationMethod(checked ? android.text.method.HideReturnsTransformationMethod.getInstance()
					: android.text.method.PasswordTransformationMethod.getInstance());
			// Puts the cursor at the end of the typed text after the display switch, so typing
			// continues from there.
			activity.phoneEditText.setSelection(activity.phoneEditText.length());
		}
	}

	static class CallClickListener implements View.OnClickListener {
		private final SetPasswordActivity activity;

		CallClickListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showCallDialog();
		}
	}

	/** The dialog's 呼叫 button: dials the service number at once (ACTION_CALL), then the dialog goes. */
	static class CancelCallListener implements View.OnClickListener {
		private final SetPasswordActivity activity;

		CancelCallListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call without showing the dialer first. The dialog is then
			// dismissed and dropped, so the next tap builds a fresh one.
			activity.startActivity(new Intent("android.intent.action.CALL", android.net.Uri.parse("tel:400-555-0100")));
			activity.callDialog.dismiss();
			activity.callDialog = null;
		}
	}

	/** The dialog's 取消 button. */
	static class ConfirmCallListener implements View.OnClickListener {
		private final SetPasswordActivity activity;

		ConfirmCallListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.callDialog.dismiss();
			activity.callDialog = null;
		}
	}

	/**
	 * 下一步: the new password (6 to 20 characters), digested as the login sends it, becomes the
	 * password of the account whose SMS code was checked; then this screen and the lost-password
	 * screen close (11000), back to the login.
	 */
	static class NextClickListener implements View.OnClickListener {
		private final SetPasswordActivity activity;

		NextClickListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The trimmed text is both checked and sent, so "  abc123 " goes out as "abc123".
			String password = activity.phoneEditText.getText().toString().trim();
			if (password.length() < 6 || password.length() > 20) {
				ToastUtils.show("密码长度应为6至20位");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("userId", activity.userId);
			// A fixed suffix is appended before EncryptUtils.encode, so the request carries the
			// encoded form, not the typed text.
			params.put("password", EncryptUtils.encode(password + "{SALT_PLACEHOLDER}"));
			UserService.getInstance().updatePassword(params, new VolleyJsonResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					// A reply whose code is not "0" counts as a refusal. It shows the server's
					// desc, or 密码修改失败 when desc is absent, and the screen stays open for another
					// try.
					if (!"0".equals(response.optString("code"))) {
						ToastUtils.show(response.optString("desc", "密码修改失败"));
						return;
					}
					ToastUtils.show("密码修改成功");
					ActivityNavigator.getInstance().sendMessage(LostPassWordActivity.class, 11000);
					activity.finish();
				}

				@Override
				public void onFailure(Request request, Exception error) {
					// A transport failure only shows a toast; the button stays enabled, so the
					// user can press 下一步 again.
					ToastUtils.show("密码修改失败");
				}
			});
		}
	}
}

/*
 * Runs the first registration step, where the user enters a phone number, asks for an SMS code,
 * enters the code and moves on to choosing a sex once the server accepts it. Each edit of the
 * phone field enables the code button only for a valid number. Pressing the code button posts the
 * number, and server code "0" starts a Timer that posts message 10004 every second. handleMessage
 * turns those messages into a 60-to-0 button countdown, and during it the phone field is locked
 * and back asks for confirmation. Next validates both fields and runs RequestVcodeTask, which
 * saves the phone on the shared registration user and opens the next screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.core.utils.PhoneValidator;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

import java.util.Timer;

/**
 * 
 * @ClassName: RegisterActivity
 * @Description: 用户注册页
 * 
 */
public class RegisterActivity extends BaseActivity {

	// 成功提示图片
	ImageView successImage;
	// 手机号码
	String phone;
	// 手机号码EditText
	EditText phoneEdit;
	// 接收验证码EditText
	EditText vcodeEdit;

	String tempPhone, tempCode;

	public static String sharedPhone = null;

	// 60秒倒计时
	Timer countdownTimer;

	private Button nextButton;

	// 计数60秒
	private int countdownSeconds = 60;

	// 获取验证码按钮
	private Button getVcodeButton;

	// 底部隐私协议提示语
	private TextView protocolText;

	// 是否可以退出
	private boolean canExit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_step_one_view);
		prepare();
		// initViews must run before setListeners, because setListeners dereferences the view
		// fields that initViews fills.
		initViews();
		setListeners();
	}

	private void prepare() {

	}

	private void setListeners() {
		// 手机号码输入时监听
		phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
		// 获取验证码点击时监听
		getVcodeButton.setOnClickListener(new GetVcodeClickListener(this));
		// 点击下一步时监听
		nextButton.setOnClickListener(new NextStepClickListener(this));
	}

	private void initViews() {

		// 隐私协议SPAN的TV
		protocolText = (TextView) findViewById(R.id.tv_protocol);
		protocolText.setText("继续注册表示您已经同意" + AppConfig.APP_NAME + "许可协议");
		// 成功提示图片
		successImage = (ImageView) findViewById(R.id.iv_succ);
		// 输入手机号
		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		// 输入验证码
		vcodeEdit = (EditText) findViewById(R.id.et_vcode);

		// 获取验证码
		getVcodeButton = (Button) findViewById(R.id.bt_getVcode);
		// 点击下一步
		nextButton = (Button) findViewById(R.id.bt_next);

		// 设置SPAN
		String protocolSpanString = "继续注册表示您已经同意" + AppConfig.APP_NAME + "许可协议";
		// The sentence is the fixed 11-character prefix, then APP_NAME, then a 4-character suffix,
		// so its length is 15 plus the name's length.
		SpannableString ss = new SpannableString(protocolSpanString);
		ProtocolSpan span = new ProtocolSpan();

		// Offset 11 is where APP_NAME begins, and the span covers the seven characters from there
		// up to offset 18. The string must be at least 18 characters long, which holds when
		// APP_NAME has three or more characters, and which characters get styled depends on that
		// name's length.
		ss.setSpan(span, 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The LinkMovementMethod set next routes taps to the span's onClick; without it the span
		// only changes how the text looks.
		protocolText.setText(ss);
		// 该语句不可缺少
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Styles the agreement part of the sentence without an underline; tapping it does nothing.
	 */
	class ProtocolSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			// This overrides the link colour set on the line above, so the title colour is what
			// shows.
			ds.setColor(getResources().getColor(R.color.title_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 重置
	 */
	final void reset() {
		// Only the countdown, the code button and the phone field are restored; the typed code
		// stays in its field.
		resetVcodeButton();
	}

	/**
	 * 
	 * @Description: 校验手机号和验证码后提交
	 * 
	 */
	public void requestVcode() {

		String v_token = vcodeEdit.getText().toString().trim();

		phone = phoneEdit.getText().toString().trim();

		// Checks run in order: empty phone, invalid phone, then empty code, and only the first
		// failure is toasted. An empty phone also toggles the soft keyboard with HIDE_NOT_ALWAYS.
		// The server check starts only when the phone is valid and the code is non-empty.
		if (TextUtils.isEmpty(phone)) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
			ToastUtils.show("手机号不能为空");

		} else if (!PhoneValidator.isPhoneNumber(phone)) {
			ToastUtils.show("请输入正确的手机号");
		} else if (!TextUtils.isEmpty(v_token)) {
			// The task takes the code as an argument but reads the phone from the field set just
			// above, so phone must be assigned before execute.
			RequestVcodeTask rvt = new RequestVcodeTask(this, v_token);
			rvt.execute();
		} else {
			vcodeEdit.requestFocus();
			ToastUtils.show("验证码不能为空");
		}
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
		// 倒计时每秒一次的消息
		case 10004:
			getVcodeButton.setTextColor(Color.GRAY);
			// Pre-decrement shows the next value, so the first tick after a reset displays 59. The
			// sixtieth tick displays 0 and runs the branch below, about 59 seconds after
			// startCountdown.
			getVcodeButton.setText(--countdownSeconds + "秒");
			getVcodeButton.setClickable(false);
			phoneEdit.setEnabled(false);
			// While this is false, onBackPressed asks for confirmation before leaving.
			canExit = false;
			// At zero the timer is cancelled and the same state as resetVcodeButton is restored,
			// including the 60 start value for the next request.
			if (countdownSeconds == 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				phoneEdit.setEnabled(true);
				getVcodeButton.setClickable(true);
				getVcodeButton.setText("验证");
				countdownSeconds = 60;
				canExit = true;
			}
			break;
		}
	}

	/**
	 * 
	 * @Description: 开始60秒倒计时
	 * 
	 */
	public void startCountdown() {

		// Any running timer is cancelled first, so two tasks never tick together and halve the
		// countdown.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}

		// A daemon timer does not keep the process alive. Its task only posts messages, and every
		// view change happens in handleMessage, not on the timer thread.
		countdownTimer = new Timer(true);

		CountdownTimerTask task = new CountdownTimerTask(this);

		// The first tick comes after 10 ms, then one every 1000 ms.
		countdownTimer.schedule(task, 10, 1000);

	}

	@Override
	public void onBackPressed() {
		// 倒计时中，需确认后才能退出
		if (!canExit) {
			// Only while a countdown runs does back show this dialog. The positive button goes to
			// login, and the negative one just dismisses the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("放弃注册？");
			dialog.setMessage("您确定要放弃注册吗？");
			dialog.setPositiveButton("确定放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToLogin();
						}
					});
			dialog.setNegativeButton("按错了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.create().show();
		} else {
			goToLogin();
		}
	}

	/**
	 * 
	 * @Title: goToLogin
	 * @Description: 到登录页
	 * 
	 */
	public void goToLogin() {
		// Login is opened and this screen finished, so leaving registration by back ends on login
		// whether or not it was confirmed.
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		finish();
	}

	/**
	 * 
	 * @Description: 重置获取验证码的按钮
	 * 
	 */
	public void resetVcodeButton() {
		// Unlike the zero branch in handleMessage, this can run mid-count, so the timer is
		// cancelled to stop ticks from counting down the freshly restored 60.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		getVcodeButton.setClickable(true);
		phoneEdit.setEnabled(true);
		getVcodeButton.setText("验证");
		countdownSeconds = 60;
		canExit = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** The code button works once the phone is a mobile number. */
	static class PhoneNumberTextWatcher implements android.text.TextWatcher {
		private final RegisterActivity activity;

		PhoneNumberTextWatcher(RegisterActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Enabled is separate from the clickable flag the countdown toggles, so a valid number
			// can leave the button enabled yet unclickable until the countdown ends.
			activity.getVcodeButton.setEnabled(PhoneValidator.isPhoneNumber(s.toString().trim()));
		}
	}

	/** 验证: the SMS code is sent to the phone and the countdown starts. */
	static class GetVcodeClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		GetVcodeClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String phone = activity.phoneEdit.getText().toString().trim();
			// The number is checked again at click time; an invalid one shows a toast and nothing
			// is sent.
			if (!PhoneValidator.isPhoneNumber(phone)) {
				ToastUtils.show("请输入正确的手机号");
				return;
			}
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("mobile", phone);
			// Only server code "0" starts the countdown. Any other code shows the server's desc,
			// or the default message when desc is absent, and leaves the button clickable.
			activity.accountManager.post(com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getSmsCodeUrl(), params,
					new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
						@Override
						public void onSuccess(org.json.JSONObject response) {
							if ("0".equals(response.optString("code"))) {
								activity.startCountdown();
							} else {
								ToastUtils.show(response.optString("desc", "验证码发送失败"));
							}
						}
					});
		}
	}

	/** 下一步 */
	static class NextStepClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		NextStepClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestVcode();
		}
	}

	/** One second of the countdown (10004). */
	static class CountdownTimerTask extends java.util.TimerTask {
		private final RegisterActivity activity;

		CountdownTimerTask(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().sendMessage(RegisterActivity.class, 10004);
		}
	}

	/**
	 * Checks the phone's SMS code with the server; a right one (code "0") is marked and
	 * registering goes on with the photo and sex.
	 */
	static class RequestVcodeTask {
		private final RegisterActivity activity;
		private final String code;

		RequestVcodeTask(RegisterActivity activity, String code) {
			this.activity = activity;
			this.code = code;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			// This is the number requestVcode stored and validated just before creating the task.
			params.put("mobile", activity.phone);
			params.put("code", code);
			activity.accountManager.checkSmsCode(params, new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
				@Override
				public void onSuccess(org.json.JSONObject response) {
					if (!"0".equals(response.optString("code"))) {
						ToastUtils.show(response.optString("desc", "验证码错误"));
						return;
					}
					// reset runs before this screen finishes, so the timer stops posting ticks to
					// a closed activity.
					activity.successImage.setVisibility(View.VISIBLE);
					activity.reset();
					com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.regUser.setPhoneNumber(activity.phone);
					activity.startActivity(new Intent(activity, RegGenderSelectSexActivity.class));
					activity.finish();
				}
			});
		}
	}
}

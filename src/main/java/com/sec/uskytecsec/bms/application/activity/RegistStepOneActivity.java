/*
 * First registration step: the user proves a phone number with a picture code and an SMS code.
 * Each picture code is tied to token, a fresh random value; requestVcode sends phone, token and
 * the typed picture code, and the answer sets userType and may copy a school and class into
 * AppConfig2.regUser. A one-second Timer then drives a 60-second countdown through message 10004,
 * during which idle is false and back asks for confirmation. The next button validates the fields
 * and, by userType, submits the phone and SMS code and then opens RegGenderSelectSexActivity or
 * RegGenderSelectOtherActivity.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.VcodeData;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PhoneValidator;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.CusButton;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 注册第一步
 * 
*/
public class RegistStepOneActivity extends BaseActivity implements View.OnClickListener {

	private CommonTitle titleBar;
	private CusButton nextButton;
	EditText phoneInput;
	private EditText captchaInput;
	EditText vcodeInput;
	private CheckBox getVcodeCheck;
	private Button changeCaptchaButton;
	String phoneNumber;
	private TextView protocolText;
	ImageView captchaImage;
	ImageView clearPhoneButton;
	/**
	 * Seconds left in the SMS countdown: 60 when idle, lowered by one on each 10004 message.
	 */
	private int countdownSeconds = 60;//默认60秒
	Timer countdownTimer;
	/**
	 * True while no countdown runs; only then does onBackPressed close without asking.
	 */
	private boolean idle = true;
	/**
	 * Sent with the picture code request and again with the SMS request, which ties the typed
	 * picture code to the picture shown; a new one is made on each refresh.
	 */
	private String token;
	Boolean agreed = false;
	private Boolean dirty = false;
	/**
	 * Set only by RegistVcodeResponseHandler; while it is null the next button only shows the
	 * expired-code message.
	 */
	String userType;
	protected ImageLoader imageLoader3 = ImageLoader.getInstance();
	DisplayImageOptions displayOptions4 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
	String pendingCode;
	VcodeData vcodeData;
	String savedPhone;
	/** The phone whose SMS code the server last found right. */
	String checkedPhone;
	String pendingMobile;
	String pendingToken;
	ArrayList pendingList;
	/**
	 * Set from result.uniq on a successful submit; being static, it outlives this activity
	 * instance.
	 */
	public static String regPrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_step_one_view);
		initPlaceholder();
		initTitle();
		initFields();
		bindListeners();
		loadCaptcha();
		String activityType = getIntent().getStringExtra("ActivityType");
		// Returning from one of the later steps, the phone kept in regUser is put back into the
		// field.
		if (activityType != null) {
			if ("RegGenderSelectOtherActivity".equals(activityType) || "RegInputUnPswActivity".equals(activityType) || "RegGenderSelectSexActivity".equals(activityType)) {
				String regPhone = AppConfig2.regUser.getPhoneNumber();
				phoneInput.setText(regPhone);
			}
		}
	}

	private void initPlaceholder() {
	}
	
	private void bindListeners(){
		getVcodeCheck.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		phoneInput.setOnFocusChangeListener(new RegistPhoneFocusListener(this));
		phoneInput.addTextChangedListener(new RegistPhoneTextWatcher(this));
		vcodeInput.addTextChangedListener(new RegistVcodeTextWatcher(this));
	}
	
	private void initFields(){
		try {
			token = UUID.randomUUID().toString().replace("-", "");
			// The token is StringUtils.encrypt of the random hex plus a fixed suffix, followed by
			// the random hex itself; the refresh case in onClick builds it the same way.
			token = StringUtils.encrypt(token + "{YOUR_TOKEN_SALT}") + token;//token
			captchaInput = (EditText) this.findViewById(R.id.et_yanzheng);
			captchaImage = (ImageView) this.findViewById(R.id.iv_yanzheng);
			changeCaptchaButton = (Button) this.findViewById(R.id.cb_huan);//刷新
			changeCaptchaButton.setOnClickListener(this);
			getVcodeCheck = (CheckBox) this.findViewById(R.id.bt_getVcode);//获取验证码
			nextButton = (CusButton) this.findViewById(R.id.bt_reg_step1_next);
			clearPhoneButton = (ImageView) this.findViewById(R.id.iv_clear_phone);
			protocolText = (TextView) this.findViewById(R.id.tv_protocol);
			protocolText.setText("继续注册表示您已经同意" + AppConfig.appName + "许可协议");
			phoneInput = (EditText) this.findViewById(R.id.et_phonenumber);
			vcodeInput = (EditText) this.findViewById(R.id.et_vcode);
			SpannableString spanProtocol = new SpannableString("继续注册表示您已经同意" + AppConfig.appName + "许可协议");
			ClickableSpan protocolSpan = new AgreementSpan();
			// The clickable span starts right after the 11-character lead-in, at the app name, and
			// covers seven characters.
			spanProtocol.setSpan(protocolSpan, 11, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			protocolText.setText(spanProtocol);
			protocolText.setMovementMethod(LinkMovementMethod.getInstance());//不能删除，保证点击事件移动
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportError("" + e);
		}
	}

	/**
	 * This activity is the title's listener, so the title's back control arrives in onClick.
	 */
	private void initTitle() {
		titleBar = (CommonTitle) this.findViewById(R.id.pubTitle_step_one);
		titleBar.setTitleWithBack("注册验证", "返回", R.drawable.pubtitle_b_back, this);
		titleBar.setTitleTextSize(20);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppConfig.setPageTag("");
	}
	
	final void goToGenderSelect() {
		try {
			// The countdown is stopped first so its timer sends no more 10004 messages after this
			// screen finishes.
			resetCountdown();
			String phone = phoneInput.getText().toString().trim();
			AppConfig2.regUser.setPhoneNumber(phone);
			// The phone is kept both in regUser for the next steps and in preferences under
			// phoneNum.
			PrefUtils.putString("phoneNum", phone);
			Intent intent = new Intent(this, RegGenderSelectOtherActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportError("" + e);
		}
	}
	 
	//通过手机号码请求接口
	public void submitRegistration(){      
		RequestParams params = new RequestParams();
		pendingList = new ArrayList();          
		String code =vcodeInput.getText().toString().trim();
		phoneNumber = phoneInput.getText().toString().trim();
		params.put("mobile", phoneNumber);
		// The SMS code is checked before the phone; a phone that is empty after TextFilter toggles
		// the soft keyboard before the prompt.
		if (code == null||"".equals(code)) {
			ToastUtils.show("短信验证码不能为空");     
			return;
		}
		params.put("code", code);
		if (TextUtils.isEmpty(TextFilter.getInstance().filter(phoneNumber))) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			ToastUtils.show("手机号不能为空");
			return;
		} else if (!PhoneValidator.isMobile(phoneNumber)) {
			ToastUtils.show("请输入正确的手机号");
			return;
		}
		if (!TextUtils.isEmpty(code)) {
			// The answer goes to RegistSubmitResponseHandler, which may call back into onClick for
			// the next button.
			accountManager.register(params, new RegistSubmitResponseHandler(this));
		} else {
			vcodeInput.requestFocus();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10004:
			getVcodeCheck.setTextColor(getResources().getColor(R.color.reg_link_color));
			// Pre-decrement: the first tick shows 59秒 and the sixtieth reaches 0, which cancels
			// the timer and restores the fields, the label, countdownSeconds and idle.
			getVcodeCheck.setText((--countdownSeconds) + "秒");
			getVcodeCheck.setClickable(false);
			phoneInput.setEnabled(false);
			captchaInput.setEnabled(false);
			changeCaptchaButton.setEnabled(false);
			idle = false;
			if (countdownSeconds == 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				phoneInput.setEnabled(true);
				getVcodeCheck.setClickable(true);
				captchaInput.setEnabled(true);
				changeCaptchaButton.setEnabled(true);
				getVcodeCheck.setText("验证");
				countdownSeconds = 60;
				idle = true;
				getVcodeCheck.setTextColor(getResources().getColor(R.color.reg_link_color));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启验证码获取倒数
	 */
	public void startCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		// A daemon timer, first firing after 10 ms and then every 1000 ms; the earlier timer is
		// cancelled above so two never tick together.
		countdownTimer = new Timer(true);
		TimerTask task = new RegistCountdownTask(this);
		countdownTimer.schedule(task, 10, 1000);
	}
	
	@Override
	public void onBackPressed() {
		// With no countdown running the screen just closes; during one, a dialog asks first and
		// "按错了" only dismisses it.
		if (idle) {
			closeRegistration();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					RegistStepOneActivity.this);
			builder.setTitle("放弃注册？");
			builder.setMessage("您确定要放弃注册吗？");
			builder.setPositiveButton("确定放弃",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							closeRegistration();
						}
					});
			builder.setNegativeButton("按错了",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 退出注册
	 */
	public void closeRegistration() {
		finish();
	}
	
	/**
	 * 重置验证码获取倒数计时
	 */
	public void resetCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		// Same restore as the end of the countdown in handleMessage, except that the button's text
		// color is left as it is.
		getVcodeCheck.setClickable(true);
		phoneInput.setEnabled(true);
		captchaInput.setEnabled(true);
		changeCaptchaButton.setEnabled(true);
		getVcodeCheck.setText("验证");
		countdownSeconds = 60;
		idle = true;
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_phone:
			phoneInput.setText("");
			// 清空手机号后继续刷新图形验证码
		case R.id.cb_huan:
			// A new token is made before loadCaptcha so the picture fetched and the later SMS
			// request carry the same token.
			token = UUID.randomUUID().toString().replace("-", "");
			token = StringUtils.encrypt(token + "{YOUR_TOKEN_SALT}") + token;//token
			loadCaptcha();
			break;
		case R.id.title_leftLayout:
			// The title's back control: stops the countdown, restores the fields as resetCountdown
			// does, then opens LoginActivity and finishes.
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			phoneInput.setEnabled(true);
			getVcodeCheck.setClickable(true);
			captchaInput.setEnabled(true);
			changeCaptchaButton.setEnabled(true);
			getVcodeCheck.setText("验证");
			countdownSeconds = 60;
			idle = true;
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			break;
		case R.id.bt_getVcode:
			requestVcode();
			break;
		case R.id.bt_reg_step1_next:
			// Checks run in order phone, picture code, SMS code; the first empty or invalid one
			// shows a toast and nothing is sent.
			String code =vcodeInput.getText().toString().trim();
			phoneNumber = phoneInput.getText().toString().trim();
			if (phoneNumber == null||"".equals(phoneNumber)) {
				ToastUtils.show("手机号不能为空");
			} else if (!PhoneValidator.isMobile(phoneNumber)) {
				ToastUtils.show("请输入正确的手机号");
			} else {
				 if (TextUtils.isEmpty(captchaInput.getText())) {      
					 ToastUtils.show("图片验证码不能为空");     
				 } else {          
					 if((code == null||"".equals(code))){
						 ToastUtils.show("短信验证码不能为空");    
					 }else {   
						 // "2" submits from this page. "0" or "1" goes to sex selection with the
						 // phone and type, once the server found the phone's code right. Any other
						 // value, including null, shows the expired-code message.
						 if ("2".equalsIgnoreCase(userType)) {
							 submitRegistration();
							 return;   
						 } else if("0".equalsIgnoreCase(userType)||"1".equalsIgnoreCase(userType)){
							 // Trace for "1": the first press finds checkedPhone unset and
							 // submits; on success the handler sets checkedPhone to this phone and
							 // calls onClick again, which now passes and opens
							 // RegGenderSelectSexActivity. A phone edited since then is submitted
							 // again.
							 if (!phoneNumber.equals(checkedPhone)) {
								 submitRegistration();
								 return;
							 }
							 Intent intent = new Intent(context,RegGenderSelectSexActivity.class);
							 intent.putExtra("Phone", phoneNumber);
							 intent.putExtra("UserTpye", userType);
							 // Phone and type go both into the extras and into regUser;
							 // RegGenderSelectSexActivity reads the type from the "UserTpye"
							 // extra.
							 AppConfig2.regUser.setPhoneNumber(phoneNumber);
							 AppConfig2.regUser.setUserType(userType);
							 intent.putExtra("ActivityType", "RegistStepOneActivity");
							 startActivity(intent);
							 finish();
						 } else {
							 ToastUtils.show("短信验证码错误或者已过期，请重新验证");
						 }
					 }
			
				 }
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载图形验证码
	 */
	public void loadCaptcha() {
		RequestParams params = new RequestParams();
		// A new HttpClient is built for each picture code request, after ApiUrls.init, and the
		// current token is sent with it.
		HttpClient asyncHttpClient = new HttpClientBuilder().build();
		ApiUrls.init();
		String url = ApiUrls.getCaptchaUrl();
		params.put("token", token);
		asyncHttpClient.request(url,
				params, new RegistCaptchaResponseHandler(this));
	}
	
	/**
	 * 请求短信验证码
	 */
	private void requestVcode() {
		// TextFilter's output is what gets validated and sent as mobile; it stays in phoneNumber,
		// which the send answer copies to savedPhone.
		phoneNumber = TextFilter.getInstance().filter(phoneInput.getText().toString());
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.show("手机号不能为空");
			phoneInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
			return;
		} else if (!PhoneValidator.isMobile(phoneNumber)) {
			ToastUtils.show("请输入正确的手机号");
			phoneInput.requestFocus();
			return;
		} else {
			// Checks run in order phone empty, phone format, network, picture code; each failure
			// shows a toast and sends nothing.
			if (!ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
				ToastUtils.show("注册失败,网络不给力,稍后再试");
				return;
			}
			 if (TextUtils.isEmpty(captchaInput.getText())) {      
				 ToastUtils.show("图片验证码不能为空");    
				 return;  
			 } else {
				String captcha = captchaInput.getText().toString();          
				RequestParams params = new RequestParams();  
				params.put("mobile", phoneNumber);    
				params.put("token", token);          
				params.put("code", captcha);         
				// The picture code and the token it was loaded with go with the phone; the answer
				// is handled by RegistVcodeResponseHandler.
				accountManager.post(ApiUrls.getSendVcodeUrl(),params, new RegistVcodeResponseHandler(this));
			 }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled by onBackPressed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBackPressed is called directly so the back key follows the same
			// confirm-while-counting rule.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 协议点击事件
	 */
	class AgreementSpan extends ClickableSpan {
		
		@Override
		public void onClick(View widget) {
			PageNavigator.openAgreement(RegistStepOneActivity.this);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			 ds.setColor(ds.linkColor);
			 ds.setColor(RegistStepOneActivity.this.getResources().getColor(R.color.reg_link_color));
			 ds.setUnderlineText(false);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further 10004 messages once the screen is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	/** The clear icon of the phone field shows while it has the focus and some text. */
	static class RegistPhoneFocusListener implements View.OnFocusChangeListener {
		private final RegistStepOneActivity activity;

		RegistPhoneFocusListener(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			activity.clearPhoneButton.setVisibility(hasFocus && activity.phoneInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class RegistPhoneTextWatcher implements android.text.TextWatcher {
		private final RegistStepOneActivity activity;

		RegistPhoneTextWatcher(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Unlike the focus listener, text changes show the icon whatever the focus.
			activity.clearPhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** A code typed after it was sent is kept as the one to submit. */
	static class RegistVcodeTextWatcher implements android.text.TextWatcher {
		private final RegistStepOneActivity activity;

		RegistVcodeTextWatcher(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			activity.pendingCode = s.toString().trim();
		}
	}

	/** One second of the SMS countdown (10004). */
	static class RegistCountdownTask extends TimerTask {
		private final RegistStepOneActivity activity;

		RegistCountdownTask(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The task only posts message 10004 for this activity class; the views change in
			// handleMessage.
			com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().sendMessage(RegistStepOneActivity.class, 10004);
		}
	}

	/** The picture code for the token: its picture is shown. */
	static class RegistCaptchaResponseHandler extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegistStepOneActivity activity;

		RegistCaptchaResponseHandler(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			if (result == null) {
				ToastUtils.show("图片验证码获取失败");
				return;
			}
			activity.vcodeData = new VcodeData();
			activity.vcodeData.setImage(result.optString("image"));
			// The answer's image field is a path appended to the file server URL.
			activity.imageLoader3.displayImage(ApiUrls.getFileServerUrl() + activity.vcodeData.getImage(),
					activity.captchaImage, activity.displayOptions4);
		}
	}

	/**
	 * The SMS code was sent (code "0"): the countdown starts, and the answer's userType says how
	 * registering goes on ("0"/"1": the phone is on a school's roster, whose card comes along;
	 * "2": not). Otherwise the server's text is shown.
	 */
	static class RegistVcodeResponseHandler extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegistStepOneActivity activity;

		RegistVcodeResponseHandler(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Any code other than "0" shows desc, or the fallback text when desc is missing, and
			// no countdown starts.
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc", "验证码发送失败"));
				return;
			}
			org.json.JSONObject result = response.optJSONObject("result");
			// A missing result leaves userType null, which sends the next button to the
			// expired-code message.
			activity.userType = result == null ? null : result.optString("userType");
			// School and class are copied into regUser only when the answer has schoolId.
			if (result != null && result.has("schoolId")) {
				AppConfig2.regUser.setSchoolName(result.optString("schoolName"), result.optString("schoolId"));
				AppConfig2.regUser.setClasses(result.optString("className"), result.optString("classId"));
			}
			activity.savedPhone = activity.phoneNumber;
			ToastUtils.show("验证码已发送");
			// The countdown starts only after a successful send.
			activity.startCountdown();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// A network failure only shows a toast; the countdown does not start.
			ToastUtils.show("注册失败,网络不给力,稍后再试");
		}
	}

	/**
	 * The phone and its code are right (code "0", result.uniq): on to identity and photo, or, for a
	 * phone on a school's roster, to the next button's sex selection.
	 */
	static class RegistSubmitResponseHandler extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegistStepOneActivity activity;

		RegistSubmitResponseHandler(RegistStepOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				// A wrong or expired code shows desc, or the fallback text, and leaves
				// checkedPhone unchanged, so the next press submits again.
				ToastUtils.show(response.optString("desc", "短信验证码错误或者已过期，请重新验证"));
				return;
			}
			org.json.JSONObject result = response.optJSONObject("result");
			// A missing result stores null in regPrefix.
			regPrefix = result == null ? null : result.optString("uniq");
			// For "2" the flow goes straight on; otherwise checkedPhone records the phone and
			// onClick re-runs the next button, which now takes the sex selection path.
			if ("2".equalsIgnoreCase(activity.userType)) {
				activity.goToGenderSelect();
			} else {
				activity.checkedPhone = activity.phoneNumber;
				activity.onClick(activity.nextButton);
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			ToastUtils.show("注册失败,网络不给力,稍后再试");
		}
	}
}

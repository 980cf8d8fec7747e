/*
 * Collects the user name and password that finish registration, checks them, and posts a
 * registration request. The request is built from the phone number, the encrypted password, an IM
 * token and the choices already kept in AppConfig2. The 进入 click runs checkInput and shows the
 * loading dialog, then calls saveUserInfoAndRegister if the screen came from
 * ConfirmSchoolCardActivity, or uploadRegisterData otherwise. Both fill the shared user field and
 * hand their parameters to postRegister. FunctionItemClickListener turns the server's answer into
 * message 10019 or 10020, which comes back through ActivityNavigator to handleMessage. On 10019,
 * goHome opens the home screen once and closes every stacked activity.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.RegistStepOneActivity;
import com.sec.uskytecsec.bms.application.activity.GaldatiaHomeActivity;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.im.ImAccount;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ActivityStackUtil;
import com.sec.uskytecsec.core.utils.EncryptUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.utils.PhoneUtil;
import com.sec.uskytecsec.core.utils.PrefUtil;
import com.sec.uskytecsec.core.utils.StringUtil;
import com.sec.uskytecsec.core.utils.ToastUtil;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class RegInputUnPswActivity extends BaseActivity {

	/**
	 * Passed to ImAccount.getToken when the token parameter is built, so it must be set before any
	 * registration request.
	 */
	TelephonyManager telephonyManager;

	private CommonTitle titleBar;

	EditText userNameEdit;
	EditText passwordEdit;
	RelativeLayout inSchoolLayout;

	String intentType;
	String activityType;
	String extraType;

	/**
	 * Guards against a second 10019 message: goHome runs only for the first success.
	 */
	private boolean navigated = false;

	/**
	 * Filled field by field while a request is built. FunctionItemClickListener later reads its
	 * encrypted password back, so the request must be built from this object before the answer
	 * arrives.
	 */
	private PubUsers user;
	private int mode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityType = this.getIntent().getStringExtra("ActivityType");
		intentType = this.getIntent().getStringExtra("intentType");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 加载布局
		setContentView(R.layout.user_reg_input_un_psw);

		// Must follow setContentView, because initViews looks up views in that layout.
		initViews();
	}

	/**
	 * Starts a fresh user for each created screen and binds the 进入 row to TextWatcherListener,
	 * which runs the check and the request.
	 */
	private void initViews() {
		user = new PubUsers();
		titleBar = (CommonTitle) findViewById(R.id.pubTitle_Reg_input_psw);
		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		inSchoolLayout = (RelativeLayout) findViewById(R.id.rl_inschool);
		inSchoolLayout.setOnClickListener(new TextWatcherListener(this));

	}

	/**
	 * Applies the rules in order and stops at the first failure, marking that field and returning
	 * false. The name must be non-empty after StringUtil clean, must not be a mobile number
	 * according to PhoneUtil, and must be 3 to 12 bytes long in GBK. The password must be
	 * non-empty after cleaning and 6 to 20 characters long.
	 */
	final boolean checkInput(String username, String password) {
		if (TextUtils.isEmpty(username)
				|| TextUtils.isEmpty(StringUtil.getInstance().clean(username))) {// userName is null
			userNameEdit.requestFocus();
			userNameEdit.setError("用户名不能为空");

			// The keyboard is hidden only for an empty name, so that error is not covered by the
			// keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						userNameEdit.getWindowToken(), 0);
			}
			return false;
		}
		if (PhoneUtil.isMobile(username)) {
			userNameEdit.requestFocus();
			userNameEdit.setError("用户名不能为手机号");
			return false;
		}
		byte[] utf8Bytes = null;
		try {
			// Length is measured in GBK bytes, not characters: a Chinese character counts two and
			// an ASCII one counts one. For example, "张三a" is 2+2+1 = 5 bytes and passes, while
			// "ab" is 2 bytes and fails.
			utf8Bytes = username.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (utf8Bytes.length < 3) {
			userNameEdit.setError("用户名为3-12位字母、数字、下划线和@");
			userNameEdit.requestFocus();
			return false;
		}
		if (utf8Bytes.length > 12) {
			userNameEdit.setError("用户名为3-12位字母、数字、下划线和@");
			userNameEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(StringUtil.getInstance().clean(password))) {
			passwordEdit.requestFocus();
			passwordEdit.setError("密码不能为空");
			return false;
		}
		// Counts Java chars of the already trimmed text, so "12345 " arrives as "12345" and fails
		// with 5.
		if (password.length() < 6) {
			passwordEdit.setError("密码为6-20位字符");
			return false;
		}
		if (password.length() > 20) {
			passwordEdit.setError("密码为6-20位字符");
			return false;
		}
		return true;
	}

	/**
	 * Full form of the request, used after the school card has been confirmed. Every value sent is
	 * mirrored onto user, and the school tree is added unless
	 * CheckUniversityActivity.skipSchoolInfo is set.
	 */
	protected void saveUserInfoAndRegister(String username, String password) {

		RequestParams params = new RequestParams();
		// Falls back to the "phoneNum" preference when AppConfig2 has no number; if neither is
		// set, an empty mobile is sent.
		String phoneNum = AppConfig2.instance.getPhoneNumber();
		if (TextUtils.isEmpty(phoneNum))
			phoneNum = PrefUtil.getString("phoneNum", "");
		params.put("mobile", phoneNum);
		user.setMOBILE(phoneNum);

		params.put("userName", username);
		user.setUSERNAME(username);

		// The password goes through EncryptUtil.encrypt with a fixed suffix appended, and only the
		// result is sent. The same value is kept on user so it can be stored with the registered
		// account.
		String encryptedPwd = EncryptUtil.encrypt(password + "{SALT_PLACEHOLDER}");
		params.put("password", encryptedPwd);
		user.setPASSWORD(encryptedPwd);

		params.put("token",
				ImAccount.getInstance().getToken(this, telephonyManager));

		params.put("sex", AppConfig2.instance.getSex());
		user.setSEX(AppConfig2.instance.getSex());

		params.put("userType", AppConfig2.instance.getUserType());
		user.setIDENTITY(AppConfig2.instance.getUserType());

		// Each id below is put into the request only when it is non-empty, so an unpicked level
		// (for example after a "其它" choice) is left out instead of being sent as "".
		if (!CheckUniversityActivity.skipSchoolInfo) {
			if (!TextUtils.isEmpty(AppConfig2.instance
					.getSchoolId())) {
				params.put("schoolId",
						AppConfig2.instance.getSchoolId());
			}

			PubSchool pubSchool = new PubSchool();
			PubUsers pubUser = new PubUsers();

			pubSchool.setSCHOOLNAME(AppConfig2.instance.getSchoolName());// 设置学校名称
			pubUser.setSCHOOLID(AppConfig2.instance.getSchoolId());// 设置学校ID

			if (!TextUtils.isEmpty(AppConfig2.instance
					.getDeptId())) {
				params.put("departmentId",
						AppConfig2.instance.getDeptId());
			}

			pubUser.setDEPARTMENTID(AppConfig2.instance.getDeptName());// 设置所在学院名称

			if (!TextUtils.isEmpty(AppConfig2.instance
					.getMajorId())) {
				params.put("specialtyId",
						AppConfig2.instance.getMajorId());
			}
			pubUser.setSPECIALETYID(AppConfig2.instance
					.getMajorId());

			if (!TextUtils.isEmpty(AppConfig2.instance.getClassID())) {
				params.put("classId",
						AppConfig2.instance.getClassID());
			}
			pubUser.setCLASSID(AppConfig2.instance.getClassID());

			if (!TextUtils.isEmpty(AppConfig2.instance
					.getYearInSchool())) {
				params.put("year",
						AppConfig2.instance.getYearInSchool());
			}
			pubUser.setENTRYDAY(AppConfig2.instance
					.getYearInSchool());
		}
		params.put("appType", "android");
		user.setMOBILE_TYPE("android");

		params.put("provinceId", AppConfig2.instance.getProvinceId());
		user.setPROVINCEID(AppConfig2.instance.getProvinceId());

		// The uniq value comes from RegistStepOneActivity.regPrefix, a static set outside this
		// screen.
		params.put("uniq", RegistStepOneActivity.regPrefix);
		postRegister(params);

	}

	/*
	 * 注册
	 * 
	 * @param params
	 * 
	 * @return
	 */
	private boolean postRegister(RequestParams params) {
		// Hands the parameters to accountManager.register with the answer listener. The method
		// returns true once the call is issued, or false after logging if the call throws.
		try {
			accountManager.register(params, new FunctionItemClickListener(RegInputUnPswActivity.this));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().error("" + LogUtil.getInstance().getStackTrace(e));
		}
		return false;
	}

	/**
	 * 上传头像
	 */
	protected void uploadPhoto(String userId) {
		// Sends userId and the photo file as one multipart request. The upload name is the path
		// after its last "/"; for example, "/sdcard/a/head.jpg" is sent as "head.jpg". Any
		// exception, such as a missing photo path, is only printed.
		try {
			final MultipartRequest reqEntity = HttpClient.getInstance().createRequest(
					ApiUrls.getUploadPhotoUrl());
			reqEntity.put("userId", userId);
			// The start time goes to PhotoUploadCallback, which logs how long the upload took.
			long timeMillis = System.currentTimeMillis();
			reqEntity.putFile(
					"photo",
					AppConfig2.instance
							.getPhoto()
							.substring(
									AppConfig2.instance.getPhoto()
											.lastIndexOf("/") + 1),
					new File(AppConfig2.instance.getPhoto()));
			// The local path is put on dataManager's user before sending; the callback later sets
			// the server address as PHOTO.
			dataManager.getUser().setEXCOLUMN01(AppConfig2.instance.getPhoto());
			reqEntity.build().send(new PhotoUploadCallback(this,timeMillis));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the "ISREGISTER" preference whenever this screen is destroyed, whether or not
		// registration succeeded.
		PrefUtil.putString("ISREGISTER", "");// 是否注册过

	}

	/**
	 * Cancels the dialog, sends messages 10013 and 10005 to PubService, then opens the home
	 * screen. finishAll empties the activity stack, so back cannot return to registration.
	 */
	public void goHome() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}

		ActivityNavigator.getInstance().sendMessage(PubService.class,
				10013);
		ActivityNavigator.getInstance().sendMessage(PubService.class,
				10005);
		startActivity(new Intent(RegInputUnPswActivity.this, GaldatiaHomeActivity.class));
		ActivityStackUtil.getInstance(RegInputUnPswActivity.this).finishAll();
	}

	/**
	 * 页面返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is swallowed; only the title's 返回 leaves this screen, and it goes
		// to the sex step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册
	 *
	 * @return
	 */
	final boolean uploadRegisterData(String username, String password) {
		// Short form of the request, with no school or province fields. The finally block cancels
		// the loading dialog as soon as postRegister returns or throws, and the method returns
		// false on every path.
		try {
			// ...........................注册时上传数据..........................
			RequestParams params = new RequestParams();
			String phoneNum = AppConfig2.instance.getPhoneNumber();
			if (TextUtils.isEmpty(phoneNum))
				phoneNum = PrefUtil.getString("phoneNum", "");
			params.put("mobile", phoneNum);
			user.setMOBILE(phoneNum);

			params.put("userName", username);
			user.setUSERNAME(username);

			String encryptedPwd = EncryptUtil.encrypt(password + "{SALT_PLACEHOLDER}");
			params.put("password", encryptedPwd);
			user.setPASSWORD(encryptedPwd);

			params.put("token",
					ImAccount.getInstance().getToken(this, telephonyManager));

			params.put("sex", AppConfig2.instance.getSex());
			user.setSEX(AppConfig2.instance.getSex());

			params.put("userType", AppConfig2.instance.getUserType());
			user.setIDENTITY(AppConfig2.instance.getUserType());

			params.put("appType", "android");
			user.setMOBILE_TYPE("android");

			params.put("uniq", RegistStepOneActivity.regPrefix);
			postRegister(params);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().error("uploadData执行失败:" + e);
		} finally {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
		return false;
	}

	@Override
	protected void onStart() {
		// The title and its 返回 handler are set again on every start.
		super.onStart();
		// 标题栏设置
		titleBar.setTitleAndLeft("登录信息设置", "返回", R.drawable.pubtitle_b_back,
				new SettingBackClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Message 10019 means a stored registration and 10020 means a failure; both come from
			// the listeners below.
			switch (msg.what) {
			case 10019:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				if (!navigated) {
					goHome();
					navigated = true;
					this.finish();
				}
				break;
			case 10020:

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				// obj holds the server's desc or the network text; null gives the generic 注册失败
				// toast.
				if (msg.obj != null) {
					ToastUtil.show((String) msg.obj);
				} else {
					ToastUtil.show("注册失败!");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().log(e);
		}
	}

	/** 进入: the name and password are checked and the registration is sent. */
	static class TextWatcherListener implements android.view.View.OnClickListener {
		private final RegInputUnPswActivity activity;

		TextWatcherListener(RegInputUnPswActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			// Both inputs are trimmed first, so edge spaces neither count toward the length limits
			// nor reach the server.
			String username = activity.userNameEdit.getText().toString().trim();
			String password = activity.passwordEdit.getText().toString().trim();
			if (!activity.checkInput(username, password)) {
				return;
			}
			activity.showLoading("正在注册...");
			// The screen that opened this one decides whether the full or the short request is
			// built.
			if ("ConfirmSchoolCardActivity".equals(activity.activityType)) {
				activity.saveUserInfoAndRegister(username, password);
			} else {
				activity.uploadRegisterData(username, password);
			}
		}
	}

	/**
	 * The registration's answer: code "0" with the new user (result.userInfo), who is kept as the
	 * logged-in user; his photo is uploaded and home opens (10019). Otherwise the server's text
	 * (10020).
	 */
	static class FunctionItemClickListener extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegInputUnPswActivity activity;

		FunctionItemClickListener(RegInputUnPswActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			try {
				// The code is compared as a string. A missing desc gives a null obj, which
				// handleMessage shows as the generic failure.
				if (!"0".equals(response.optString("code"))) {
					ActivityNavigator.getInstance().sendMessage(RegInputUnPswActivity.class, 10020, response.optString("desc", null));
					return;
				}
				PubUsers user = (PubUsers) new com.sec.uskytecsec.bms.application.publogic.parser.UserParser()
						.parse(response.getJSONObject("result").getJSONObject("userInfo"));
				user.setUSERSTATUS(com.sec.uskytecsec.bms.application.publogic.user.UserManager.STATUS_LOGGED_IN);
				// The stored user keeps the encrypted password built for the request, taken from
				// activity.user.
				user.setPASSWORD(activity.user.getPASSWORD());
				// Clearing the login before saving makes the new user replace any earlier one.
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().clearLogin();
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().saveUser(user);
				// The photo upload starts only when a photo path was chosen. It does not hold back
				// the 10019 message sent right after it.
				if (!android.text.TextUtils.isEmpty(AppConfig2.instance.getPhoto())) {
					activity.uploadPhoto(user.getUSERID());
				}
				ActivityNavigator.getInstance().sendMessage(RegInputUnPswActivity.class, 10019);
			} catch (Exception e) {
				// Any parse error, such as a missing result or userInfo object, becomes 10020 with
				// no text.
				ActivityNavigator.getInstance().sendMessage(RegInputUnPswActivity.class, 10020, null);
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			ActivityNavigator.getInstance().sendMessage(RegInputUnPswActivity.class, 10020, "网络不给力,请稍后再试");
		}
	}

	/** The head photo is on the server: its address becomes the user's photo. */
	static class PhotoUploadCallback extends MultipartRequest.Callback {
		private final RegInputUnPswActivity activity;
		private final long startMillis;

		PhotoUploadCallback(RegInputUnPswActivity activity, long startMillis) {
			this.activity = activity;
			this.startMillis = startMillis;
		}

		@Override
		public void onSuccess(String response) {
			LogUtil.debugI("RegInputUnPswActivity", "头像上传用时" + (System.currentTimeMillis() - startMillis) + "ms");
			org.json.JSONArray photos = null;
			// A reply that is not JSON ends silently. Only the first entry of result is used, and
			// only when a current user exists.
			try {
				photos = new org.json.JSONObject(response).optJSONArray("result");
			} catch (org.json.JSONException e) {
				return;
			}
			PubUsers user = com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().getCurrentUser();
			if (user != null && photos != null && photos.length() > 0) {
				user.setPHOTO(photos.optString(0));
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().saveUser(user);
			}
		}

		@Override
		public void onFailure(String message, Exception error) {
			ToastUtil.show("头像上传失败");
		}
	}

	/** 返回: back to the photo and sex step, which shows the photo already chosen. */
	static class SettingBackClickListener implements android.view.View.OnClickListener {
		private final RegInputUnPswActivity activity;

		SettingBackClickListener(RegInputUnPswActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			Intent intent = new Intent(activity, com.sec.uskytecsec.bms.application.activity.RegGenderSelectSexActivity.class);
			// ActivityType tells the sex step where it was opened from. The "UserTpye" key is
			// written as the receiving screen reads it.
			intent.putExtra("ActivityType", "RegInputUnPswActivity");
			intent.putExtra("UserTpye", AppConfig2.instance.getUserType());
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

/*
 * Shows a login form, checks that the network is up and that both fields are non-empty, then posts
 * the credentials, the platform tag "android" and a device token from GaldaTiaData in a background
 * AsyncTask. The task parses the server reply and stores the user's id, school, keys, profile and
 * configuration through GaldaTiaData and UserData. It also saves the host from the reply and must
 * load the user's info before it accepts the login. Results reach the screen only as messages sent
 * with MessageHandlerList: 10016 shows a toast and 10015 opens ConversationActivity. Each clear
 * icon beside a field shows only while that field has focus and text.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.reglogin.RegistStepOneActivity;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UserData;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.galdatia.jackdb.JackDb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

	private Button mLogin;
	private Button mLostPwd;
	private EditText mUserName;
	private EditText mPassWord;
	private ImageView ivClearUserName;
	private ImageView ivClearPassword;
	private CheckBox cbAutoLogin;
	private CheckBox cbRemPwd;
	/**
	 * Trimmed copies of the two fields, set on each login click before validation.
	 */
	String userName, passWord;
	/**
	 * Handed to GaldaTiaData.getImei to build the token sent with each login request.
	 */
	private TelephonyManager mTm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_view);
		// Fetched before setUpView and the listeners are wired, so it is set by the time a login
		// click passes it to getImei.
		mTm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		setUpView();
		setOnClickListeners();
	}

	public void setText() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "xxtest.txt");
		if(file.exists()){
			mUserName.setText("sampleuser");
			mPassWord.setText("sampleuser");
		}
	}

	private void setOnClickListeners() {
		mLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked before the fields are read, so with no network the form is left
				// untouched and only a toast shows.
				if (!getNetWorkStates()) {
					UiUtil.showToast("网络未连接,请检查网络状态");
					return;
				}
				
				userName = mUserName.getText().toString().trim();
				passWord = mPassWord.getText().toString().trim();
				// Input is trimmed first, so a name made only of spaces counts as empty and gets
				// the inline error instead of a request.
				if (TextUtils.isEmpty(userName)) {
					mUserName.requestFocus();
					mUserName.setError("用户名不能为空");
					return;
				}
				if (TextUtils.isEmpty(passWord)) {
					mPassWord.requestFocus();
					mPassWord.setError("密码不能为空");
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", userName);
				params.put("password", passWord);
				params.put("appType", "android");
				params.put("token",
						GaldaTiaData.getInstance()
								.getImei(UserLoginActivity.this, mTm));
				AsyncTask<Void, Void, RequestResult> asyncTask = new AsyncTask<Void, Void, RequestResult>() {

					@Override
					protected RequestResult doInBackground(Void... param) {
						// Runs off the UI thread, so every outcome below is reported by message
						// rather than by touching views; the returned result is used only to close
						// the dialog.
						RequestResult result = XXRequestServerData
								.loginReturnRequestResult(params);
						String resultCode = result.getResultCode();
						// Success needs two checks: the transport result code must be "0", and
						// then the JSON body's own "code" must be "0". For example, a result code
						// of "500" ends here with the toast 请求失败,状态码500.
						if ("0".equals(resultCode)) {
							String resultData = result.getResultData();
							if (TextUtils.isEmpty(resultData)) {
								// An empty body sends 10016 with no text, which handleMsg turns
								// into the default toast 登录失败.
								MessageHandlerList.sendMessage(
										UserLoginActivity.class,
										10016);
							} else {
								try {
									JSONObject jobj = new JSONObject(
											resultData);
									// getString throws when a key is absent, so a reply missing
									// code, desc, result or any required field below drops into
									// the outer catch. That catch clears the user id and reports
									// 登陆失败!.
									String code = jobj.getString("code");
									String desc = jobj.getString("desc");
									if ("0".equals(code)) {
										JSONObject jsonObject = jobj
												.getJSONObject("result");
										String userId = jsonObject
												.getString("userId");
										// The id is stored right away and stored again only on
										// full success; every failure path below overwrites it
										// with an empty string.
										GaldaTiaData.getUserData().saveUserId(
												userId);

										String poolAddrss = jsonObject
												.getString("poolAddrss");
										String schoolId = jsonObject
												.getString("schoolId");
										GaldaTiaData.getUserData()
												.saveSchoolId(schoolId);
										String secretKey = jsonObject
												.getString("secretKey");
										String userKey = jsonObject
												.getString("userKey");
										String sex = jsonObject
												.getString("sex");
										String sign = jsonObject
												.optString("sign");
										// This local shadows the userName field, so the value
										// saved later is the server's, or an empty string when the
										// reply lacks it, not the typed name.
										String userName = jsonObject
												.optString("userName");
										String mobile = jsonObject
												.optString("mobile");

										// user configuration
										try {
											// Configuration is optional: any missing key is
											// swallowed here, and keys saved before the missing
											// one stay saved. If "menu" is absent, event, user and
											// wall are stored but menu and the three first-load
											// flags are not.
											JSONObject userConf = jsonObject
													.getJSONObject("userConf");
											String event = userConf.getString("event");
											String user = userConf.getString("user");
											String wall = userConf.getString("wall");
											String menu = userConf.getString("menu");
											UserData.UserConf userConfig = UserData.getUserConfig();
											userConfig.saveEvent(event);
											userConfig.saveUser(user);
											userConfig.saveWall(wall);
											userConfig.saveMenu(menu);
											
											
											String eventFirstLoad = userConf.getString("eventFirstLoad");
											String userFirstLoad = userConf.getString("userFirstLoad");
											String wallFirstLoad = userConf.getString("wallFirstLoad");
											userConfig.saveEventFirstLoad(eventFirstLoad);
											userConfig.saveUserFirstLoad(userFirstLoad);
											userConfig.saveWallFirstLoad(wallFirstLoad);
											
										} catch (Exception e) {
											e.printStackTrace();
										}

										String photoPicName = jsonObject
												.optString("bgPicture");
										// Empty or absent stores 0, and a value starting with
										// "golobal" stores nothing. Any other value must parse as
										// an integer: "3" stores 3, while a non-numeric value
										// throws NumberFormatException into the outer catch and
										// fails the login.
										if (TextUtils.isEmpty(photoPicName)) {
											GaldaTiaData
													.getUserData()
													.savePhotoBackground(
															0);
										} else {
											if (!photoPicName
													.startsWith("golobal")) {
												int photoPicId = Integer
														.parseInt(photoPicName);
												GaldaTiaData
														.getUserData()
														.savePhotoBackground(
																photoPicId);
											}
										}
										// The host is saved and the local JackDb store is cleared
										// before the two info loads run. Both loads must return
										// true for the login to count; if either fails, the host
										// is cleared again.
										GaldaTiaData.saveHost(poolAddrss);
										JackDb.clear();
										boolean isLoadUserInfoSucc = UserInfoLoadUtil
												.loadUserInfoMainUI(userId);
										boolean isloadUserRemarkInfoSucc = UserInfoLoadUtil
												.loadUserRemarkInfoMainUI(userId);
										if (isLoadUserInfoSucc
												&& isloadUserRemarkInfoSucc) {
											GaldaTiaData
													.getUserData()
													.saveUserPhoneNumber(mobile);
											// pickName and photo are read with getString only
											// after the loads succeed, so if either is absent the
											// login still fails through the outer catch.
											String pickName = jsonObject
													.getString("pickName");
											String icon = jsonObject
													.getString("photo");
											GaldaTiaData.getUserData()
													.saveUserId(userId);
											GaldaTiaData.getUserData()
													.saveNickName(pickName);
											GaldaTiaData.getUserData()
													.saveSecretKey(secretKey);
											GaldaTiaData.getUserData()
													.saveUserKey(userKey);
											GaldaTiaData.getUserData().saveSex(
													sex);
											GaldaTiaData.getUserData()
													.savePoolAddrss(poolAddrss);
											GaldaTiaData.getUserData()
													.saveUserName(userName);
											// The two service messages go out before 10015, which
											// makes this activity open ConversationActivity and
											// finish; the school id rides on that message.
											MessageHandlerList
													.sendMessage(
															UschoolService.class,
															10013);
											MessageHandlerList
													.sendMessage(
															UschoolService.class,
															10005);
											MessageHandlerList
													.sendMessage(
															UserLoginActivity.class,
															10015,
															schoolId);
										} else {
											GaldaTiaData.getUserData()
													.saveUserId("");
											MessageHandlerList
													.sendMessage(
															UserLoginActivity.class,
															10016,
															"登录失败!");
											GaldaTiaData.clearHost();
										}
									} else {
										// The server refused the login, and its desc text becomes
										// the toast.
										GaldaTiaData.getUserData().saveUserId(
												"");
										MessageHandlerList.sendMessage(
												UserLoginActivity.class,
												10016,
												desc);
									}
								} catch (Exception e) {
									GaldaTiaData.getUserData().saveUserId("");
									MessageHandlerList.sendMessage(
											UserLoginActivity.class,
											10016,
											"登陆失败!");
									e.printStackTrace();
								}
							}
						} else {
							MessageHandlerList.sendMessage(
									UserLoginActivity.class,
									10016,
									"请求失败,状态码" + result.getResultCode());
						}
						return result;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Runs on the UI thread before doInBackground: it shows the progress
						// dialog and clears any stored host, so a host exists afterwards only if
						// this login saves one.
						pd.setMsg("正在登录,请稍候...");
						pd.show();
						GaldaTiaData.clearHost();
					}

					@Override
					protected void onPostExecute(RequestResult result) {
						super.onPostExecute(result);
						// Only closes the dialog; navigation and error toasts come through
						// handleMsg.
						pd.cancel();
					}
				};
				asyncTask.execute();
			}
		});
		mLostPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLostPasswordAct();
			}
		});
		
		mUserName.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus on a non-empty name shows its clear icon and hides the password's
				// icon; losing focus always hides it.
				if(hasFocus){
					if(TextUtils.isEmpty(mUserName.getText().toString().trim())){
						ivClearUserName.setVisibility(View.GONE);
					}else{
						ivClearUserName.setVisibility(View.VISIBLE);
						ivClearPassword.setVisibility(View.GONE);
					}
				}else{
					ivClearUserName.setVisibility(View.GONE);
				}
				
			}
		});
		
		mPassWord.setOnFocusChangeListener(new OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(TextUtils.isEmpty(mPassWord.getText().toString().trim())){
						ivClearPassword.setVisibility(View.GONE);
					}else{
						ivClearPassword.setVisibility(View.VISIBLE);
						ivClearUserName.setVisibility(View.GONE);
					}
				}else{
					ivClearPassword.setVisibility(View.GONE);
				}
			}
		});
		
		mUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText from the clear icon. Empty text hides
				// the icon, and non-empty text shows it only while the field has focus, so text
				// set in an unfocused field leaves the icon hidden.
				String domain = mUserName.getText().toString().trim();
				if(TextUtils.isEmpty(domain)){
					ivClearUserName.setVisibility(View.GONE);
				}else if(mUserName.hasFocus()){
					ivClearUserName.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		mPassWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String domain = mPassWord.getText().toString().trim();
				if(TextUtils.isEmpty(domain)){
					ivClearPassword.setVisibility(View.GONE);
				}else if(mPassWord.hasFocus()){
					ivClearPassword.setVisibility(View.VISIBLE);
				}
			}
		});
		
		ivClearPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the password TextWatcher, which then hides this icon.
				mPassWord.setText("");
			}
		});
		
		ivClearUserName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUserName.setText("");
			}
		});
	}

	private void startLostPasswordAct() {
		goToActivity(LostPassWordActivity.class);
	}

	private void setUpView() {
		mUserName = (EditText) findViewById(R.id.et_user_name_in_login_view);
		mPassWord = (EditText) findViewById(R.id.et_password_in_login_view);
		mLogin = (Button) findViewById(R.id.bt_login_in_login_view);
		mLostPwd = (Button) findViewById(R.id.bt_lost_psw_in_login_view);
		cbAutoLogin = (CheckBox) findViewById(R.id.cb_autologin);
		cbRemPwd = (CheckBox) findViewById(R.id.cb_lost_psw);
		// Resets the persisted "host" value to an empty string each time the view is set up.
		PersistTool.saveString("host", "");
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_username);
		ivClearPassword = (ImageView) findViewById(R.id.iv_clear_password);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart, so the title pane is set each time the screen becomes visible. The back
		// button is hidden, and the right button opens registration and finishes this screen.
		mTitlePane.setTitle("用户登录");
		mTitlePane.getLeftButton().setVisibility(View.GONE);
		mTitlePane.setRightButtonTextAndListener("注册",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToActivity(RegistStepOneActivity.class);
						finish();
					}
				});

	}

	public void goToMainUi() {
		goToActivity(ConversationActivity.class);
		finish();
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		// 10016 carries an optional String error, and null falls back to 登录失败. 10015 carries the
		// school id and moves to the main screen.
		switch (msg.what) {
		// login failed
		case 10016:
			Object obj = msg.obj;
			if (obj != null) {
				String errorInfo = (String) obj;
				UiUtil.showToast(errorInfo);
			} else {
				UiUtil.showToast("登录失败");
			}
			break;
		// login succeeded, obj carries the school id
		case 10015:
			String schoolId = (String) msg.obj;
			goToMainUi();
			break;
		default:
			break;
		}
	}

}

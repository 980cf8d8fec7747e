/*
 * Runs the login screen: it fills in the school and the last login name, checks the typed account,
 * sends it with device data and stored sync versions, and handles the answer. onCreate reads the
 * school from the intent, builds the views, starts LoadDataTask to read the local user, and binds
 * the listeners. doLogin sends the request to LoginCallback, which stores the user through
 * saveUserAndSync and, for an unfinished registration, calls fetchGroupInfo. Each outcome comes
 * back as a message code (1110035 or 10016) to handleMessage, which opens the home screen or shows
 * the error. The warnOnPause flag is cleared before each move this screen makes itself, so onPause
 * warns only when something else covers the screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.login.LostPassWordActivity;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubSyndataDoc;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.event.EventBus;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.bms.baseserver.service.ChatService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.device.DeviceInfo;
import com.sec.uskytecsec.core.utils.device.DeviceInfoManager;
import com.sec.uskytecsec.core.utils.AppUtils;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.TransitionUtils;
import com.sec.uskytecsec.core.utils.EncryptUtils;
import com.sec.uskytecsec.core.utils.PreferenceUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.sec.uskytecsec.bms.application.publogic.parser.UserParser;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 登陆相关类:目标,只有登陆成功才能进入首页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private CommonTitle titleBar;

	private RelativeLayout mainLayout;
	EditText userNameInput;
	EditText passwordInput;
	EditText schoolInput;
	Button loginButton;
	private Button lostPasswordButton;
	private Button signInButton;
	ImageView statusIcon;

	/**学校参数与登录用户名*/
	String schoolId, schoolName, userName; 
	/**
	 * The stored user whose USERSTATUS is "1001", found by loadLocalUser; saveUserAndSync gives
	 * that status to the user who has just logged in and "1002" to all others.
	 */
	private PubUsers currentUser;
	/**
	 * Holds the trimmed typed text until doLogin replaces it with its encoded form, which
	 * saveUserAndSync then stores in the user record.
	 */
	private String password ;
	/**
	 * Set by LoginCallback from the server's user just before saveUserAndSync passes it to
	 * setLoginUserId.
	 */
	private String pendingUserId;

	private AsyncLoadTask loadTask;
	private RequestParams httpParams;

	ImageView clearUserNameIcon, clearPasswordIcon;
	private ImageView schoolIcon;

	TelephonyManager telephonyManager;
	/**
	 * True when a school id came in the intent; it decides whether the school icon closes this
	 * screen or opens a page through PageNavigator.
	 */
	private boolean hasSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_four);
		
		/**获取传递进来的学校参数*/
		schoolId = getIntent().getStringExtra("schoolId");
		schoolName = getIntent().getStringExtra("schoolName");
		// initViews must run before bindListeners, which sets listeners on the views it looks up;
		// loadData only starts a background task, so the inputs may be filled after the listeners
		// are bound.
		initViews();
		loadData();
		bindListeners();
	}

	private CheckBox passwordToggle;

	/**
	 * 
	 * @Title: initViews
	 * @Description:初始化视图
	 * @return boolean
	 */
	private boolean initViews() {
		// Any exception makes the method return false, and the views found up to that point stay
		// assigned.
		boolean b = false;
		try {
			try {
				titleBar = (CommonTitle) this
						.findViewById(R.id.title_login);
				
				// With a school from the intent, the title gets a left arrow that closes this
				// screen through SchoolClickListener; without one, it gets only a centred title.
				if(!TextUtils.isEmpty(schoolId)){
					/**存在学校*/
					hasSchool=true;
					titleBar.setTitleAndLeft("登录信息", "", R.drawable.new_arrow,
							new SchoolClickListener(this));
				}else{
					hasSchool=false;
					titleBar.setCenterText("登录信息");
				}
				
				mainLayout = (RelativeLayout) this
						.findViewById(R.id.main_login);
				schoolInput = (EditText) this.findViewById(R.id.et_school);
				userNameInput = (EditText) this
						.findViewById(R.id.et_user_name_in_login_view);
				passwordInput = (EditText) this
						.findViewById(R.id.et_password_in_login_view);
				
				loginButton = (Button) this
						.findViewById(R.id.bt_login_in_login_view);
				lostPasswordButton = (Button) this
						.findViewById(R.id.bt_lost_psw_in_login_view);
				signInButton = (Button) this.findViewById(R.id.btn_sign_in);
				statusIcon = (ImageView) this.findViewById(R.id.iv_status);

				PreferenceUtils.putString("host",  "");
				schoolIcon = (ImageView) this.findViewById(R.id.iv_school);
				clearUserNameIcon = (ImageView) this
						.findViewById(R.id.iv_clear_username);
				clearPasswordIcon = (ImageView) this
						.findViewById(R.id.iv_clear_password);

				passwordToggle = (CheckBox) this.findViewById(R.id.iv_pwd_show);

				httpParams = new RequestParams();
				// The name is shown only when both id and name are present; loadLocalUser may fill
				// them later.
				if(!TextUtils.isEmpty(schoolId)&&!TextUtils.isEmpty(schoolName)){
					schoolInput.setText(schoolName);
				}
				b = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				b = false;
			}
		} catch (Throwable e) {
		}
		return b;
	}

	/**
	 * 
	 * @return
	 * @Title: loadLocalUser
	 * @Description: 加载本地用户账户信息
	 * @return String 本地保存的登录名
	 */
	final String loadLocalUser() {
		// Returns the stored login name, or "" when none is stored or reading fails; as a side
		// effect it may set currentUser, schoolId and schoolName.
		String defaultUserName = "";
		Map<String, String> defaultLoginInfo = new HashMap<String, String>();
		try {
			defaultUserName = PreferenceUtils.getString("loginName", "");
			// The user and school are looked up only when a login name is stored, and the user row
			// is chosen by status "1001", not by that name.
			if (!TextUtils.isEmpty(defaultUserName)) {
				List<PubUsers> users =GaldatiaApplication.getDb().findAllByWhere(
						PubUsers.class, "USERSTATUS = '" + "1001" + "'");
				if (users != null && users.size() > 0) {
					currentUser = users.get(0);
				}
				if (currentUser != null) {
					// This overwrites any school id that came in the intent.
					schoolId = currentUser.getSCHOOLID();
					// sqlQuote escapes the id, so a null id is quoted as the text null.
					List<PubSchool> schools = GaldatiaApplication.getDb()
							.findAllByWhere(PubSchool.class,
									"UID=" + sqlQuote(schoolId));
					// 获取学校信息
					if (schools != null && schools.size() > 0) {
						PubSchool school = schools.get(0);
						schoolName = school.getSCHOOLNAME();
						schools.clear();
					}
				}
			}
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				AppUtils.getInstance().logException(ex);
			} catch (Throwable t) {
			}
		} catch (Throwable e) {
		}
		return defaultUserName;
	}

	private void loadData() {
		// The task runs loadLocalUser off the main thread and fills the inputs in onPostExecute.
		loadTask = (AsyncLoadTask) new LoadDataTask(this).execute();
	}

	/**
	 * Returns false if a view from initViews is null, because setting a listener on it throws and
	 * the catch below ends the method.
	 */
	private boolean bindListeners() {
		boolean b = false;
		try {
			try {
				clearPasswordIcon.setOnClickListener(this);
				clearUserNameIcon.setOnClickListener(this);
				schoolIcon.setOnClickListener(this);
				loginButton.setOnClickListener(this);
				lostPasswordButton.setOnClickListener(this);
				signInButton.setOnClickListener(this);
				// A tap on the background layout hides the keyboard (see onClick).
				mainLayout.setOnClickListener(this);
				// 显示密码的复选框监听
				passwordToggle
						.setOnCheckedChangeListener(new PasswordToggleListener(
								this));
				userNameInput
						.setOnFocusChangeListener(new UserNameFocusListener(
								this));
				passwordInput
						.setOnFocusChangeListener(new PasswordFocusListener(
								this));
				userNameInput
						.addTextChangedListener(new UserNameWatcher(this));
				passwordInput
						.addTextChangedListener(new PasswordWatcher(this));
				b = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return b;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			try {
				// The codes match those sent through ActivityNavigator by LoginCallback,
				// saveUserAndSync, fetchGroupInfo and GroupCallback.
				switch (msg.what) {
				case 1110035:
					// Cleared first so that leaving for the home screen does not raise the
					// covered-screen toast in onPause.
					warnOnPause = false;
					startActivityAndTransition(GaldatiaHomeActivity.class);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
					// 结束登录界面
					finish();
					break;
				case 10016:/* 登录失败 */
					Object errorMsg = msg.obj;// 错误提示信息
					// A null text comes from a missing user, a parse failure or an exception in
					// LoginCallback, and it falls back to the generic wrong-account text.
					if (errorMsg != null) {
						ToastUtils.show((String) errorMsg);
					} else {
						ToastUtils.show("账号或密码错误");
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
					break;
				case 10015:
					warnOnPause = false;
					// 登录成功
					 String schoolId=(String)msg.obj;
					 AppUtils.getInstance().logInfo("登录成功  schoolId:"+schoolId);
					 finish();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				AppUtils.getInstance().logException(ex);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_clear_username: // 清除用户输入框
			userNameInput.setText("");
			break;
		case R.id.iv_clear_password: // 清除密码输入框
			passwordInput.setText("");
			break;
		case R.id.main_login:
			KeyboardUtils.getInstance().hideSoftInput(view, context);
			break;
		case R.id.iv_school:
			// With a school from the intent the screen simply closes; otherwise a page is opened
			// through PageNavigator with the code 2.
			if(hasSchool){
				warnOnPause = false;
				finish();
			}else{
				warnOnPause = false;
				PageNavigator.open(this,2);
			}
			break;
		case R.id.bt_login_in_login_view:// 登录
			doLogin();
			break;
		case R.id.btn_sign_in:// 注册
			warnOnPause = false;
			PageNavigator.open(this,0);
			break;
		case R.id.bt_lost_psw_in_login_view:// 忘记密码
			warnOnPause = false;
			Intent intent = new Intent(
					getApplicationContext(),
					LostPassWordActivity.class);
			// The defaults are written into the fields themselves, so afterwards schoolId is "-1"
			// and the school check in doLogin passes.
			if (TextUtils.isEmpty(schoolName)) {
				schoolName = "点击选择学校";
			}
			if(TextUtils.isEmpty(schoolId)){
				schoolId="-1";
			}
			intent.putExtra("schoolId", schoolId);
			intent.putExtra("schoolName", schoolName);
			startActivity(intent);
			TransitionUtils.with(this).playForward();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen for "BEFORE_LOGIN" events on every start.
		try {
			try {
				String activityType = getIntent().getStringExtra("ActivityType");
				if ("ReInputUnPswActivity".equalsIgnoreCase(activityType)) {
					PubUsers registeredUser = (PubUsers) getIntent().getSerializableExtra(
							"REG_PUBUSER");
				}
				// 注册事件
				EventBus.getInstance().register("BEFORE_LOGIN", this);
			} catch (Exception ex) {
				ex.printStackTrace();
				AppUtils.getInstance().logException(ex);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 
	 * @param user
	 * @Title: saveUserAndSync
	 * @Description: 保存登录返回的用户信息
	 * @return boolean
	 */
	private boolean saveUserAndSync(PubUsers user) {
		boolean b = false;

		try {
			try {
				// A null user, or one whose text form is "{}", is not stored and the method
				// returns false.
				if (user != null && !"{}".equalsIgnoreCase(user.toString())) {
					// Marks this user as the current login (status 1001); the SQL below sets every
					// other user to 1002, so loadLocalUser later finds only this one.
					user.setUSERSTATUS ("1001");
					user.setISLOGIN("0");
					user.setPASSWORD(password);
					user.setREALAUTH ("0");
					List<PubUsers> users = dataManager
							.findUsers(user, "USERID=" + sqlQuote(user.getUSERID()));
					// An existing row with the same USERID is updated instead of being saved a
					// second time.
					if (users != null && users.size() > 0) {
						dataManager.updateUser(user);
					} else {
						dataManager.saveUser(user, 0);
					}

					// refreshLoginUser runs before the SQL below, which uses the current user id
					// to leave that user out of the status change.
					dataManager.refreshLoginUser();
					// 更新其他用户的登录状态
					String strSql = "update PUB_USERS set USERSTATUS='1002',ISLOGIN='1' where USERID !="
							+ sqlQuote(dataManager.getCurrentUserId());
			     	UserManager.getInstance().execSql(strSql);
					dataManager.setLoginUserId (pendingUserId);
					String isRegister=user.getISREGISTER ();
					PreferenceUtils.putString("ISREGISTER", isRegister);
					PreferenceUtils.putString("POOLADDRESS", user.getPOOLADDRSS() );
					// ISREGISTER "1" sends 1110035 at once; "0" sends nothing here, because
					// LoginCallback then calls fetchGroupInfo, which sends it; a missing value
					// stops the login with a toast.
					if (isRegister == null || "".equalsIgnoreCase(isRegister)) {
						AppUtils.getInstance().logInfo("用户信息有误，无法登陆,isRegister应该为0或1");
						ToastUtils.show("用户信息有误，无法登陆");
					} else {
						if ("1".equalsIgnoreCase(isRegister)) {//跳转到首页
							AppUtils.getInstance().logInfo("完成登录，跳转到首页...");
							ActivityNavigator.getInstance().sendMessage(
									LoginActivity.class, 1110035, null);
						}
					}
					b = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				AppUtils.getInstance().logException(ex);
			}
		} catch (Throwable e) {
		}

		return b;
	}

	/**
	 * 
	 * @Title: doLogin
	 * @Description: 校验用户名,密码,发送登陆请求
	 * @return boolean
	 */
	private boolean doLogin() {
		boolean b = false;

		try {
			try {
				// The dialog is shown before any check, so each early exit below cancels it.
				if (loadingDialog != null) {
					loadingDialog.setMessage("正在登录,请稍候...");
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
				if (!AppUtils.getInstance().isNetworkAvailable(getApplicationContext())) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
					ToastUtils.show("网络未连接,请检查网络状态");
					b = false;
				} else {
					// Both inputs are trimmed, so spaces around the password do not count toward
					// its length.
					userName = userNameInput.getText().toString().trim();
					password = passwordInput.getText().toString().trim();
					// A school counts as chosen when either its id or its name is set.
					if (TextUtils.isEmpty(this.schoolId)&&TextUtils.isEmpty(schoolName)) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						b = false;
						
					} else if (TextUtils.isEmpty(userName)) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						b = false;
					} else if (TextUtils.isEmpty( password)
							|| password.length() < 6) {
						// A password shorter than six characters after trimming stops here:
						// "12345" returns false, while "123456" goes on.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
						b = false;
					} else {
						// 		发送账号和密码
						password = EncryptUtils.encode(password + "{SALT_PLACEHOLDER}");
						// This local id only chooses which stored sync versions to send; the field
						// of the same name is set later from the server's answer.
						String pendingUserId = dataManager.getUserIdByName(userName);
						// 本地用户不属于所选学校时,不沿用本地数据版本
						if (!TextUtils.isEmpty(pendingUserId)) {
							List<PubUsers> users = GaldatiaApplication
									.getDb().findAllByWhere(
											PubUsers.class,
											"USERID="
													+ sqlQuote(pendingUserId));
							PubUsers user = users.get(0);
							String previousSchoolId = user.getSCHOOLID();
							// If the stored user belongs to another school, the id is dropped, so
							// every version below is sent as "0".
							if (!previousSchoolId.equalsIgnoreCase(schoolId)) {
								pendingUserId = null;
							}
						}
						// Each version is "0" unless a sync record exists for that table and user;
						// with no known user, all six are sent as "0".
						String accountVer = "0";/* 用户表 */
						String deptVer = "0";/* 学校表 */
						String authVer = "0";/* 权限表 */
						String poolVer = "0";/* 资源表 */
						String advVer = "0";/* 广告表 */
						String slidVer = "0";// 幻灯片
						if (!TextUtils.isEmpty(pendingUserId)) {
							PubSyndataDoc syndataDoc = dataManager.getSyndataDoc("PUB_USERS",
									pendingUserId);
							if (syndataDoc == null) {
								accountVer = "0";
							} else {
								accountVer = syndataDoc.getVERSION();
							}

							syndataDoc = dataManager.getSyndataDoc("PUB_SCHOOL",
									pendingUserId);
							if (syndataDoc == null) {
								deptVer = "0";
							} else {
								deptVer = syndataDoc.getVERSION();
							}
							syndataDoc = dataManager.getSyndataDoc("PUB_WARRANT",
									pendingUserId);
							if (syndataDoc == null) {
								authVer = "0";
							} else {
								authVer = syndataDoc.getVERSION();
							}
							syndataDoc = dataManager.getSyndataDoc("PUB_POOLINFOS",
									pendingUserId);
							if (syndataDoc == null) {
								poolVer = "0";
							} else {
								poolVer = syndataDoc.getVERSION();
							}

							syndataDoc = dataManager.getSyndataDoc("PUB_GUANGGAO",
									pendingUserId);
							if (syndataDoc == null) {
								advVer = "0";
							} else {
								advVer = syndataDoc.getVERSION();
							}
							
							//幻灯片
							syndataDoc=dataManager.getSyndataDoc("PUB_SILDING", pendingUserId);
							if(syndataDoc==null){
								slidVer="0";
							}else{
								slidVer=syndataDoc.getVERSION ();
							}

						}
						DeviceInfoManager deviceInfoManager = DeviceInfoManager.getInstance();
						DeviceInfo deviceInfo = deviceInfoManager.getDeviceInfo(this);

						// Some version fields are renamed for the server: PUB_SCHOOL is sent as
						// verDetail and PUB_SILDING as verDepart.
						RequestParams requestParams = new RequestParams();
						requestParams.put("schoolId", schoolId);
						requestParams.put("userName", userName);
						requestParams.put("password", password);
						// productType is "xsq" or "zxt", depending on AppUtils.isXsqProduct.
						if (AppUtils.getInstance().isXsqProduct(context)) {
							requestParams.put("productType", "xsq");
						} else {
							requestParams.put("productType", "zxt");
						}
						requestParams.put("version", "3.0");
						requestParams.put("appType", "android");
						requestParams.put("verProfile", accountVer);
						requestParams.put("verDetail", deptVer);
						requestParams.put("verFunc", authVer);
						requestParams.put("verPoolAddress", poolVer);
						requestParams.put("verAdPhoto", advVer);
						requestParams.put("verDepart", slidVer);
						requestParams.put("token", RequestFactory
								.getInstance().getToken(this, telephonyManager));
						requestParams.put("brand", deviceInfo.getBrand());/* 手机品牌 */
						requestParams.put("model", deviceInfo.getModel());/* 手机型号 */
						requestParams.put("system", deviceInfo.getSystem());/* 手机操作系统 */
						requestParams.put("software",
								AppUtils.getInstance().getVersionName((Context) this));/* 软件版本号 */

						// The answer arrives in LoginCallback; b becomes true once the request is
						// handed over, not once the login succeeds.
						accountManager
								.login(requestParams,
										new LoginCallback(this));
					b = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				AppUtils.getInstance().logException(ex);
				b = false;
			}

		} catch (Throwable e) {

		}
		return b;
	}

	///是否警告离开当前界面
	boolean  warnOnPause=true;

	@Override
	protected void onResume() {
		super.onResume();

		// Reset on each resume, so only moves that clear it before leaving avoid the warning in
		// onPause.
		warnOnPause=true;
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home on its first press (repeat count 0) counts as the user leaving, so no
		// warning is shown.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
		
			warnOnPause=false;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		// A value that is still true means no action of this screen caused the pause, so the user
		// is warned that another window covered the login screen.
		if(warnOnPause){
			ToastUtils.show(AppConfig.APP_NAME+"登陆界面被覆盖，请确认登陆环境是否安全");
		}
		super .onPause();
	}
	
	/**
	 * 
	 * @param groupId
	 * @Title: fetchGroupInfo
	 * @Description: 请求组信息
	 * @return boolean
	 */
	final boolean fetchGroupInfo(String groupId) {
		boolean b = false;
		// An empty groupId (no class) asks for nothing and goes on to the home, as offline does;
		// it returns false.
		if (!TextUtils.isEmpty(groupId)) {
			// 当前网络未连接,直接结束等待任务
			if (!AppUtils.getInstance().isNetworkAvailable(this)) {
				// When offline, the group request is skipped, the home screen is opened at once,
				// and the method returns false.
				ActivityNavigator.getInstance().sendMessage(
						LoginActivity.class, 1110035, "初始化完成");
			} else {
				try {
					try {
						// 根据传入的组id获取组信息
						RequestParams params = new RequestParams();
						params.put("groupId",groupId);
						params.put("appType", "android");
						// GroupCallback sends 1110035 whether the request succeeds or fails, so
						// the login goes on either way; true only means the request was sent.
						ChatService.getInstance().getGroupInfo(params, new GroupCallback(this));
						b = true;
					} catch (Exception ex) {
						AppUtils.getInstance().logException(ex);
					}
				} catch (Throwable e) {
				}

			}
		} else {
			ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 1110035, "初始化完成");
		}
		return b;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2222 carries a chosen school; its id and name replace the current ones and
		// the name is shown.
		if (resultCode == 2222) {
			schoolId = data.getStringExtra("schoolId");
			schoolName = data.getStringExtra("schoolName");
			schoolInput.setText(schoolName);
		}
	}

	private static String sqlQuote(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside, e.g.
		// O'Neil becomes 'O''Neil'; String.valueOf turns null into the text null.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** The school arrow of the title: back to the school list this screen came from. */
	static class SchoolClickListener implements View.OnClickListener {
		private final LoginActivity activity;

		SchoolClickListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.warnOnPause = false;
			activity.finish();
		}
	}

	/** Reads the stored login name in the background and puts it (and its school) on the screen. */
	static class LoadDataTask extends AsyncLoadTask<Void, Void, String> {
		private final LoginActivity activity;

		LoadDataTask(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Void... params) {
			return activity.loadLocalUser();
		}

		@Override
		protected void onPostExecute(String userName) {
			// onPostExecute runs on the main thread, so the views can be set here; an empty name
			// or school leaves that field as it is.
			if (!TextUtils.isEmpty(userName)) {
				activity.userNameInput.setText(userName);
			}
			if (!TextUtils.isEmpty(activity.schoolName)) {
				activity.schoolInput.setText(activity.schoolName);
			}
		}
	}

	/** 显示密码 */
	static class PasswordToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final LoginActivity activity;

		PasswordToggleListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			// A null transformation shows the text in clear: checked shows it, unchecked masks it
			// again.
			activity.passwordInput.setTransformationMethod(checked ? null
					: android.text.method.PasswordTransformationMethod.getInstance());
			// After the change the cursor is put back at the end of the text.
			activity.passwordInput.setSelection(activity.passwordInput.length());
		}
	}

	/** The clear icon of a field shows while it has the focus and some text. */
	static void showClear(EditText input, ImageView clear, boolean focused) {
		// INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as the
		// icon appears and disappears.
		clear.setVisibility(focused && input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	static class UserNameFocusListener implements View.OnFocusChangeListener {
		private final LoginActivity activity;

		UserNameFocusListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus changes refresh the icon here, and the watchers refresh it as the text
			// changes.
			showClear(activity.userNameInput, activity.clearUserNameIcon, hasFocus);
		}
	}

	static class PasswordFocusListener implements View.OnFocusChangeListener {
		private final LoginActivity activity;

		PasswordFocusListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			showClear(activity.passwordInput, activity.clearPasswordIcon, hasFocus);
		}
	}

	static class UserNameWatcher implements android.text.TextWatcher {
		private final LoginActivity activity;

		UserNameWatcher(LoginActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Uses the field's current focus, so text set by code in an unfocused field does not
			// show the icon.
			showClear(activity.userNameInput, activity.clearUserNameIcon, activity.userNameInput.hasFocus());
		}
	}

	static class PasswordWatcher implements android.text.TextWatcher {
		private final LoginActivity activity;

		PasswordWatcher(LoginActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Same rule as for the user name: the icon shows only while this field has focus and
			// holds text.
			showClear(activity.passwordInput, activity.clearPasswordIcon, activity.passwordInput.hasFocus());
		}
	}

	/**
	 * The login's answer: code "0" with the user (result.userInfo), which is stored as the
	 * logged-in user, and the sections of his data for the versions sent, which the home keeps as
	 * a sync's; a user who has not finished registering (ISREGISTER 0) goes on once his
	 * class group is read (at once when he has none). Any other code is refused with the server's
	 * text (10016).
	 */
	static class LoginCallback extends VolleyJsonResponseListener {
		private final LoginActivity activity;

		LoginCallback(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// Any code other than the success code is a refusal; the server's data text is
				// passed as the message, or null if it is absent.
				if (!AppConfig.RESP_SUCCESS_CODE.equals(response.optString(AppConfig.RES_CODE))) {
					ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 10016,
							response.optString(AppConfig.RES_DATA, null));
					return;
				}
				JSONObject result = response.optJSONObject("result");
				// A missing result or userInfo reaches the parser as null, and a null user counts
				// as a failed login.
				PubUsers user = (PubUsers) new UserParser().parse(result == null ? null : result.optJSONObject("userInfo"));
				if (user == null) {
					ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 10016, null);
					return;
				}
				// Set before saveUserAndSync, which hands it to setLoginUserId.
				activity.pendingUserId = user.getUSERID();
				// Saved so that the next opening of this screen fills in the same name through
				// loadLocalUser.
				PreferenceUtils.putString("loginName", activity.userName);
				// Stored in the home screen's static field before any message opens that screen.
				GaldatiaHomeActivity.loginSync = result;
				activity.saveUserAndSync(user);
				// Only ISREGISTER "0" reads the class group here; for "1", saveUserAndSync has
				// already sent the move to the home screen.
				if ("0".equals(user.getISREGISTER())) {
					activity.fetchGroupInfo(user.getCLASSID());
				}
			} catch (Exception e) {
				// Any exception is logged and reported as 10016 with no text, so the default
				// wrong-account toast is shown.
				AppUtils.getInstance().logException(e);
				ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 10016, null);
			}
		}

		@Override
		public void onFailure(Request request, Exception error) {
			// A network failure reaches handleMessage as 10016 with a fixed retry text.
			ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 10016, "网络不给力,请稍后再试");
		}
	}

	/** The class group is read; the login then goes on to the home screen. */
	static class GroupCallback extends VolleyJsonResponseListener {
		private final LoginActivity activity;

		GroupCallback(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The answer's content is not read; both outcomes move on to the home screen.
			ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 1110035, "初始化完成");
		}

		@Override
		public void onFailure(Request request, Exception error) {
			ActivityNavigator.getInstance().sendMessage(LoginActivity.class, 1110035, "初始化完成");
		}
	}
}

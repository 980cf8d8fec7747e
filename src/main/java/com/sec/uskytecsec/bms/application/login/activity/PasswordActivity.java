/*
 * Runs the last step of account activation: it gathers an avatar, a password of at least six
 * characters and agreement consent, then uploads them with the phone number, user id and screen
 * size as one multipart request. The avatar arrives through onActivityResult, which posts code
 * 200020; handleMessage compresses the image, stores its path in photoPath and refreshes the
 * button look. Pressing the button runs validateInput, then attemptLogin, then uploadRegistration,
 * whose RegisterCallback saves the returned user and posts 10019 on success or 10020 otherwise.
 * handleMessage turns 10019 into returnToHome plus finish, and 10020 into a toast.
 */
package com.sec.uskytecsec.bms.application.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.GaldatiaHomeActivity;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubNameToId;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.parser.ParserFactory;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 输入密码激活，完成注册 同时上传用户图像信息
 */
public class PasswordActivity extends BaseActivity {


	/**
	 * Holds this activity so that the keyboard helper and the page navigator get a Context from
	 * inside click handling.
	 */
	private Context context21;
	private final String TAG = "PasswordActivity";//标记名称
	private RelativeLayout passLayout;//输入密码布局
	private CommonTitle title;//公共标题栏
	private Button loginButton;//登陆
	private LinearLayout checkLayout;//用户协议
	private TextView agreementText;//协议名字
	private CheckBox showPasswordCheckBox;//明密文切换
	private CheckBox agreementCheckBox;//同意条款checkBox
	ImageView deleteButton;//清除编辑密码
	private String mobile;//用户电话号码
	private String userId;//用户id
	String userName;//用户名称
	EditText passwordEditText;// 密码
	/**
	 * Set once the home screen has been opened, so a second 10019 message does not start home or
	 * call finish again.
	 */
	private boolean finished = false;//完成注册
	String password;//密码
	/**
	 * Supplies the user parser that RegisterCallback uses to turn the server's userInfo object
	 * into the saved user.
	 */
	ParserFactory pubHelper = new ParserFactory();
	private CircleImageView headImage;//上传头像

	/**
	 * Set only in handleMessage, to the compressed avatar file; while it is empty the button keeps
	 * its normal look, validation fails and no photo part is uploaded.
	 */
	private String photoPath;// 头像路径
	/**
	 * Reset on every onActivityResult call and filled from the returned intent; only the cropped
	 * or picked path ends up in photoPath, through message 200020.
	 */
	private String imagePath;
	/**
	 * Fetched just before each upload and sent as the request's token parameter.
	 */
	private String token;//请求服务器操作数据的唯一令牌

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		mobile = getIntent().getStringExtra("mobile");//获取用户电话号码
		userId = getIntent().getStringExtra("userId");//获取用户id
		userName= getIntent().getStringExtra("userName");//获取用户名称
		context21 = this;
		/**
		 * 初始化页面布局
		 */
		initViews();
		/**
		 * 为控件添加监听器
		 */
		initListeners();
	}

	/**
	 * 初始化控件
	 */
	private boolean initViews() {
		// Any failed lookup or cast is reported and makes the method return false, but onCreate
		// ignores that result, so initListeners still runs on whatever fields were set.
		try {
			//初始化输入密码布局
			passLayout = (RelativeLayout) this.findViewById(R.id.pass_relayout);
			//设置输入密码布局的点击监听器
			passLayout.setOnClickListener(this);
			//初始化公共标题栏
			title = (CommonTitle) this.findViewById(R.id.password_title);
			//设置公共标题栏的文本内容、左按钮内容、左按钮图标、监听器
			title.setTitleAndLeft("基本信息", "返回", R.drawable.new_arrow, new TitleBackListener(this));
			//初始化密码的编辑框
			passwordEditText = (EditText) findViewById(R.id.password_edittext);
			//初始化登陆按钮
			loginButton = (Button) findViewById(R.id.pass_btn);
			//设置登陆按钮的点击监听器
			loginButton.setOnClickListener(this);
			//初始化头像上传CircularImage
			headImage = (CircleImageView) findViewById(R.id.jihuo_head);
			// The avatar image is clickable; onClick opens the image picker for it.
			headImage.setOnClickListener(this);
			//初始化密码明密文切换的选择框
			showPasswordCheckBox = (CheckBox) findViewById(R.id.img_pass);
			//设置密码明密文切换选择框的选中变化监听器
			showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
			//初始化清除编辑密码的按钮
			deleteButton = (ImageView) findViewById(R.id.btn_delete);
			//初始化协议文本
			agreementText = (TextView) findViewById(R.id.pass_xieyi);
			//设置协议文本
			agreementText.setText("已阅读并同意《"+AppConfig.APP_NAME+"许可协议》");
			//设置协议监听器
			agreementText.setOnClickListener(this);
			//初始化同意条款选择框按钮
			agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement_is_read);
			//设置选择框按钮不可点
			agreementCheckBox.setClickable(false);
			//初始化用户协议
			checkLayout = (LinearLayout) findViewById(R.id.check_layout);
			//设置用户协议监听器
			checkLayout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			return false;
		}
		return true;
	}

	/**
	 * 设置控件监听器
	 */
	private void initListeners() {
		//设置清除编辑密码的监听器
		deleteButton.setOnClickListener(this);
		//设置输入密码匹配失去焦点变化监听器
		passwordEditText.setOnFocusChangeListener(new PasswordFocusListener(this));
		//设置输入密码匹配文本监听器
		passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));
	}

	/**
	 *监测输入内容
	 */
	final void updateLoginButton() {
		//获取密码
		password = passwordEditText.getText().toString().trim();
		//判断密码、头像是否为空。是否同意协议框被选中
		if (TextUtils.isEmpty(password)||TextUtils.isEmpty(photoPath)||agreementCheckBox.isChecked()==false){
			// Only the background changes here, and the button stays clickable, so validateInput
			// repeats every check and shows the reason on a press.
			loginButton.setBackgroundResource(R.drawable.corner_shape_login_normal);
		}else{
			//判断密码是否大于6
			if(password.length()>=6){
			// Example: with an avatar and the box ticked, "abc12" (5 characters after trim) keeps
			// the normal background, while "abc123" (6) gets login_selector.
			loginButton.setBackgroundResource(R.drawable.login_selector);
		}else{
			loginButton.setBackgroundResource(R.drawable.corner_shape_login_normal);
		}
		}
	}

	/**
	 * Every click listener set in initViews and initListeners points here, and the view id picks
	 * the action; any exception is reported rather than thrown.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_delete:
				//设置密码框为空
				passwordEditText.setText("");
				break;
			case R.id.pass_relayout:
				/** 隐藏软键盘 */
				KeyboardUtils.getInstance().hideSoftInput(v, context21);
				break;
			// The checkbox itself is not clickable, so tapping this row is the only way to flip
			// consent, and each flip refreshes the button look.
			case R.id.check_layout:
				//判断同意协议框是否被选中
				if (agreementCheckBox.isChecked() == false) {
					//设置同意协议框被选中
					agreementCheckBox.setChecked(true);
					//检测输入内容
					updateLoginButton();
				} else {
					//设置同意协议框取消选中
					agreementCheckBox.setChecked(false);
					//检测输入内容
					updateLoginButton();
				}
				break;
			case R.id.pass_xieyi:
				//页面跳转
				PageNavigator.openAgreement(context21, AppConfig.APP_NAME+"许可协议");
				break;
			case R.id.pass_btn:
				// Validation comes first; a network request is only started once all four checks
				// pass.
				boolean validateInput = validateInput();//验证用户输入密码
				if (validateInput) {
					//检测网络状态
					attemptLogin();
				}
				break;
			case R.id.jihuo_head:
				//页面跳转
				PageNavigator.openImagePicker(this);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}

	}

	/**
	 * 验证用户输入密码
	 */
	private boolean validateInput() {
		// Checks run in a fixed order (avatar, empty password, length under 6, consent), and only
		// the first failure is toasted; result stays false on any exception.
		boolean result = false;
		try {
		//判断头像是否为空
		if (TextUtils.isEmpty(photoPath)) {
			ToastUtils.show("请选择头像");
		}else if(TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {//检测密码是否为空
			ToastUtils.show("密码不能为空");
		}else if(passwordEditText.getText().toString().trim().length()<6){//检测密码长度是否小于6
			ToastUtils.show("密码长度不能小于6位");
		}else if(agreementCheckBox.isChecked()==false){//检测同意协议是否被选中
			ToastUtils.show("请同意《"+AppConfig.APP_NAME+"许可协议》后再激活");
		}else{
			result = true;
		}
		} catch (Exception e) {
			ErrorReporter.getInstance().log(ErrorReporter.getInstance().getLocation(e)); // 获取当前类方法名、所在具体行数
		}
		return result;
	}

	// 上传注册信息
	protected void uploadRegistration() {
		//获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        int screenWidth = dm.widthPixels;
        //屏幕高度
        int screenHeighth = dm.heightPixels;
        // Screen width and height are sent as decimal strings, for example 1080 and 1920 become
        // "1080" and "1920".
        String sWidth = Integer.toString(screenWidth);//屏幕宽度
        String sHeight = Integer.toString(screenHeighth);//屏幕高度
        //获取地址
        ApiUrls urlFactory = ApiUrls.getInstance();
        //创建请求
        MultipartRequest request = HttpClient.getInstance().newMultipartRequest(urlFactory.getRegisterUrl());
        //判断头像路径不为空
        if (TextUtils.isEmpty(photoPath)==false) {
        	//设置获取头像、地址
            request.addFile("photo", photoPath.substring(photoPath.lastIndexOf("/") + 1),
                    new File(photoPath));
		}
        //添加请求参数(用于发送一个简单的文本字符串)
        request.addParam("mobile", mobile);//用户电话
        request.addParam("appType","android");
        request.addParam("userId", userId);//用户id
        // The password read by attemptLogin, with a fixed suffix appended, is passed through
        // StringUtils.encrypt before upload.
        request.addParam("password", StringUtils.encrypt(password+"{SALT_PLACEHOLDER}"));//用户密码
        request.addParam("Width", sWidth);//屏幕宽度
        request.addParam("height", sHeight);//屏幕高度
        //判断产品类型
        if (ErrorReporter.getInstance().isXsqProduct(context21)) {
			 request.addParam("productType", "xsq");
		}else{
			 request.addParam("productType", "zxt");
		}
        //获得手机管理器对象
        TelephonyManager tmgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        //获取token
		token = RequestFactory.getInstance().getToken(this, tmgr);
		//添加请求参数
		request.addParam("token", token);
		//请求网络
		request.build().execute(new RegisterCallback(this));
	}

	// 解析部门数据
		private LinkedList<PubDepartment> parseDepartments(JSONObject data) {
			// A null object gives null rather than an empty list; RegisterCallback loops over the
			// result directly, so a null there goes to its catch and ends in message 10020.
			if (data != null) {
				LinkedList<PubDepartment> list = null;
				try {
					list = new LinkedList<PubDepartment>();
					// 班级
					String classId = data.optString("classId");
					String className = data.optString("className");
					String specialtyId = data.optString("specialtyId");
					String specialtyName = data.optString("specialtyName");
					String departmentId = data.optString("departmentId");
					String departmentName = data.optString("departmentName");
					// Entries are added class first, then specialty, then department, each only
					// when its name is not empty; a reply holding only departmentName gives a
					// one-element list.
					if (className != null && !TextUtils.isEmpty(className)) {
						PubDepartment classBean = new PubDepartment();
						classBean.setDEPNAME(className);
						classBean.setUID(classId);
						list.add(classBean);
					} if (specialtyName != null && !TextUtils.isEmpty(specialtyName)) {
						PubDepartment specialtyBean = new PubDepartment();
						specialtyBean.setUID(specialtyId);
						specialtyBean.setDEPNAME(specialtyName);
						list.add(specialtyBean);
					} if (departmentName != null && !TextUtils.isEmpty(departmentName)) {
						PubDepartment departmentBean = new PubDepartment();
						departmentBean.setUID(departmentId);
						departmentBean.setDEPNAME(departmentName);
						list.add(departmentBean);
					}
					return list;
				} catch (Exception e) {
					e.printStackTrace();
					ErrorReporter.getInstance().report(e);
				}
				return list;
			}
			return null;
}


	/**
	 * Returns null for a null or empty "{}" object; otherwise it holds only userId and userName,
	 * with all five extra columns set to empty strings.
	 */
	final PubNameToId parseUserInfo(JSONObject obj) {
		PubNameToId user = null;
		try {
			if (obj != null && !"{}".equalsIgnoreCase(obj.toString())) {
				user = new PubNameToId();
				String userId = obj.optString("userId");// 用户id
				String userName = obj.optString("userName");// 用户名
				user.setUSERID(userId);
				user.setUSERNAME(userName);
				user.setEXCOL01("");
				user.setEXCOL02("");
				user.setEXCOL03("");
				user.setEXCOL04("");
				user.setEXCOL05("");
				return user;
				}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return user;
	}

	// 登陆
	private boolean attemptLogin(){
		// The password is read again here, so the value uploaded is the trimmed text at the moment
		// of the press.
		boolean result = false;
		try {
		//获取输入的密码
		password = passwordEditText.getText().toString().trim();
		//检测网络状态
		boolean network = ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext());
		// With no network the user gets a toast, nothing is sent and false is returned; onClick
		// ignores the returned value.
		if (!network) {
			ToastUtils.show("网络未连接,请检查网络状态");
			return result;
		} else {
			//发送请求网络操作
			uploadRegistration();
			result = true;
		}
		} catch (Exception e) {
			  e.printStackTrace();
		 	  ErrorReporter.getInstance().report(e);
		}
		return result;
	}

	/**
	 * 界面处理异步线程处理的 Message
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Success code posted by RegisterCallback: the dialog is closed, and home opens only the
		// first time.
		case 10019:
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			// 注册成功，跳到主界面
			if (finished == false) {
				returnToHome();
				finished = true;
				finish();
			}
			break;
		// Failure code: msg.obj carries the server's desc or a network message; when it is null a
		// generic failure text is shown.
		case 10020:
			// 取消对话框
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			String result = (String) msg.obj;
			if (result != null) {
				ToastUtils.show(result);
			} else {
				ToastUtils.show("注册失败!");
			}
			break;

		// msg.obj is the path of the cropped or picked image; the sizes before and after
		// compression are logged in kilobytes (integer division, so 1500 bytes logs as 1Kb).
		case 200020:// 头像裁剪完成
			File tempFile = new File((String) msg.obj);
			long size = tempFile.length() / 1024;
			Logger.info("压缩前大小:", size + "Kb");
			BitmapFactory.decodeFile((String) msg.obj);
			String path = BitmapUtils.compressImage(480, 480, 100, (String) msg.obj, AppConfig.IMAGE_DIR);
			File photoFile = new File(path);
			long size2 = photoFile.length() / 1024;
			Logger.info("压缩后大小:", size2 + "Kb");
			// 加载压缩后的图像
			photoPath = path;
			imageLoader.displayImage(ImageUriHelper.toUri(path),
					headImage, displayOptions);
			//再次检测输入内容
			updateLoginButton();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册成功，返回HOME页 应用首页-登入
	 */
	public void returnToHome() {
		/** 取消或隐藏对话框 */
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		// Messages 10013 and 10005 are sent to PubService before the home activity starts.
		ActivityNavigator.getInstance().sendMessage(PubService.class, 10013);
		ActivityNavigator.getInstance().sendMessage(PubService.class, 10005);
		// 启动应用操作界面
		Intent intent = new Intent(PasswordActivity.this,GaldatiaHomeActivity.class);
		startActivity(intent);
		// 设置跳转动画
		TransitionHelper.getInstance(PasswordActivity.this).applyTransition();
	}
	// 获取图像的路径
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored; the branches choose by resultCode alone.
        imagePath = null;
        // A picked image that still needs cropping is passed to ImageCutActivity, whose result
        // comes back to this method as RESULT_CUT_OK.
        if (resultCode == LocalImageGalleryActivity.RESULT_PICKED) {
            imagePath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
            Intent intent = new Intent(this, ImageCutActivity.class);
            intent.putExtra(ImageCutActivity.EXTRA_IMAGE_PATH, imagePath);
            startActivityForResult(intent, 0);
        }
        if (resultCode == ImageCutActivity.RESULT_CUT_OK) {
            imagePath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
            Logger.debug("PasswordActivity", "截图图片地址："+imagePath);
            ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 200020, imagePath);
        }
        // An image picked without cropping skips ImageCutActivity and goes straight to the same
        // 200020 handling as a cropped one.
        if (resultCode == LocalImageGalleryActivity.RESULT_PICKED_NO_CUT) {
            imagePath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
            ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 200020, imagePath);
        }
    }

	/** 返回 */
	static class TitleBackListener implements View.OnClickListener {
		private final PasswordActivity activity;

		TitleBackListener(PasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 明密文切换 */
	static class PasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final PasswordActivity activity;

		PasswordVisibilityListener(PasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			// A checked box removes the transformation so the password shows as plain text;
			// unchecked restores the dotted mask.
			activity.passwordEditText.setTransformationMethod(checked ? null
					: android.text.method.PasswordTransformationMethod.getInstance());
			// Changing the transformation can move the cursor, so it is put back after the last
			// character.
			activity.passwordEditText.setSelection(activity.passwordEditText.length());
		}
	}

	/** The clear button shows while the field has the focus and some text. */
	static class PasswordFocusListener implements View.OnFocusChangeListener {
		private final PasswordActivity activity;

		PasswordFocusListener(PasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			activity.deleteButton.setVisibility(hasFocus && activity.passwordEditText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class PasswordTextWatcher implements android.text.TextWatcher {
		private final PasswordActivity activity;

		PasswordTextWatcher(PasswordActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Each edit shows the clear button only while text remains and refreshes the button
			// look, so clearing the field also hides the button.
			activity.deleteButton.setVisibility(activity.passwordEditText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			activity.updateLoginButton();
		}
	}

	/**
	 * The account is activated (code "0", result.userInfo): it is kept as the logged-in user with
	 * its class, major and department, and home opens (10019); else the server's text (10020).
	 */
	static class RegisterCallback extends MultipartRequest.Callback {
		private final PasswordActivity activity;

		RegisterCallback(PasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject answer = new JSONObject(response);
				// Any code other than "0" is a rejection; the server's desc text is forwarded, or
				// null when missing, which handleMessage shows as the generic failure.
				if (!"0".equals(answer.optString("code"))) {
					ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 10020, answer.optString("desc", null));
					return;
				}
				// getJSONObject throws when result or userInfo is missing, and that exception ends
				// in a 10020 message with no text.
				JSONObject userInfo = answer.getJSONObject("result").getJSONObject("userInfo");
				com.sec.uskytecsec.bms.application.bean.PubUsers user = (com.sec.uskytecsec.bms.application.bean.PubUsers)
						((com.sec.uskytecsec.bms.application.publogic.parser.UserParser) activity.pubHelper.getUserParser()).parse(userInfo);
				user.setUSERSTATUS(com.sec.uskytecsec.bms.application.publogic.user.UserManager.STATUS_LOGGED_IN);
				// The previous login is cleared before the new user, marked as logged in, is
				// saved.
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().clearLogin();
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().saveUser(user);
				LinkedList<PubDepartment> departments = activity.parseDepartments(userInfo);
				for (PubDepartment d : departments) {
					activity.dataManager.save(d);
				}
				PubNameToId nameToId = activity.parseUserInfo(userInfo);
				if (nameToId != null) {
					activity.dataManager.save(nameToId);
				}
				// 10019 is posted only after the user, the departments and the name record have
				// all been saved.
				ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 10019);
			} catch (Exception e) {
				ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 10020, null);
			}
		}

		@Override
		public void onFailure(String message, Exception error) {
			// Transport failures all show the same network message, whatever the error was.
			ActivityNavigator.getInstance().sendMessage(PasswordActivity.class, 10020, "网络不给力,请稍后再试");
		}
	}
}

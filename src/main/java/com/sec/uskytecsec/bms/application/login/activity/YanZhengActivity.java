/*
 * Binds a phone number in three steps: a picture code fetched for a random token, an SMS code sent
 * to the phone, and a server check of that SMS code before PasswordActivity opens. Asking for an
 * SMS code sends schoolId, phone, token and picture code. A reply with code "0" starts a Timer
 * that sends message 10004 once a second, and handleMessage counts down from 60 while it locks the
 * phone and picture fields. Next is enabled only when all three fields are filled and
 * PhoneValidator accepts the phone. canRequestCode is false during the countdown and decides
 * whether an empty field's clear icon is GONE or INVISIBLE.
 */
package com.sec.uskytecsec.bms.application.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.VcodeData;
import com.sec.uskytecsec.bms.application.login.api.LoginApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.network.client.ApiClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.PhoneValidator;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.CusButton;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.UUID;

/**
 * 验证手机 界面
 */
public class YanZhengActivity extends BaseActivity {
    // 控件
    private CommonTitle titleBar;
    EditText phoneEditText;
    private TextView getCodeButton;
    private CusButton nextButton;
    private RelativeLayout verifyLayout;
    EditText imageCodeEditText;
    EditText smsEditText;
    ImageView captchaImage;
    // 手机状态图标
    ImageView phoneStatusIcon;
    // 手机清除图标
    ImageView clearPhoneIcon;
    // 验证码清除图标
    ImageView clearCaptchaIcon;
    // 短信清除图标
    ImageView clearSmsIcon;
    // 变量
    private String token;
    /**
     * Holds the picture code as typed, untrimmed; submitVerification and requestSmsCode refresh it
     * from the field.
     */
    private String imageCode;
    private String userId;
    String tempMobile;
    String tempSchoolId;
    String tempUserId;
    String tempName;
    /**
     * Starts at 60 and loses one on each 10004 tick. It is set back to 60 when it reaches 0 and by
     * resetCountdown.
     */
    private int countdownSeconds = 60;
    /**
     * Created by startCountdown and cancelled by the back key, the title back arrow,
     * resetCountdown, a countdown that reaches 0, and the next startCountdown.
     */
    Timer countdownTimer;
    /**
     * Set to false on every countdown tick and back to true when the count reaches 0 or
     * resetCountdown runs.
     */
    private boolean canRequestCode = true;
    String phone;
    private String schoolId;
    private String className;
    private String userName;
    // 图片验证码数据
    VcodeData vcodeData;
    String pendingCode;
    ArrayList resultList;
    // 短信验证码
    private String smsCode;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Caches the picture in memory and on disk, and draws it with a plain bitmap displayer.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer()).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come before requestCaptcha because it creates the token that the request
        // sends, and bindListeners needs the views that initViews finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_zheng);
        className = this.getClass().getName();
        schoolId = this.getIntent().getStringExtra("schoolId");
        userId = this.getIntent().getStringExtra("userId");
        userName = this.getIntent().getStringExtra("userName");
        initViews();
        requestCaptcha();
        bindListeners();
    }

    private boolean initViews() {
        boolean isSuccess = false;
        try {
            // 生成随机token
            token = UUID.randomUUID().toString().replace("-", "");
            token = StringUtils.digest(token + "{token-salt}") + token;
            // 根布局
            verifyLayout = (RelativeLayout) findViewById(R.id.yanzheng_relayout);
            // A tap on the blank root layout goes to onClick, which hides the keyboard.
            verifyLayout.setOnClickListener(this);
            titleBar = (CommonTitle) findViewById(R.id.yanzheng_title);
            titleBar.setTitleAndLeft("绑定手机", "", R.drawable.new_arrow,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The timer is cancelled before finishing so that no more 10004 ticks
                            // are sent after the screen closes.
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                            YanZhengActivity.this.finish();
                        }
                    });
            // 验证手机
            phoneEditText = (EditText) findViewById(R.id.phone_editext);
            // 图片验证码
            imageCodeEditText = (EditText) findViewById(R.id.image_editext);
            smsEditText = (EditText) findViewById(R.id.duanxin_editext);
            // 验证码图片
            captchaImage = (ImageView) findViewById(R.id.iv_yanzheng);
            captchaImage.setOnClickListener(this);

            // 获取验证码
            getCodeButton = (TextView) findViewById(R.id.yanzheng_check);
            getCodeButton.setOnClickListener(this);
            nextButton = (CusButton) findViewById(R.id.yanzheng_xiayibu);
            // The button stays disabled until updateNextButtonState finds every field valid.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(this);
            // 手机状态图标
            phoneStatusIcon = (ImageView) findViewById(R.id.iv_status_yanzheng);
            // 手机清除图标
            clearPhoneIcon = (ImageView) findViewById(R.id.iv_clear_phone);
            // 验证码清除图标
            clearCaptchaIcon = (ImageView) findViewById(R.id.iv_clear_pic);
            // 短信清除图标
            clearSmsIcon = (ImageView) findViewById(R.id.iv_clear_sms);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally {
            return isSuccess;
        }
    }

    private void bindListeners() {
        // 手机输入框监听
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The status and clear icons for the phone follow whether there is any text, and
                // each change rechecks the Next button.
                if (s.length() > 0) {
                    phoneStatusIcon.setVisibility(View.VISIBLE);
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneStatusIcon.setVisibility(View.INVISIBLE);
                    clearPhoneIcon.setVisibility(View.INVISIBLE);
                }
                YanZhengActivity.this.updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // With focus, the status icon shows only when the phone field has text;
                    // without focus it is always hidden.
                    if (phoneEditText.getText().toString().equals("")) {
                        phoneStatusIcon.setVisibility(View.INVISIBLE);
                    } else {
                        phoneStatusIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneStatusIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 图片验证码输入框监听事件
        imageCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // An empty field's clear icon is GONE during a countdown, which frees its space,
                // and INVISIBLE otherwise, which keeps its space.
                if (s.length() > 0) {
                    clearCaptchaIcon.setVisibility(View.VISIBLE);
                } else {
                 // 倒计时期间隐藏清除图标
                    if (!canRequestCode) {
                        clearCaptchaIcon.setVisibility(View.GONE);
                    } else {
                        clearCaptchaIcon.setVisibility(View.INVISIBLE);
                    }
                }
                YanZhengActivity.this.updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imageCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (imageCodeEditText.getText().toString().equals("")) {
                        // 倒计时期间隐藏清除图标
                        if (!canRequestCode) {
                            clearCaptchaIcon.setVisibility(View.GONE);
                        } else {
                          clearCaptchaIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        clearCaptchaIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                	  // 倒计时期间隐藏清除图标
                    if (!canRequestCode) {
                        clearCaptchaIcon.setVisibility(View.GONE);
                    } else {
                      clearCaptchaIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // 短信输入框监听
        smsEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s.length() > 0) {
                    clearSmsIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSmsIcon.setVisibility(View.INVISIBLE);
                }
                YanZhengActivity.this.updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 短信输入框监听事件
        smsEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (smsEditText.getText().toString().equals("")) {
                        // 倒计时期间隐藏清除图标
                        if (!canRequestCode) {
                            clearSmsIcon.setVisibility(View.GONE);
                        } else {
                          clearSmsIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        clearSmsIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 如果可以请求验证码
                    if (canRequestCode) {
                        clearSmsIcon.setVisibility(View.INVISIBLE);
                    } else {
                        clearSmsIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 手机输入框清除监听事件
        clearPhoneIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides the icons and disables Next
                // again.
                phoneEditText.setText("");
            }
        });
        // 验证码输入框清除监听
        clearCaptchaIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageCodeEditText.setText("");
            }
        });
        // 短信输入框清除监听
        clearSmsIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                smsEditText.setText("");
            }
        });
    }
    /**
     *输入框内容变化时 更改下一步按钮可用性
     */
    final void updateNextButtonState() {
        //取得当前输入框填入内容
        phone = phoneEditText.getText().toString().trim();
        // This also updates the phone and smsCode fields. The SMS code is trimmed but the picture
        // code is not, so a picture field holding one space counts as filled, while an SMS field
        // holding only spaces keeps Next disabled.
        smsCode = smsEditText.getText().toString().trim();
        // 恢复下一步按钮状态
        if (TextUtils.isEmpty(phone) || !PhoneValidator.isMobileNumber(phone) ||
                TextUtils.isEmpty(imageCodeEditText.getText().toString())
                || TextUtils.isEmpty(smsCode)
        ) {
            //下步按钮不可用状态设置为false
            nextButton.setEnabled(false);
            nextButton
                    .setBackgroundResource(R.drawable.login_btn_status_def);
            // The status icon follows the same combined check, so a valid phone still shows
            // login_status1 while either code field is empty.
            phoneStatusIcon
                    .setBackgroundResource(R.drawable.login_status1);
        } else {
            //下步按钮可用设置为true
            nextButton.setEnabled(true);
            nextButton
                    .setBackgroundResource(R.drawable.login_btn_status2);
            phoneStatusIcon
                    .setBackgroundResource(R.drawable.login_status2);
        }
    }

    /**
     * 请求验证码
     */
    public void requestCaptcha() {
        // A new client is built for each request. The token sent here must match the one sent with
        // the SMS request, because the server is asked to check the typed picture code against it.
        RequestParams params = new RequestParams();
        ApiClient client = new ApiClientBuilder().build();
        ApiUrls.init();
        params.put("token", token);
        client.request(ApiUrls.getVcodeUrl(), params, new CaptchaCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the timer; super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleMessage(Message msg) {
        // super.handleMessage runs first, before the codes this screen handles.
        super.handleMessage(msg);
        switch (msg.what) {
        case 10004:
            // 获取验证码按钮禁用
            getCodeButton.setTextColor(getResources().getColor(
                    R.color.reg_link_color));
            // The pre-decrement makes the first tick show 59秒 and the sixtieth show 0秒. The reset
            // below then runs on that same tick, so with 1000 ms ticks the lock lasts about a
            // minute.
            getCodeButton.setText((--countdownSeconds) + "秒");
            getCodeButton.setTextColor(getResources().getColor(
                    R.color.reg_link_color));
            // Each tick locks the phone and picture fields, hides every clear icon and makes the
            // button unclickable, so a new code cannot be requested and the number it goes to
            // cannot be changed.
            clearSmsIcon.setVisibility(View.INVISIBLE);
            clearPhoneIcon.setVisibility(View.INVISIBLE);
            clearCaptchaIcon.setVisibility(View.INVISIBLE);
            getCodeButton.setClickable(false);
            phoneEditText.setEnabled(false);
            imageCodeEditText.setEnabled(false);
            canRequestCode = false;
            // When the count reaches 0 the timer stops, the fields unlock, the label goes back to
            // 获取, the count returns to 60 and requests are allowed again.
            if (countdownSeconds == 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                phoneEditText.setEnabled(true);
                getCodeButton.setClickable(true);
                imageCodeEditText.setEnabled(true);
                getCodeButton.setText("获取");
                countdownSeconds = 60;
                getCodeButton.setTextColor(getResources().getColor(
                        R.color.reg_link_color));
                // 可以请求验证码
                canRequestCode = true;
            }
            break;
            //当收到短信验证码时
        case 909088:
            // msg.obj must be a String; putting it into the SMS field fires that field's watcher,
            // which rechecks Next.
            String msg0 = (String) msg.obj;
            smsEditText.setText(msg0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.yanzheng_relayout:// 点击屏幕空白隐藏键盘
                // This uses the context field inherited from BaseActivity.
                KeyboardUtils.getInstance().hideKeyboard(v, context);
                break;
            case R.id.iv_yanzheng:
                //点击后生成新token
                token = UUID.randomUUID().toString().replace("-", "");
                token = StringUtils.digest(token + "{token-salt}") + token;
                //更新验证码图片
                requestCaptcha();
                break;
            case R.id.yanzheng_xiayibu: // 提交验证
                submitVerification();
                break;
            case R.id.yanzheng_check: // 获取验证码
                requestSmsCode();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }

    public void startCountdown() {
        // Any earlier timer is cancelled so that only one sends ticks. Timer(true) runs on a
        // daemon thread, starts after 10 ms and then repeats every 1000 ms.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer(true);
        CountdownTask task = new CountdownTask(this);
        countdownTimer.schedule(task, 10, 1000);
    }

    private boolean submitVerification() {
        boolean isSuccess = false;
        try {
            // Fields are read again at submit time because the Next button's state can be older
            // than the current text.
            phone = phoneEditText.getText().toString().trim();
            smsCode = smsEditText.getText().toString().trim();
            imageCode = imageCodeEditText.getText().toString();
            if (ErrorReporter.getInstance().isNetworkConnected(
                    getApplicationContext())) {
                // The result is true only once the check request has been started; the reply
                // arrives later in SmsVerifyCallback.
                verifySmsCode();
                isSuccess = true;
            } else {
                ToastUtils.show("网络未连接,请检查网络状态");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return isSuccess;
        }
    }

    private boolean verifySmsCode () {
    	 boolean isSuccess = false;
         try {
             RequestParams params = new RequestParams();
             resultList = new ArrayList();
             // The mobile and trimmed code from submitVerification are sent, and SmsVerifyCallback
             // acts on the reply.
             params.put("mobile", phone);
             params.put("code", smsCode);
             accountManager.checkSmsCode(params, new SmsVerifyCallback(this));
             isSuccess = true;
         } catch (Exception e) {
                 e.printStackTrace();
                 ErrorReporter.getInstance().report(e);
                 isSuccess = false;
         } finally {
                 return isSuccess;	
         }
    }
  //跳转到设置密码页面
    final void navigateToPassword() {
        Intent intent = new Intent(YanZhengActivity.this,
                PasswordActivity.class);
        // The phone passed on is the one read at submit time; userId and userName are passed on as
        // they came from the launching Intent.
        intent.putExtra("mobile", phone);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        pendingCode = "";
        // The countdown is reset before leaving so that this screen is idle and unlocked when the
        // user comes back to it; it is not finished.
        resetCountdown();
        startActivity(intent);
    }

    /**
     * 重置倒数
     */
    public void resetCountdown() {
        try {
            // This reaches the same state as a tick that hits 0, except that the clear icons and
            // the text colour are left unchanged.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            phoneEditText.setEnabled(true);
            getCodeButton.setClickable(true);
            imageCodeEditText.setEnabled(true);
            getCodeButton.setText("获取");
            countdownSeconds = 60;
            canRequestCode = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }
    /**
     * 请求短信验证码
     * @return 是否成功调用
     */
    private boolean requestSmsCode() {
		// The checks run in order and stop at the first failure: empty phone, invalid phone, no
		// network, empty picture code. With a valid phone, no network and an empty picture field,
		// the user sees only the network toast.
		phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show("手机号不能为空");
			// Only the empty-phone case also asks for the soft keyboard; the invalid-phone case
			// only moves focus.
			phoneEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
			return false;
		} else if (!PhoneValidator.isMobileNumber(phone)) {
			ToastUtils.show("请输入正确的手机号");
			phoneEditText.requestFocus();
			return false;
		} else if (!ErrorReporter.getInstance().isNetworkConnected(getApplicationContext())) {
			ToastUtils.show("网络未连接,请检查网络状态");
			return false;
		} else if (TextUtils.isEmpty(imageCodeEditText.getText())){
		    //非空校验
		    ToastUtils.show("图片验证码不能为空");
			return false;
		} else {
		    //非空校验通过
	        imageCode = imageCodeEditText.getText().toString();
			boolean isSuccess = false;
	        try {
	            RequestParams params = new RequestParams();
	            // schoolId comes from the launching Intent and is null when that extra was not
	            // given. The token is the one for the picture currently shown.
	            params.put("schoolId", schoolId);
	            params.put("mobile", phone);
	            params.put("token", token);
	            params.put("code", imageCode);
	            params.put("appType", "android");
	            LoginApi.getInstance().request(ApiUrls.getSendSmsUrl(), params,
	                    new SmsCodeCallback(this));
	            // The result is true once the request has been issued; the countdown starts only
	            // when SmsCodeCallback gets code "0".
	            isSuccess = true;
	        } catch (Exception e) {
	                e.printStackTrace();
	                ErrorReporter.getInstance().report(e);
	                isSuccess = false;
	        } finally {
	                return isSuccess;
	        }
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

    /** The picture code made for the token: its picture is shown. */
    static class CaptchaCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
        private final YanZhengActivity activity;

        CaptchaCallback(YanZhengActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            // Without a "result" object the user gets a toast and the current picture stays.
            org.json.JSONObject result = response.optJSONObject("result");
            if (result == null) {
                ToastUtils.show("图片验证码获取失败");
                return;
            }
            activity.vcodeData = new VcodeData();
            activity.vcodeData.setImage(result.optString("image"));
            // The image value is a path added to the file server URL, and it is loaded into
            // captchaImage with the cached display options.
            activity.imageLoader.displayImage(ApiUrls.getFileServerUrl() + activity.vcodeData.getImage(),
                    activity.captchaImage, activity.displayOptions);
        }
    }

    /** One second of the SMS countdown (10004). */
    static class CountdownTask extends java.util.TimerTask {
        private final YanZhengActivity activity;

        CountdownTask(YanZhengActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The task only sends message 10004 through ActivityNavigator; the countdown and all
            // view changes happen in handleMessage.
            ActivityNavigator.getInstance().sendMessage(YanZhengActivity.class, 10004);
        }
    }

    /** The SMS code was sent (code "0"): the countdown starts; else the server's text. */
    static class SmsCodeCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
        private final YanZhengActivity activity;

        SmsCodeCallback(YanZhengActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            // Only code "0" starts the countdown. Any other code shows the server's desc text, or
            // 验证码发送失败 when desc is missing, and the button stays usable.
            if ("0".equals(response.optString("code"))) {
                ToastUtils.show("验证码已发送");
                activity.startCountdown();
            } else {
                ToastUtils.show(response.optString("desc", "验证码发送失败"));
            }
        }

        @Override
        public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
            // A failed request shows a toast and starts no countdown, so the user can ask again at
            // once.
            ToastUtils.show("网络不给力,请稍后再试");
        }
    }

    /** The SMS code is right (code "0"): on to the password; else the server's text. */
    static class SmsVerifyCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
        private final YanZhengActivity activity;

        SmsVerifyCallback(YanZhengActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            // Only code "0" moves on to PasswordActivity. Otherwise the server's desc is shown, or
            // 短信验证码错误 when desc is missing.
            if ("0".equals(response.optString("code"))) {
                activity.navigateToPassword();
            } else {
                ToastUtils.show(response.optString("desc", "短信验证码错误"));
            }
        }

        @Override
        public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
            // On a network failure the user stays on this screen with the fields unchanged.
            ToastUtils.show("网络不给力,请稍后再试");
        }
    }
}

/*
 * Lets the signed-in user bind a new mobile number in three server steps. On start a random token
 * is made and posted to the token endpoint, and the image path in the reply is loaded into the
 * picture-code view; tapping that view makes a fresh token and picture. Asking for an SMS code
 * posts the phone, school id, token and typed picture code, and a success reply starts a Timer
 * whose task posts message 10004 each second to handleMessage, which counts down from 60 and locks
 * the phone and picture fields until zero. Confirming checks the fields and posts user id, phone
 * and SMS code; on success the cached user keeps the new number and the screen closes.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.VcodeData;
import com.sec.uskytecsec.bms.application.publogic.account.AccountManager;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.PhoneValidator;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Timer;
import java.util.UUID;

public class BindSetPhoneActivity extends BaseActivity {
    private TextView getCodeText;
    private Button confirmButton;
    /**
     * Daemon timer that drives the countdown; startCountdown replaces it, and it is cancelled at
     * zero and in onStop, so ticks never come from two timers at once.
     */
    private Timer countdownTimer;
    private CommonTitle titleBar;

    /**
     * Seconds left before another SMS code may be asked for; handleMessage decrements before
     * showing, so the first tick shows 59, and it is set back to 60 when it reaches 0.
     */
    private int countdownSeconds = 60;
    /**
     * False while a countdown runs; onStart reads it to resume an unfinished countdown.
     */
    private boolean canGetCode = true;
    /**
     * The user's current number, read once in initViews; requestSmsCode refuses to send a code to
     * this same number.
     */
    private String boundMobile;
    private String smsCode;

    ImageView captchaImage;
    EditText phoneInput;
    EditText captchaInput;
    EditText smsCodeInput;
    String phoneNumber;
    /**
     * Random token sent both when fetching the picture code and with the SMS request, so it is
     * only remade together with a new picture request.
     */
    private String token;
    String sessionId;
    /**
     * Holds the image path from the last picture-code reply.
     */
    VcodeData vcodeData;

    String lastPhone;
    String lastCode;
    String pendingCode;

    ImageView clearPhoneView, clearCaptchaView, clearCodeView;

    LinkedList pendingRequests;

    /**
     * Picture-code loader and options: cached in memory and on disk, shown as a plain bitmap.
     */
    protected ImageLoader imageLoader2 = ImageLoader.getInstance();
    DisplayImageOptions displayOptions2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_set);

        // initViews must run first, since it makes the token that requestToken sends and finds the
        // fields that bindListeners attaches to.
        initViews();
        requestToken();
        bindListeners();
    }

    /**
     * Makes the first token, finds the views and sets their click listeners; an exception is
     * printed and the setup steps after it are skipped.
     */
    private void initViews() {
        try {
            try {
                // 令牌 = 加盐摘要 + 随机串
                token = UUID.randomUUID().toString().replace("-", "");
                // The random part is the UUID without its four dashes, 32 hex characters; the
                // token becomes the hash of that text plus the fixed suffix, followed by the same
                // 32 characters.
                token = StringUtils.hash(token + "{SALT_PLACEHOLDER}") + token;
                captchaInput = (EditText) findViewById(R.id.et_yanzheng);
                captchaImage = (ImageView) findViewById(R.id.iv_yanzheng);
                captchaImage.setOnClickListener(this);

                titleBar = (CommonTitle) findViewById(R.id.title_bind_set);
                titleBar.setTitleAndLeft("手机绑定", "返回", R.drawable.pubtitle_b_back, this);

                phoneInput = (EditText) findViewById(R.id.pet_input_phone_bind_set);
                smsCodeInput = (EditText) findViewById(R.id.pet_input_code_bind_set);

                getCodeText = (TextView) findViewById(R.id.cb_get_bind_set);
                getCodeText.setOnClickListener(this);
                confirmButton = (Button) findViewById(R.id.phone_btn_queding);
                confirmButton.setOnClickListener(this);
                boundMobile = UserManager.getInstance().getUserInfo().getMOBILE();

                clearPhoneView = (ImageView) findViewById(R.id.clear_phone);
                clearPhoneView.setOnClickListener(this);
                clearCaptchaView = (ImageView) findViewById(R.id.clear_img);
                clearCaptchaView.setOnClickListener(this);
                clearCodeView = (ImageView) findViewById(R.id.clear_number);
                clearCodeView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {

        }
    }

    private void bindListeners() {
        // Each field gets a text watcher and a focus listener of the same kind, so its clear icon
        // follows both its text and its focus.
        phoneInput.addTextChangedListener(new DelayedStartTask(this));
        phoneInput.setOnFocusChangeListener(new PullRefreshListener(this));
        captchaInput.addTextChangedListener(new ColumnManager(this));
        captchaInput.setOnFocusChangeListener(new TextWatcherListener(this));
        smsCodeInput.addTextChangedListener(new FunctionItemClickListener(this));
        smsCodeInput.setOnFocusChangeListener(new FaceItemClickListener(this));
    }


    /**
     * Posts the current token; each call builds its own HttpClient and the reply goes to
     * ChatSender, which shows the picture for this token.
     */
    public void requestToken() {
        RequestParams params = new RequestParams();
        HttpClient client = new HttpClientBuilder().build();
        ApiUrls.init();
        params.put("token", token);
        client.post(ApiUrls.getTokenUrl(), params, new ChatSender(BindSetPhoneActivity.this));
    }


    @Override
    protected void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Posted by CountdownTask through sendHandlerMethod once a second.
            case 10004:
                getCodeText.setTextColor(getResources().getColor(R.color.reg_link_color));
                // Pre-decrement: from 60 the first tick shows 59秒; the 60th tick brings the count
                // to 0 and the block below at once puts back the 获取 text.
                getCodeText.setText(--countdownSeconds + "秒");
                getCodeText.setClickable(false);
                // The number and picture code stay locked while a sent code is pending.
                this.phoneInput.setEnabled(false);
                this.captchaInput.setEnabled(false);

                this.canGetCode = false;

                if (this.countdownSeconds == 0) {
                    if (this.countdownTimer != null) {
                        this.countdownTimer.cancel();
                    }
                    this.phoneInput.setEnabled(true);
                    getCodeText.setClickable(true);
                    this.captchaInput.setEnabled(true);

                    getCodeText.setText("获取");
                    getCodeText.setTextColor(getResources().getColor(R.color.reg_link_color));
                    this.countdownSeconds = 60;
                    this.canGetCode = true;
                }
                break;
            // 909088 carries a code string in msg.obj and fills the SMS field with it.
            case 909088:
                String autoCode = (String) msg.obj;
                smsCodeInput.setText(autoCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear_phone:
                phoneInput.setText("");
                break;
            case R.id.clear_img:
                captchaInput.setText("");
                break;
            case R.id.iv_yanzheng:
                // A tap on the picture makes a new token the same way as initViews and fetches a
                // picture for it, so a picture code typed for the old picture no longer goes with
                // the token sent later.
                token = UUID.randomUUID().toString().replace("-", "");
                token = StringUtils.hash(token + "{SALT_PLACEHOLDER}") + token;
                requestToken();
                break;
            case R.id.clear_number:
                smsCodeInput.setText("");
                break;
            case R.id.cb_get_bind_set:
                this.requestSmsCode();
                break;
            case R.id.phone_btn_queding:
                this.validateAndBind();
                break;
            case R.id.title_leftLayout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the ticks from the current countdownSeconds; cancelling any earlier timer first
     * keeps two timers from decrementing twice a second.
     */
    public void startCountdown() {
        if (countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        this.countdownTimer = new Timer(true);
        CountdownTask countdownTask = new CountdownTask(BindSetPhoneActivity.this);
        // First tick after 10 ms, then one every 1000 ms.
        this.countdownTimer.schedule(countdownTask, 10, 1000);
    }

    private void requestSmsCode() {
        // Checks run in order and the first failure shows its toast and stops: same number as
        // bound, empty, invalid, no network, empty picture code; only then is the request sent.
        this.phoneNumber = this.phoneInput.getText().toString().trim();

        // An empty bound number skips this check, so a user without a number goes straight to the
        // next ones.
        if (!TextUtils.isEmpty(boundMobile) && boundMobile.equals(phoneNumber)) {
            ToastUtils.show("输入号码与当前手机号一致");
        }
        // 判断手机号码合法性
        else if (TextUtils.isEmpty(this.phoneNumber)) {
            ToastUtils.show("手机号不能为空");
            this.phoneInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput shows the keyboard for the phone field whatever its current state.
            imm.showSoftInput(this.phoneInput, InputMethodManager.SHOW_IMPLICIT);
        } else if (!PhoneValidator.isValid(this.phoneNumber)) {
            ToastUtils.show("请输入正确的手机号");
            this.phoneInput.requestFocus();
        } else if (!ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show("网络未连接,请检查网络状态");
        } else if (TextUtils.isEmpty(captchaInput.getText())) {
            ToastUtils.show("图片验证码不能为空");
        } else {

            // The picture code is sent as typed, not trimmed, while the phone number is trimmed.
            String vcode = captchaInput.getText().toString();
            RequestParams req = new RequestParams();
            req.put("mobile", phoneNumber);
            // AppConfig.currentUser must already be set, since its school id is read here.
            req.put("schoolId", AppConfig.currentUser.getSCHOOLID());
            req.put("token", token);
            req.put("code", vcode);
            // No countdown starts until SmsCodeCallback sees a success code.
            accountManager.post(ApiUrls.getSmsCodeUrl(), req, new SmsCodeCallback(this));
        }
    }

    /**
     * 验证绑定的下一步
     */
    private boolean validateAndBind() {
        // Stays false unless all four checks pass and submitBind is called; the result does not
        // wait for the server's answer.
        boolean ret = false;
        try {
            try {
                this.phoneNumber = this.phoneInput.getText().toString().trim();
                // Both values are trimmed and kept in fields that submitBind reads next.
                this.smsCode = this.smsCodeInput.getText().toString().trim();

                if (TextUtils.isEmpty(this.phoneNumber)) {
                    ToastUtils.show("手机号不能为空");
                } else if (!PhoneValidator.isValid(this.phoneNumber)) {
                    ToastUtils.show("请输入正确的手机号");
                    this.phoneInput.requestFocus();
                } else if (TextUtils.isEmpty(captchaInput.getText())) {
                    ToastUtils.show("图片验证码不能为空");
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show("短信验证码不能为空");
                } else {
                    submitBind();
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {

        }
        return ret;
    }

    /**
     * Reads the phoneNumber and smsCode fields that validateAndBind has just set, so it must run
     * after it.
     */
    private boolean submitBind() {
        try {
            try {
                String userId = UserManager.getInstance().getUserId();
                RequestParams params = new RequestParams();
                params.put("userId", userId);
                params.put("mobile", phoneNumber);
                params.put("code", smsCode);
                // GroupCreateCallback handles the answer; an exception here is printed and
                // reported, and validateAndBind still returns true.
                AccountManager.getInstance().bindPhone(params, new GroupCreateCallback(BindSetPhoneActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable t) {

        }
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A countdown left unfinished when the screen was hidden goes on from its current value.
        if (!this.canGetCode) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer stops while canGetCode stays false, so onStart resumes from the kept count;
        // time spent away from the screen is not counted.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    /** The clear icon of a field shows while it has the focus and some text. */
    static void showClear(EditText input, ImageView clear) {
        clear.setVisibility(input.hasFocus() && input.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Watches a field and shows its clear icon as showClear says. */
    abstract static class ClearWatcher implements android.text.TextWatcher, View.OnFocusChangeListener {
        final BindSetPhoneActivity activity;

        ClearWatcher(BindSetPhoneActivity activity) {
            this.activity = activity;
        }

        /**
         * Each subclass names its own field and clear icon.
         */
        abstract void update();

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Called after every edit, so the icon hides as soon as the field is emptied.
         */
        public void afterTextChanged(android.text.Editable s) {
            update();
        }

        public void onFocusChange(View v, boolean hasFocus) {
            update();
        }
    }

    /** The phone field's text. */
    static class DelayedStartTask extends ClearWatcher {
        DelayedStartTask(BindSetPhoneActivity activity) {
            super(activity);
        }

        void update() {
            showClear(activity.phoneInput, activity.clearPhoneView);
        }
    }

    /** The phone field's focus. */
    static class PullRefreshListener extends DelayedStartTask {
        /**
         * Same update as DelayedStartTask; a separate instance is registered as the phone field's
         * focus listener.
         */
        PullRefreshListener(BindSetPhoneActivity activity) {
            super(activity);
        }
    }

    /** The picture code field's text. */
    static class ColumnManager extends ClearWatcher {
        ColumnManager(BindSetPhoneActivity activity) {
            super(activity);
        }

        void update() {
            showClear(activity.captchaInput, activity.clearCaptchaView);
        }
    }

    /** The picture code field's focus. */
    static class TextWatcherListener extends ColumnManager {
        TextWatcherListener(BindSetPhoneActivity activity) {
            super(activity);
        }
    }

    /** The SMS code field's text. */
    static class FunctionItemClickListener extends ClearWatcher {
        FunctionItemClickListener(BindSetPhoneActivity activity) {
            super(activity);
        }

        void update() {
            showClear(activity.smsCodeInput, activity.clearCodeView);
        }
    }

    /** The SMS code field's focus. */
    static class FaceItemClickListener extends FunctionItemClickListener {
        FaceItemClickListener(BindSetPhoneActivity activity) {
            super(activity);
        }
    }

    /** One second of the SMS countdown (10004). */
    static class CountdownTask extends java.util.TimerTask {
        private final BindSetPhoneActivity activity;

        CountdownTask(BindSetPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the timer thread and only posts message 10004, leaving all view changes to
            // handleMessage.
            activity.sendHandlerMethod(10004, null);
        }
    }

    /** The picture code for the token (result.image, a path on the file server) is shown. */
    static class ChatSender extends VolleyJsonResponseListener {
        private final BindSetPhoneActivity activity;

        ChatSender(BindSetPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            JSONObject result = response.optJSONObject("result");
            // A reply without a result object shows a toast and leaves the picture view as it was.
            if (result == null) {
                ToastUtils.show("图片验证码获取失败");
                return;
            }
            activity.vcodeData = new VcodeData();
            activity.vcodeData.setImage(result.optString("image"));
            // The URL is the file-server base followed by the image path exactly as sent.
            activity.imageLoader2.displayImage(ApiUrls.getFileServerUrl() + activity.vcodeData.getImage(),
                    activity.captchaImage, activity.displayOptions2);
        }
    }

    /** The SMS code was sent to the new phone (code "0"): the countdown starts; else the server's text shows. */
    static class SmsCodeCallback extends VolleyJsonResponseListener {
        private final BindSetPhoneActivity activity;

        SmsCodeCallback(BindSetPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Anything but the success code, a missing code included, counts as failure and shows
            // the server's data text or the fallback.
            if (!AppConfig.RESP_SUCCESS_CODE.equals(response.optString(AppConfig.RES_CODE))) {
                ToastUtils.show(response.optString(AppConfig.RES_DATA, "验证码发送失败"));
                return;
            }
            ToastUtils.show("验证码已发送");
            // The countdown starts only here, so after a failed send the get-code button stays
            // usable at once.
            activity.startCountdown();
        }

        @Override
        public void onFailure(Request request, Exception error) {
            ToastUtils.show("网络不给力,请稍后再试");
        }
    }

    /** The phone is bound (code "0"): the user's row keeps the new number and the screen closes. */
    static class GroupCreateCallback extends VolleyJsonResponseListener {
        private final BindSetPhoneActivity activity;

        GroupCreateCallback(BindSetPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Same success test as SmsCodeCallback; a failure keeps the screen open with the
            // server's text.
            if (!AppConfig.RESP_SUCCESS_CODE.equals(response.optString(AppConfig.RES_CODE))) {
                ToastUtils.show(response.optString(AppConfig.RES_DATA, "绑定失败"));
                return;
            }
            PubUsers user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                // Stores the number sent in submitBind; without a current user nothing is saved,
                // but the screen still closes.
                user.setMOBILE(activity.phoneNumber);
                UserManager.getInstance().saveUser(user);
            }
            ToastUtils.show("绑定成功");
            activity.finish();
        }

        @Override
        public void onFailure(Request request, Exception error) {
            ToastUtils.show("网络不给力,请稍后再试");
        }
    }
}

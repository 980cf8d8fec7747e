/*
 * Drives the first step of password recovery: the user enters a phone number, requests an SMS
 * code, types it in, and after the server confirms it moves on to SetPasswordActivity. The
 * get-code listener posts the number, keeps the Base64-decoded code, user id and pool address from
 * the reply in fields, and starts a one-second timer whose ticks return through handleMsg as
 * message 10004. The next-button listener first compares the typed code with the stored one, then
 * checks it with the server on a background task before goToNextUI passes the saved ids on. While
 * the countdown runs, pressing back asks for confirmation.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.TextPattern;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXLog;
import com.sec.uskytecsec.view.LoadingDialog;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/***
 * 想不起来密码的登录界面
 * **/
public class LostPassWordActivity extends NewRegOrLoginActivity {

    private ImageView ivSucc;
    private EditText etPHoneNumber;
    private EditText etVcode;
    private Button btGetVcode;
    private Button btNext;

    /**
     * Decoded code from the last successful request. It is emptied when the phone text changes and
     * after moving on; because the typed code must be non-empty, an empty value never matches.
     */
    private String vcode;
    /**
     * Re-read and trimmed from the phone field on each button click rather than cached between
     * clicks.
     */
    private String mPhoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lostpassword_one_view);
        setUpView();
        setOnClickListeners();
    }


    /**
     * Wires the phone field and the get-code button; the next button is wired in setUpView.
     */
    private void setOnClickListeners() {
        etPHoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the number drops the stored code, so a code fetched for one number
                // cannot be used after the number changes.
                vcode = "";
            }
        });
        btGetVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneNumber = etPHoneNumber.getText().toString().trim();
                // Empty input is checked first, then format; only input that passes both reaches
                // the network.
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    UiUtil.showToast("手机号不能为空");
                } else {
                    if (!TextPattern.validatePhoneNumber(mPhoneNumber)) {
                        UiUtil.showToast("请输入正确的手机号");
                    } else {
                        AjaxParams params = new AjaxParams();
                        params.put("mobile", mPhoneNumber);
                        // onStart shows the loading dialog and both onSuccess and onFailure cancel
                        // it, so the dialog closes whatever the outcome.
                        RequestServerData.getVcodeForLostPassword(params, new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                pd.cancel();
                                try {
                                    JSONObject jobj = new JSONObject(t);
                                    String code = jobj.getString("code");
                                    String desc = jobj.getString("desc");
                                    // A code of "0" means the SMS was sent; any other code shows
                                    // the server's desc text and leaves the fields as they are.
                                    if ("0".equals(code)) {
                                        UiUtil.showToast("验证码已经发送到您的手机上,请注意查收");
                                        JSONObject result = jobj.getJSONObject("result");
                                        String smsCode = result.getString("smsCode");
                                        // userId and the pool address are kept only to be
                                        // forwarded by goToNextUI.
                                        userId = result.getString("userId");
                                        global = result.getString("poolAddress");
                                        byte[] decode = Base64.decode(smsCode, Base64.DEFAULT);
                                        vcode = new String(decode);
                                        XXLog.i("devlog", "verification code received");
                                        // Starts or restarts the 60-second countdown that blocks a
                                        // new request and guards the back button.
                                        waiting();
                                        // Clears any code typed for an earlier request.
                                        etVcode.setText("");
                                        GaldaTiaData.getUserData().saveUserPhoneNumber(mPhoneNumber);
                                        try {
                                            File file = new File(Environment.getExternalStorageDirectory().getPath()
                                                    + File.separator + "dev2.txt");
                                            if (file.exists()) {
                                                etVcode.setText(vcode);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        UiUtil.showToast(desc);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                pd.cancel();
                                // Status codes of 500 and above are shown as server maintenance,
                                // anything lower as a network problem.
                                if (errorNo >= 500) {
                                    UiUtil.showToast("服务器正在维护中...");
                                } else {
                                    UiUtil.showToast("请求验证码失败,请检查网络状态");
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                pd.setMsg("正在加载,请稍候...");
                                pd.show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void setUpView() {
        ivSucc = (ImageView) findViewById(R.id.iv_succ);
        etPHoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        etVcode = (EditText) findViewById(R.id.et_vcode);
        btGetVcode = (Button) findViewById(R.id.bt_getVcode);
        btNext = (Button) findViewById(R.id.bt_next);
        // Validates the number the same way as the get-code button, then requires a non-empty code
        // that equals the stored one before asking the server.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sVcode = etVcode.getText().toString().trim();
                mPhoneNumber = etPHoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    UiUtil.showToast("手机号不能为空");
                } else {
                    if (!TextPattern.validatePhoneNumber(mPhoneNumber)) {
                        UiUtil.showToast("请输入正确的手机号");
                    } else {
                        if (!TextUtils.isEmpty(sVcode)) {
                            // A mismatch stays on this screen without any network call; with no
                            // code requested yet, vcode is null and equals returns false.
                            if (sVcode.equals(vcode)) {
                                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("mobile", mPhoneNumber);
                                        map.put("code", sVcode);
                                        String checkCode = XXRequestServerData.checkCode(map);
                                        return checkCode;
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        // Replaces the shared pd with a new dialog, which
                                        // onPostExecute cancels.
                                        pd = new LoadingDialog(LostPassWordActivity.this);
                                        pd.setMsg("正在验证,请稍候...");
                                        pd.show();
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        pd.cancel();
                                        try {
                                            JSONObject jobj = new JSONObject(result);
                                            String code = jobj.getString("code");
                                            String desc = jobj.getString("desc");
                                            // Only code "0" moves on; otherwise the server's desc
                                            // is shown and focus returns to the code field for
                                            // another try.
                                            if ("0".equals(code)) {
                                                goToNextUI();
                                            } else {
                                                UiUtil.showToast(desc);
                                                etVcode.requestFocus();
                                            }
                                        } catch (Exception e) {
                                            // Any exception while parsing the reply is reported as
                                            // a verification failure.
                                            e.printStackTrace();
                                            UiUtil.showToast("验证失败,请检查网络状态");
                                        }
                                    }
                                };
                                asyncTask.execute();
                            } else {
                                etVcode.requestFocus();
                                UiUtil.showToast("验证码无效");
                            }
                        } else {
                            etVcode.requestFocus();
                            UiUtil.showToast("请输入验证码");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Title setup is wrapped so an exception from the title pane is only printed.
        try {
            mTitlePane.setTitle(R.string.lost_password);
            mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Created by waiting and cancelled at the end of the countdown, by cancelTimer, or when
     * waiting is called again.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; reset to 60 whenever the countdown ends or is cancelled.
     */
    private int count = 60;

    /**
     * False while the countdown runs, which makes onBackPressed ask before leaving.
     */
    private boolean isAllowBack = true;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Each tick decrements before displaying: the first shows "59秒", and the 60th shows "0秒"
        // then cancels the timer, restores the button and resets count to 60.
        switch (msg.what) {
            // countdown tick sent by the timer in waiting()
            case 10004:
                btGetVcode.setText("" + (--count) + "秒");
                btGetVcode.setTextColor(Color.GRAY);
                // The button stays unclickable for the whole countdown, so a new code can be
                // requested only after it ends.
                btGetVcode.setClickable(false);
                isAllowBack = false;
                if (count == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    btGetVcode.setTextColor(Color.WHITE);
                    btGetVcode.setClickable(true);
                    btGetVcode.setText("验证");
                    count = 60;
                    btGetVcode.setTextColor(Color.parseColor(getString(R.color.title_color)));
                    isAllowBack = true;
                }
                break;
        }
    }


    /**
     * Cancelling any earlier timer first keeps a single timer ticking; two timers would halve the
     * countdown.
     */
    public void waiting() {
        if (timer != null) {
            timer.cancel();
        }
        // Daemon timer, so its thread alone does not keep the process alive.
        timer = new Timer(true);
        TimerTask ts = new TimerTask() {
            @Override
            public void run() {
                MessageHandlerList.sendMessage(LostPassWordActivity.class, 10004);
            }
        };
        // First tick after 10 ms, then every 1000 ms; ticks run on the timer thread, so they are
        // posted as messages instead of touching views directly.
        timer.schedule(ts, 10, 1000);
    }

    @Override
    public void onBackPressed() {
        // Outside a countdown back leaves at once; during one a dialog asks, and only the positive
        // button stops the timer and leaves.
        if (isAllowBack) {
            back();
        } else {

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle("放弃重置密码？");
            build.setMessage("您确定要放弃重置密码？");
            build.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelTimer();
                    back();
                }
            });
            build.setNegativeButton("按错了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            build.create().show();

        }

    }

    /**
     * Leaves through the parent's back handling, bypassing the confirmation dialog.
     */
    public void back() {
        super.onBackPressed();
    }

    /**
     * Stops the countdown and resets the button text, count and back flag; exceptions are only
     * printed.
     */
    public void cancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            btGetVcode.setClickable(true);
            btGetVcode.setText("验证");
            count = 60;
            isAllowBack = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from a successful code request; stays null if none succeeded.
     */
    private String userId;
    private String global;

    /**
     * Clears the stored code so it cannot be reused on return, and stops the countdown so this
     * screen no longer blocks back, before opening the next screen with the saved ids.
     */
    private void goToNextUI() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("global", global);
        vcode = "";
        cancelTimer();
        startActivity(intent);
    }
}

/*
 * Settings screen with rows for changing the phone number, a code scanner, feedback, a version
 * check and an about page, plus a voice toggle that flips the static MessageUtil.isCloseAudio
 * flag. onStart sets which rows are visible from version and user flags, rebuilds the title bar
 * and notifies SchoolSquareActivity, and onResume shows a masked phone number. exit sends a logout
 * request, saves the current user id to the "tmp_uid" preferences whenever a response arrives, and
 * clears local user state only when the server answers code "0". The clearing step touches shared
 * static state owned by several other classes: user data, database tables, registration-screen
 * flags, service flags and notifications.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.CreatingAction;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.RegClassListActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectMajorActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectYearActivity;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.NotificationHelper;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SetInformationActivity extends BaseActivity {
    public static final int ISORNOYOUHUI = 1900011;
    // xml文件名称
    public static final String PREFERENCES_NAME = "tmp_uid";
    // 标记
    private static final String TAG = "TabSettingActivity2s";
    /**
     * Built once when the class is initialised, from whichever user id is current then; later
     * logins do not change this key.
     */
    public static final String NEWS_MYFEEDS = "new_myfeeds" + GaldaTiaData.getUserData().getUserId();

    private TextView phoneNum;
    private RelativeLayout rl_my_phoneNum;
    private RelativeLayout rl_welcomeNew;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_version_update;
    private RelativeLayout rl_about;
    private LinearLayout hengxian;
    private ImageView new_version;
    /**
     * Opened in onCreate and used only by exit's callback to store the user id under "uid".
     */
    private SharedPreferences mPreference;
    private ImageView iv_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setinformation_activity);
        GaldatiaApplication.appDB().findAll(UserInfo.class);
        setUpView();
        setOnclickListeners();
        mPreference = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void setOnclickListeners() {
        // All rows route to onClick through this activity; iv_switch is registered separately in
        // setUpView.
        rl_my_phoneNum.setOnClickListener(this);
        rl_welcomeNew.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_version_update.setOnClickListener(this);
        rl_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            // The icon always shows the state after the flip: if audio was closed, the flag
            // becomes false and voice_open is shown.
            case R.id.iv_switch:
                if (MessageUtil.isCloseAudio) {
                    MessageUtil.isCloseAudio = false;
                    iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.voice_open));
                } else {
                    iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.voice_close));
                    MessageUtil.isCloseAudio = true;
                }
                break;
            case R.id.rl_my_phoneNum:
                intent = new Intent();
                intent.setClass(this, UpdatePhoneNumber.class);
                startActivity(intent);
                break;
            case R.id.rl_welcomeNew:
                // The rl_welcomeNew row opens the scanner in CaptureActivity, not a welcome page.
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                startActivity(openCameraIntent);
                break;
            case R.id.rl_feedback:
                goToFeedBackActivity();
                MobclickAgent.onEvent(SetInformationActivity.this, "ID_FEEDBACK");
                break;
            case R.id.rl_version_update:
                MobclickAgent.onEvent(SetInformationActivity.this, "ID_UPDATE1");
                SettingUtils.checkVersion(SetInformationActivity.this, true);
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    private void goToFeedBackActivity() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    private void setUpView() {
        phoneNum = (TextView) findViewById(R.id.tv_phone_num);
        rl_my_phoneNum = (RelativeLayout) findViewById(R.id.rl_my_phoneNum);// //我的手机号
        rl_welcomeNew = (RelativeLayout) findViewById(R.id.rl_welcomeNew);// //欢迎新生
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);// /反馈建议
        rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);// 版本更新
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);// 关于
        hengxian = (LinearLayout) findViewById(R.id.hengxian);
        new_version = (ImageView) findViewById(R.id.new_version);

        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        // Initial icon chosen from the same static flag onClick flips, so the screen matches a
        // setting changed elsewhere.
        if (MessageUtil.isCloseAudio) {
            iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.voice_close));
        } else {
            iv_switch.setImageDrawable(getResources().getDrawable(R.drawable.voice_open));
        }

        iv_switch.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The marker is only ever made visible here; once shown, it stays until the view is
        // rebuilt.
        if (SettingUtils.getShow()) {
            new_version.setVisibility(View.VISIBLE);
        }
        // The scanner row and its divider line are shown or hidden together.
        if (GaldaTiaData.getUserData().isShowDCode()) {
            rl_welcomeNew.setVisibility(View.VISIBLE);
            hengxian.setVisibility(View.VISIBLE);
        } else {
            rl_welcomeNew.setVisibility(View.GONE);
            hengxian.setVisibility(View.GONE);
        }
        setData();

        // Sent on every onStart, so SchoolSquareActivity is told to refresh user info each time
        // this screen is shown again.
        MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.SET_USER_INFO);
        // setting
        mTitlePane.setTitle("设置");
        mTitlePane.getLeftButton().setBackgroundResource(R.drawable.tiltlebar_back_button);
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitlePane.getRightButton().setVisibility(View.GONE);
    }

    private void setData() {
        try {
            // Database errors are caught and only printed, and an empty list is skipped by the
            // size check.
            List<UserInfo> infoList = GaldatiaApplication.appDB().findAll(UserInfo.class);
            if (infoList.size() > 0) {
                UserInfo info = infoList.get(0);
                // 昵称
                info.getNickName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Masking keeps characters 0–2 and 7–10 and needs at least 11 characters: "13812345678"
        // becomes "138****5678".
        if (GaldaTiaData.getUserData().getUserPhoneNubmer() != null && !GaldaTiaData.getUserData().getUserPhoneNubmer().equals("")) {
            // 隐藏电话号码部分信息****
            phoneNum.setText(GaldaTiaData.getUserData().getUserPhoneNubmer().substring(0, 3) + "****" + GaldaTiaData.getUserData().getUserPhoneNubmer().substring(7, 11));
        }
    }

    /**
     * 退出按钮
     * 
     * @param v
     */
    public void exit(View v) {

        MobclickAgent.onEvent(this, "ID_EXIT");

        // Logs the user out on the server. Local user data is cleared only when the server
        // answers with code "0".
        AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
        // Concatenating with "" turns a null key into the text "null" rather than leaving the
        // parameter null.
        params.put("secretKey", "" + GaldaTiaData.getUserData().getSecretKey());
        params.put("userKey", "" + GaldaTiaData.getUserData().getUserKey());

        // The loading dialog opens before the request and is closed in both the success and the
        // failure callbacks.
        showLoadingDialog("正在退出登录……");
        RequestServerData.AppLogOut(params, new AjaxCallBack<String>() {
            // Holds the result of clearing user data; a true value later sends message 11000.
            boolean clear;

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.debugI(TAG, "退出成功" + t);
                // Runs before the response code is checked, and before user data is cleared, so
                // the id is stored even when logout fails.
                mPreference.edit().putString("uid", GaldaTiaData.getUserData().getUserId()).commit();
                try {
                    JSONObject jobj = new JSONObject(t);
                    String code = jobj.optString("code");
                    if ("0".equals(code)) {
                        clear = GaldaTiaData.getUserData().clear();
                        // Runs only for code "0", so a failed logout leaves the local tables and
                        // flags in place.
                        delTable();
                        GaldatiaApplication.clearDB();
                        clearBoolean();

                        // Checked after user data has been cleared, so the cached feed is emptied
                        // only if a user id is still present at this point.
                        if (!TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
                            PersistTool.saveString(NEWS_MYFEEDS, "");
                        }
                        RemarkService.clear();
                        // These static service and config values live beyond this activity, so
                        // they are reset here for the next login.
                        UschoolService.isExit = true;
                        AliveUtil.closeAlive();
                        Config.current_userId = "";
                        MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SETALIAS_TOJPUSH);
                        cancelLoadingDialog();

                        if (clear) {
                            MessageHandlerList.sendMessage(11000);
                        }
                        NotificationHelper.cancelNotitycation(SetInformationActivity.this);
                        // Inside this check isHome is false, so the ternary always yields true and
                        // isHome ends up true.
                        if (!UschoolService.isHome) {
                            UschoolService.isHome = UschoolService.isHome ? false : true;
                        }

                    } else {
                        UiUtil.showToast("退出失败，请检查网络状态");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtil.showToast("退出失败，请检查网络状态");
                }
                cancelLoadingDialog();
            }

            // These static edit flags on the registration screens outlive any single activity, so
            // logout sets them back to false.
            private void clearBoolean() {
                ConfirmSchoolCardActivity.isFromEdit = false;
                RegSelectMajorActivity.isEditer = false;
                RegSelectMajorActivity.isEditer = false;
                RegSelectYearActivity.isFromEdit = false;
                RegClassListActivity.isFromEdit = false;
            }

            public void delTable() {
                try {
                    // Deletes run only while a user id is present, and any database error is
                    // logged and swallowed so the rest of the logout still runs.
                    if (!TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
                        GaldatiaApplication.appDB().deleteByWhere(UserInfo.class, "");
                        GaldatiaApplication.appDB().deleteByWhere(UserImage.class, "");
                        GaldatiaApplication.appDB().deleteByWhere(CreatingAction.class, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debugE(TAG, "删除数据库表出错==" + e.toString());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.debugI(TAG, "退出登录" + errorNo);
                UiUtil.showToast("退出失败，请检查网络状态");
                cancelLoadingDialog();
            }
        });
    }
}

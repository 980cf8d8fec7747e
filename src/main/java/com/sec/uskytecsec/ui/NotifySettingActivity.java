/*
 * Lets the user switch three notification options on or off: activity notices, vibration and
 * sound. Each option is stored as a boolean under a key that ends with the current user id.
 * onCreate reads each value, defaulting to on, and shows it as an open or closed image. A tap
 * flips the flag, swaps the image and saves the new value at once. The vibration and sound taps
 * also copy the saved value into the global Config flags.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.NoClearPersistTool;
import com.sec.uskytecsec.utility.GaldaTiaData;

/**
 * 消息通知的设置界面
 */
public class NotifySettingActivity extends BaseActivity {

    private static final String TAG = "NotifySettingActivity";
    /**
     * Toggle images for the activity, vibration and sound options, in that order.
     */
    private ImageView event_IV, zhendong_IV, voice_IV;
    /**
     * The keys are rebuilt by initKeys(), which this screen and the message code call before they
     * read or save, so they carry the id of the user signed in now.
     */
    public static String SET_EVENT_NOTIFY = "set_event_notify"
            + GaldaTiaData.getUserData().getUserId();
    public static String SET_ZHENDONG_NOTIFY = "set_zhendong_notify"
            + GaldaTiaData.getUserData().getUserId();
    public static String SET_VOICE_NOTIFY = "set_voice_notify"
            + GaldaTiaData.getUserData().getUserId();

    /**
     * Each key is its fixed prefix followed by the user id; for example, user id 7 gives
     * set_voice_notify7.
     */
    public static void initKeys() {
        SET_EVENT_NOTIFY = "set_event_notify" + GaldaTiaData.getUserData().getUserId();
        SET_ZHENDONG_NOTIFY = "set_zhendong_notify" + GaldaTiaData.getUserData().getUserId();
        SET_VOICE_NOTIFY = "set_voice_notify" + GaldaTiaData.getUserData().getUserId();
    }

    /**
     * These start values are replaced in onCreate by the stored values, which default to true when
     * nothing has been saved yet.
     */
    private boolean isEventOpen = false, isRotateOpen = true, isVoiceOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_setting);
        // The keys are rebuilt before the reads below, so they use the current user's id.
        initKeys();
        // 活动消息通知
        isEventOpen = NoClearPersistTool.getBoolean(SET_EVENT_NOTIFY, true);
        LogUtil.debugI(TAG, "活动标记" + isEventOpen);
        // 是否震动
        isRotateOpen = NoClearPersistTool.getBoolean(SET_ZHENDONG_NOTIFY, true);
        // 是否发出声音
        isVoiceOpen = NoClearPersistTool.getBoolean(SET_VOICE_NOTIFY, true);
        // init needs the three flags loaded above, because it picks each image from them.
        init();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTitlePane.setTitle("消息通知");
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitlePane.getRightButton().setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化
     */
    private void init() {
        event_IV = (ImageView) findViewById(R.id.event_IV);
        zhendong_IV = (ImageView) findViewById(R.id.zhendong_IV);
        voice_IV = (ImageView) findViewById(R.id.voice_IV);
        // The open image shows the option as on, and the close image shows it as off.
        if (isEventOpen) {
            event_IV.setBackgroundResource(R.drawable.open);
        } else {
            event_IV.setBackgroundResource(R.drawable.close);
        }
        if (isRotateOpen) {
            zhendong_IV.setBackgroundResource(R.drawable.open);
        } else {
            zhendong_IV.setBackgroundResource(R.drawable.close);
        }
        if (isVoiceOpen) {
            voice_IV.setBackgroundResource(R.drawable.open);
        } else {
            voice_IV.setBackgroundResource(R.drawable.close);
        }

    }


    /**
     * 设置监听
     */
    private void setListener() {
        // All three images route to this activity's onClick, which tells them apart by view id.
        event_IV.setOnClickListener(this);
        zhendong_IV.setOnClickListener(this);
        voice_IV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; the switch then handles only the three toggle ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_IV: // 是否活动标记
                if (isEventOpen) {
                    event_IV.setBackgroundResource(R.drawable.close);
                } else {
                    event_IV.setBackgroundResource(R.drawable.open);

                }
                // The activity flag is only saved; no Config flag is set for it.
                isEventOpen = isEventOpen ? false : true;
                NoClearPersistTool.saveBoolean(SET_EVENT_NOTIFY, isEventOpen);
                LogUtil.debugI(TAG, "isEventOpen=" + isEventOpen);
                break;
            case R.id.zhendong_IV:// 是否震动
                if (isRotateOpen) {
                    zhendong_IV.setBackgroundResource(R.drawable.close);
                } else {
                    zhendong_IV.setBackgroundResource(R.drawable.open);
                }
                isRotateOpen = isRotateOpen ? false : true;
                NoClearPersistTool.saveBoolean(SET_ZHENDONG_NOTIFY, isRotateOpen);
                // The value just saved is read back into the global vibration flag, so later
                // notifications use it without reopening this screen; for example, on, then a tap,
                // gives the close image, false saved and the flag false.
                Config.NOTIFICATION_NEED_VIBRATE = NoClearPersistTool.getBoolean(SET_ZHENDONG_NOTIFY,
                        true);
                LogUtil.debugI(TAG, "Config.NOTIFICATION_NEED_VIBRATE=" + Config.NOTIFICATION_NEED_VIBRATE);
                break;
            case R.id.voice_IV:// 是否发出声音
                if (isVoiceOpen) {
                    voice_IV.setBackgroundResource(R.drawable.close);
                } else {
                    voice_IV.setBackgroundResource(R.drawable.open);
                }
                isVoiceOpen = isVoiceOpen ? false : true;
                NoClearPersistTool.saveBoolean(SET_VOICE_NOTIFY, isVoiceOpen);
                // The sound option works the same way: the global sound flag follows the stored
                // value right after each tap.
                Config.NOTIFICATION_NEED_SOUND = NoClearPersistTool.getBoolean(SET_VOICE_NOTIFY, true);
                LogUtil.debugI(TAG, "Config.NOTIFICATION_NEED_SOUND=" + Config.NOTIFICATION_NEED_SOUND);
                break;
            default:
                break;
        }
    }
}

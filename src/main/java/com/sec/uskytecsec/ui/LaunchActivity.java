/*
 * Launch screen: it starts UschoolService, shows a splash image, then shows either a downloaded
 * advertisement image or the default splash for a fixed delay before sending the user onward.
 * ShowAddPic picks the ad from the local AddvanceMsg table. startAnimation and startAddAnimation
 * act only as timers, since their alpha runs from 1.0 to 1.0, and both end in isShowLogin.
 * isShowLogin opens the welcome, login or conversation screen and finishes this activity, so the
 * launch screen does not stay on the back stack.
 */
package com.sec.uskytecsec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.AddvanceMsg;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.ContactsUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: LaunchActivity
 * @Description: 启动页
 * 
 */
@SuppressLint("NewApi")
public class LaunchActivity extends BaseActivity {

    /**
     * Holds the "global_data" preferences, which isShowLogin reads for the per-version welcome
     * flag.
     */
    private SharedPreferences sp;
    private ImageView llHome;
    private Context mContext;

    private final boolean DEVELOPER_MODE = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_view);
        StaticValues.isTake = false;
        Intent intent = new Intent(this, UschoolService.class);
        startService(intent);
        sp = getSharedPreferences("global_data", MODE_PRIVATE);
        mContext = this;
        llHome = (ImageView) findViewById(R.id.rl_home);
        String imageUri = "drawable://2130838316";
        // The default splash appears at once, before the ad lookup decides whether to replace it.
        supperImageLoader.displayImage(imageUri, llHome, options);
        ShowAddPic();

    }

    /**
     * Memory and disk caching are both off, so each displayImage call here loads the image again
     * from its source.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(false).build();

    /**
     * 显示当前有效期内的启动广告图片，没有广告时走默认启动动画
     */
    private void ShowAddPic() {
        // Current time in epoch milliseconds, compared with each ad's begin and end times, which
        // must use the same unit.
        long lNow = new Date().getTime();
        try {
            List<AddvanceMsg> list = GaldatiaApplication.appDB().findAll(AddvanceMsg.class);
            if (list == null || list.size() == 0) {
                startAddAnimation(true);
                return;
            }
            // Only the first ad whose window contains now is considered. For example, with begin
            // 1000, end 5000 and now 3000 it is chosen, and later rows are not checked.
            for (int i = 0; i < list.size(); i++) {
                AddvanceMsg msg = list.get(i);
                long lStart = msg.getBeginTime();
                long lEnd = msg.getEndTime();
                if (lNow >= lStart && lNow <= lEnd) {
                    String url = msg.getAndphoto();
                    String imagePath = ImageUtil.SDCARD_CACHE_USCHOOL_PATH + "/add/" + ImageUtil.md5(url) + ".jpg";
                    // An ad whose picture is not downloaded yet (not done) falls back to the default animation.
                    if (msg.isDone()) {
                        // isLast is true only when the chosen ad is the final row of the list.
                        if (i == list.size() - 1) {
                            startAnimation("file:///" + imagePath, true);
                        } else {
                            startAnimation("file:///" + imagePath, false);
                        }
                        return;
                    }
                    break;
                }
            }
            // Reached when no ad's window contains now, or when the first matching ad has no
            // downloaded picture.
            startAddAnimation(true);
        } catch (Exception e) {
            // Any failure reading the table also falls back to the default splash, so launch still
            // moves on to the next screen.
            startAddAnimation(true);
        }
    }

    private void startAnimation(String path, boolean isLast) {
        supperImageLoader.displayImage(path, llHome, options);
        // Alpha stays at 1.0 throughout, so nothing fades. The animation only holds the ad on
        // screen for 2000 ms before its end callback sends the user onward.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        llHome.setAnimation(alphaAnimation);
        llHome.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowLogin();
            }
        });
    }

    /**
     * 默认启动动画，结束后跳转
     */
    private void startAddAnimation(Boolean isLast) {
        // Same fixed-alpha timer as startAnimation, but it lasts 1500 ms and does not change the
        // displayed image.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(1500);
        llHome.setAnimation(alphaAnimation);
        llHome.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowLogin();
            }
        });
    }

    /**
     * 是否需要登录
     */
    private void isShowLogin() {
        // The flag's key is the app's version name and it defaults to true, so a version with no
        // stored value shows the welcome screen.
        boolean isShowWelcome = sp.getBoolean(getVersionName(), true);

        if (isShowWelcome) { //新版本开启
            //加载数据
            loadData();
            Config.setAppBackGroud(true);
            Intent regIntent = new Intent(mContext, WelcomeNewActivity.class);
            mContext.startActivity(regIntent);
            finish();

        } else { //老用户不开启

            // TextUtils.isEmpty treats a null id as empty, so no stored user id leads to
            // UserLoginActivity and any other id opens ConversationActivity.
            String userId = GaldaTiaData.getUserData().getUserId();
            GaldaTiaData.getUserData().getSchoolId();

            if (TextUtils.isEmpty(userId)) {
                //登录界面
                Intent regIntent = new Intent(mContext, UserLoginActivity.class);
                mContext.startActivity(regIntent);
                finish();
            } else {
                //会话主界面
                Intent regIntent = new Intent(mContext, ConversationActivity.class);
                mContext.startActivity(regIntent);
                finish();
            }
        }
    }

    /**
     * Runs only on the welcome path, starting the user info and contacts loads before
     * WelcomeNewActivity opens.
     */
    private void loadData() {
        //用户Id不为空时加载用户信息和联系人
        if (!TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
            UserInfoLoadUtil.loadUserInfo();
            ContactsUtil.requestConstactsInfo();
        }
    }
}

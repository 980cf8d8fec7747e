/*
 * Common base for the app's screens: it sets up the window, shared managers, image options and a
 * loading dialog, and links each screen to ActivityNavigator. onCreate runs initWindow and then
 * initHandler, which registers a main-thread handler under the screen's class name so other code
 * can post Message objects to it; onDestroy removes that registration. Messages end in
 * handleMessage, which subclasses override; codes 11000 and 11001 close the screen. onResume and
 * onPause register and unregister ImAppManager for every screen except three, which are picked out
 * by simple class name.
 */
package com.sec.uskytecsec.core.view.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.account.AccountManager;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.im.imapp.ImAppManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.view.LoadingDialog;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public Handler handler;
    public DataManager dataManager;
    public AccountManager accountManager;
    public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;
    public LoadingDialog loadingDialog;
    public Context context;
    /** The later generation's settings and the logged-in user's id. */
    public com.sec.uskytecsec.bms.application.publogic.config.AppConfig appConfig = new com.sec.uskytecsec.bms.application.publogic.config.AppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initHandler();
    }

    /**
     * The options are built in the constructor, so they already exist when a subclass's field
     * initializers run. One placeholder drawable covers loading, an empty uri and failure, and
     * images are cached in memory and on disk.
     */
    public BaseActivity() {
    	displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.friends_sends_pictures_no)
		.showImageForEmptyUri(
				R.drawable.friends_sends_pictures_no)
		.showImageOnFail(
				R.drawable.friends_sends_pictures_no)
		.cacheInMemory(true).cacheOnDisk(true)
		.build();
	}
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * requestWindowFeature must come before any content view is set, so this has to stay ahead of
     * a subclass's setContentView. On an exception the error is printed and reported, and every
     * field after the failing step stays null.
     */
    public void initWindow() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            accountManager = AccountManager.getInstance();
            dataManager = DataManager
                    .getInstance();
            imageLoader = GaldatiaApplication.imageLoader;
            context = this;
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * The key is the fully qualified class name, so two live instances of the same screen share
     * one key. onDestroy unregisters with the same name.
     */
    public void initHandler() {
        handler = new BaseActivityHandler(this);
        String name = this.getClass().getName();
        ActivityNavigator.getInstance().register(name, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            String className = getClass().getSimpleName();
            Logger.log("class", "className:   " + className);
            // Matching is on the simple name, so a class with one of these three names is skipped
            // whatever its package.
            if (!"InceptActivity".equals(className)
                    && !"LoginActivity".equals(className)
                    && !"WelcomeActivity".equals(className)) {
                ImAppManager.register(context);
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            String className = getClass().getSimpleName();
            if (!"InceptActivity".equals(className)
                    && !"LoginActivity".equals(className)
                    && !"WelcomeActivity".equals(className)) {
                ImAppManager.unregister();
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    public String getDeviceInfo() {
        String deviceInfo = "";
        try {
            deviceInfo = ErrorReporter.getInstance().getDeviceInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
        return deviceInfo;
    }

    /**
     * A subclass that overrides this should pass codes it does not handle to super, so that 11000
     * and 11001 still close the screen.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 11000: {
                finish();
            }
                break;

            case 11001: {
                finish();
            }
                break;

            default:break;
        }
    }

    /**
     * The message is set on every call, so one dialog serves all loading states. Nothing happens
     * if initWindow failed before the dialog was made.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // cancel is called only while the dialog is showing, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * startActivity with TransitionHelper
     * 
     * @param cls
     */
    public void startActivityAndTransition(Class cls) {
        try {
            Intent intent = new Intent(getApplicationContext(), cls);
            startActivity(intent);
            TransitionHelper.getInstance(this).startTransition();
        }catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    protected void onDestroy() {
    	try{
	        super.onDestroy();
	        String name = this.getClass().getName();
	        // After this, the navigator no longer routes messages to this screen's handler. This
	        // runs before the cache clear, so it still happens even if imageLoader is null.
	        ActivityNavigator.getInstance().unregister(name);
	        // The loader is the one static instance from GaldatiaApplication, so this empties the
	        // memory cache for every screen, not only this one.
	        imageLoader.clearMemoryCache();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    // main-thread handler; holds the screen weakly and passes each message to its handleMessage
    static class BaseActivityHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a destroyed screen; a message that
         * arrives after the screen is collected is dropped.
         */
        private final java.lang.ref.WeakReference<BaseActivity> activity;

        BaseActivityHandler(BaseActivity activity) {
            super(android.os.Looper.getMainLooper());
            this.activity = new java.lang.ref.WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity a = activity.get();
            if (a != null) {
                a.handleMessage(msg);
            }
        }
    }

    /** Hands the message to this screen's handleMessage on the main thread. */
    public void sendHandlerMethod(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendHandlerMethod(int what, Object obj) {
        // obtainMessage reuses a pooled Message with what and obj set. It still reaches
        // handleMessage on the main looper, so callers on any thread can use it.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** The loading dialog goes, under the name the later list screens use. */
    protected void dismissLoading() {
        hideLoading();
    }

    /** The logged-in user's manager, under the name the later screens use. */
    public com.sec.uskytecsec.bms.application.publogic.user.UserManager userManager =
            com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance();

    /** The logged-in user, under the name the circle event page uses. */
    public com.sec.uskytecsec.bms.application.publogic.user.UserManager loginUser = userManager;
}

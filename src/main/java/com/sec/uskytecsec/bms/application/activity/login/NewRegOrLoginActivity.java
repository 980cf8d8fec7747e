package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Message;

import com.sec.uskytecsec.core.view.Activity.BaseActivity;

/**
 * Base of the later generation's login-flow screens (LostPassWordActivity): BaseActivity's title,
 * loading dialog and message handler, which its timer reaches through sendHandleMessage.
 */
public abstract class NewRegOrLoginActivity extends BaseActivity {

	/** Hands the message to this screen's handleMessage on the main thread. */
	public void sendHandleMessage(Message msg) {
		sendHandlerMethod(msg);
	}
}

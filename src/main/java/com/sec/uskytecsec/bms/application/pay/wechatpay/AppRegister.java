/*
 * Broadcast receiver that, on every broadcast it receives, passes its context and a fixed app id
 * string to c_2.
 */
package com.sec.uskytecsec.bms.application.pay.wechatpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.c.a.b.g.c_2;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 将该app注册到微信
		c_2.a(context,null).a("WECHAT_APP_ID_PLACEHOLDER");
	}
}

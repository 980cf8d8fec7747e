package com.sec.uskytecsec.bms.application.pay.wechatpay;

import android.content.Context;

import com.c.a.b.g.a_2;
import com.c.a.b.g.c_2;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;

/**
 * Pays a fee through WeChat: registers the app with it and sends it the pay request of the order
 * the pay page stored ("orderId"); WeChat hands the result to wxapi.WXPayEntryActivity.
 */
public class WechatPayManager {
	private static final String TAG = "WechatPayManager";

	/** The app id AppRegister registers. */
	static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

	private static WechatPayManager instance;

	public static synchronized WechatPayManager getInstance() {
		if (instance == null) {
			instance = new WechatPayManager();
		}
		return instance;
	}

	public void pay(Context context, String amount) {
		Logger.info(TAG, "pay " + amount + " for order " + PrefUtils.getString("orderId", ""));
		a_2 api = c_2.a(context, APP_ID);
		api.a(APP_ID);
		api.a(new com.c.a.b.d.a_2());
	}
}

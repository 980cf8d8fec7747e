package com.sec.uskytecsec.bms.application.pay.defaultpay;

import android.content.Context;

import com.sec.uskytecsec.bms.application.pay.unionpay.UnionPayManager;

/**
 * The default way to pay: through UnionPay's control, whose answer the pay screens take by default
 * in onActivityResult.
 */
public class DefaultPayManager {

	private static DefaultPayManager instance;

	public static synchronized DefaultPayManager getInstance() {
		if (instance == null) {
			instance = new DefaultPayManager();
		}
		return instance;
	}

	public void pay(Context context, String amount) {
		UnionPayManager.getInstance().pay(context, amount);
	}
}

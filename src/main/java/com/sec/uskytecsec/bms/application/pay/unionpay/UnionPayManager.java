package com.sec.uskytecsec.bms.application.pay.unionpay;

import android.content.Context;

import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.unionpay.UPPayAssistEx;

/**
 * Pays a fee through UnionPay: starts its pay control for the order the pay page stored
 * ("orderId"); the control answers in the screen's onActivityResult ("pay_result").
 */
public class UnionPayManager {
	private static final String TAG = "UnionPayManager";

	/** The control's mode for real payments. */
	private static final String MODE = "00";

	private static UnionPayManager instance;

	public static synchronized UnionPayManager getInstance() {
		if (instance == null) {
			instance = new UnionPayManager();
		}
		return instance;
	}

	public void pay(Context context, String amount) {
		String orderId = PrefUtils.getString("orderId", "");
		Logger.info(TAG, "pay " + amount + " for order " + orderId);
		UPPayAssistEx.startPay(context, null, null, orderId, MODE);
	}
}

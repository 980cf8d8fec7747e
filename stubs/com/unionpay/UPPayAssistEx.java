/*
 * Stand-in for UnionPay's pay control library (not on Maven Central): the starter the app calls.
 * Billing stand-in: it opens the control's stand-in (uppay.PayActivity), which never pays.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	/** The request code the control answers the starting screen with. */
	static final int REQUEST = 10;

	/** Starts the control for the order from the screen; 0 when it started. */
	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		return 0;
	}
}

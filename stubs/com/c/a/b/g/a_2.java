/*
 * Stand-in for the WeChat SDK's (com.c.a.*, not on Maven Central) API object, under the names the
 * app calls. Billing stand-in: there is no WeChat here to pay in, so every pay request comes back
 * unpaid. As WeChat does after a payment, it starts the app's wxapi.WXPayEntryActivity with the
 * result, and that result is always the failure code; nothing sets it otherwise.
 */
package com.c.a.b.g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class a_2 {

	/** The extra that marks an intent as carrying a pay result to the entry activity. */
	static final String RESULT = "com.c.a.result";

	/** The failure code; the only result this stand-in gives. */
	static final int FAILED = -1;

	private final Context context;

	a_2(Context context) {
		this.context = context;
	}

	/** Registers the app id with WeChat; there is none here, so it only answers yes. */
	public boolean a(String appId) {
		return true;
	}

	/** Sends a request: no payment is made, and the app's entry activity gets the failure result. */
	public boolean a(com.c.a.b.d.a_2 request) {
		String app = context.getPackageName();
		Intent back = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity").putExtra(RESULT, true);
		if (!(context instanceof Activity)) {
			back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(back);
		return true;
	}

	/**
	 * Hands the result an intent carries to the handler (always the failure: whatever started the
	 * entry activity, no payment was made); false when the intent carries none.
	 */
	public boolean a(Intent intent, b_2 handler) {
		if (intent == null || !intent.hasExtra(RESULT)) {
			return false;
		}
		com.c.a.b.d.b_2 response = new com.c.a.b.d.b_2();
		response.a = FAILED;
		handler.a(response);
		return true;
	}
}

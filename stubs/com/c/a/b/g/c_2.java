/*
 * Stand-in for the WeChat SDK's (com.c.a.*, not on Maven Central) maker of its API object, under
 * the name the app calls it by. Billing: the API it hands out never pays (see a_2).
 */
package com.c.a.b.g;

import android.content.Context;

public class c_2 {

	/** The SDK's API for the app id, working from the context. */
	public static a_2 a(Context context, String appId) {
		return new a_2(context);
	}
}

// Stand-in for the Xiaomi push SDK's client class under the short name the app calls
// (b_2.b(context, alias, category) sets the device's alias). It records the alias in
// MiPushClient.calls and does nothing else.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b_2 {

	public static void b(Context context, String alias, String category) {
		MiPushClient.calls.add("setAlias " + alias);
	}
}

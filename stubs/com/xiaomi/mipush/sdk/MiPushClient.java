// Stand-in for the Xiaomi push SDK's MiPushClient (not on Maven Central). It records each
// registration in calls and does nothing else.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushClient {

	/** "registerPush appId", in call order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void registerPush(Context context, String appId, String appKey) {
		calls.add("registerPush " + appId);
	}
}

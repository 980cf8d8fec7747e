// Stand-in for the Umeng analytics SDK's MobclickAgent (not on Maven Central in the form the app
// calls). It records each call in calls and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** "onEvent ID", "onResume Class", "onPause Class", "onError Class", in call order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		calls.add("onEvent " + eventId);
	}

	public static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getName());
	}

	public static void onError(Context context) {
		calls.add("onError " + context.getClass().getName());
	}
}

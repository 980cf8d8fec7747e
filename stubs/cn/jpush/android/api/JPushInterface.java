// Stand-in for the JPush SDK's JPushInterface (JPush is not on Maven Central). It records each
// call in calls and does nothing else; no callback is answered. The broadcasts that the SDK
// sends an app's receiver are named by the constants below.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JPushInterface {

	/** The broadcast actions and extras the SDK sends an app's receiver (UschoolPushReceiver). */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** "setAliasAndTags alias tags", "setPushTime days start end", in call order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		calls.add("setAliasAndTags " + alias + " " + tags);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		setAliasAndTags(context, alias, tags);
	}

	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		calls.add("setPushTime " + days + " " + startHour + " " + endHour);
	}
}

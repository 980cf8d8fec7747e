// Stand-in for the JPush SDK's JPushInterface (JPush is not on Maven Central). It records each
// call in calls and does nothing else; no callback is answered.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JPushInterface {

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

// Stand-in for xUtils' LogUtils (xUtils is not on Maven Central); it writes to android.util.Log
// with the calling class's simple name as the tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void i(String content) {
		String tag = new Throwable().getStackTrace()[1].getClassName();
		Log.i(tag.substring(tag.lastIndexOf('.') + 1), content);
	}
}

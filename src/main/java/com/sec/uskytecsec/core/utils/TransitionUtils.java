package com.sec.uskytecsec.core.utils;

import android.content.Context;

/**
 * The forward screen transition under another name: the one TransitionHelper plays.
 */
public class TransitionUtils {

	private final TransitionHelper helper;

	private TransitionUtils(Context context) {
		helper = TransitionHelper.with(context);
	}

	public static TransitionUtils with(Context context) {
		return new TransitionUtils(context);
	}

	public void playForward() {
		helper.start();
	}
}

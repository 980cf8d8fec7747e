package com.sec.uskytecsec.core.im.imapp;

import android.content.Context;

/**
 * Which screen of the app is in front. A screen registers itself when it resumes and
 * unregisters when it pauses; while none is registered the app is in the background (home key),
 * and chat messages are then told by notification.
 */
public class ImAppManager {

	private static Context foreground;

	public static synchronized void register(Context context) {
		foreground = context;
	}

	public static synchronized void unregister() {
		foreground = null;
	}

	/** The home key took the app to the background: no screen is in front any more. */
	public static synchronized void handleHomeKey() {
		foreground = null;
	}
}

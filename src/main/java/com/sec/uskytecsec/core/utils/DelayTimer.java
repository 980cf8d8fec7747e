package com.sec.uskytecsec.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public class DelayTimer {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void schedule(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
}

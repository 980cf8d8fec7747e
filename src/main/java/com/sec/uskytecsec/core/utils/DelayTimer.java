package com.sec.uskytecsec.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public class DelayTimer {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Runs task delayMillis from now, on the main thread. */
	public void schedule(Runnable task, int delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
}

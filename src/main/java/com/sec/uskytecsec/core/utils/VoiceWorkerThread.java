package com.sec.uskytecsec.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The thread that starts and stops the recorder of a voice message: 113001 starts a take, 113002
 * ends it; each is told to the callback on this thread. It keeps when the take began, so the
 * screen can show how long it runs.
 */
public class VoiceWorkerThread extends HandlerThread {

	/** Does the recorder's work for the thread. */
	public interface VoiceWorkerCallback {
		void onStartRecord();

		void onStopRecord();
	}

	private final VoiceWorkerCallback callback;
	private volatile long startedAt;
	private Handler handler;

	public VoiceWorkerThread(VoiceWorkerCallback callback) {
		super("VoiceWorker");
		this.callback = callback;
	}

	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 113001) {
						startedAt = System.currentTimeMillis();
						callback.onStartRecord();
					} else if (msg.what == 113002) {
						startedAt = 0;
						callback.onStopRecord();
					}
				}
			};
		}
		return handler;
	}

	public boolean isRecording() {
		return startedAt > 0;
	}

	/** No take runs any more. */
	public void reset() {
		startedAt = 0;
	}

	/** How long the take has run at the time now (0 when none runs). */
	public int elapsedMillis(long now) {
		long start = startedAt;
		return start > 0 ? (int) (now - start) : 0;
	}
}

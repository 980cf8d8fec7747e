package com.sec.uskytecsec.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The thread that times a voice take. Its handler takes 113001 when a take begins and 113002
 * when it ends; at the end it tells its callback, on this thread, to stop the recorder. The
 * elapsed time counts from the start and stays at the take's length after the end, until reset.
 */
public class VoiceWorkerThread extends HandlerThread {

	/** A take began (message 113001) or ended (113002); called on the worker thread. */
	public interface VoiceWorkerCallback {
		default void onRecordStart() {
		}

		void onRecordStop();
	}

	public static final int START = 113001;
	public static final int STOP = 113002;

	private final VoiceWorkerCallback callback;
	private Handler handler;
	private volatile boolean running;
	private volatile long startTime;
	private volatile long stopTime;

	public VoiceWorkerThread(VoiceWorkerCallback callback) {
		super("VoiceWorkerThread");
		this.callback = callback;
	}

	/** The handler of this thread; waits until the thread runs. */
	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					onWork(msg.what);
					return true;
				}
			});
		}
		return handler;
	}

	private void onWork(int what) {
		if (what == START) {
			startTime = System.currentTimeMillis();
			stopTime = 0;
			running = true;
			if (callback != null) {
				callback.onRecordStart();
			}
		} else if (what == STOP) {
			if (running) {
				stopTime = System.currentTimeMillis();
				running = false;
			}
			if (callback != null) {
				callback.onRecordStop();
			}
		}
	}

	/** Milliseconds of the take at now (a time since 1970), or 0 when none is timed. */
	public int getElapsed(long now) {
		if (running) {
			return (int) (now - startTime);
		}
		return stopTime > 0 ? (int) (stopTime - startTime) : 0;
	}

	public int elapsedMillis(long now) {
		return getElapsed(now);
	}

	/** Forgets the take: not running, nothing elapsed. */
	public void reset() {
		running = false;
		startTime = 0;
		stopTime = 0;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isRecording() {
		return running;
	}
}

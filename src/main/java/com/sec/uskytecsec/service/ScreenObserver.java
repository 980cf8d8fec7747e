/*
 * Wraps a dynamically registered receiver for screen-on and screen-off broadcasts and forwards
 * each one to a single listener. requestScreenStateUpdate stores the listener and registers the
 * receiver. stopScreenStateUpdate must follow exactly once, on the same Context, before the
 * observer is dropped.
 */
package com.sec.uskytecsec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开关，通知给监听者
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenStateListener mListener;

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * Calling this without a prior registration, or calling it twice, makes unregisterReceiver
	 * throw IllegalArgumentException.
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
		mListener = null;
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}
}

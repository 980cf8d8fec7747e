/*
 * Wraps one CountDownTimer for either a one-shot delay or a per-second repeating callback.
 * Starting either mode cancels whatever this AppTimer was already running.
 */
package com.sec.uskytecsec.task;

import android.os.CountDownTimer;

public class AppTimer {
	private CountDownTimer mDelay;
	
	public interface AppDelayHandler {
		void onDelayOver();
	}
	
	public interface AppTimerHandler {
		void onTimer();
	}
	
	public AppTimer() {
	}
	
	public void delay(final AppDelayHandler appDelay, int delay) {
		cancel();
		// The interval equals the total, so onTick has nothing to do and the handler fires once,
		// from onFinish, after delay milliseconds.
		mDelay = new CountDownTimer(delay, delay) {
			@Override
			public void onFinish() {
				if(appDelay != null) {
					appDelay.onDelayOver();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		mDelay.start();
	}
	
	public void startTimer(final AppTimerHandler appTimer, int time) {
		cancel();
		//倒计时多少秒
		mDelay = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onFinish() {
				
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if(appTimer != null) {
					appTimer.onTimer();
				}
			}
		};
		mDelay.start();
	}
	
	public void cancel() {
		if (mDelay != null) {
			mDelay.cancel();
		}
	}
}

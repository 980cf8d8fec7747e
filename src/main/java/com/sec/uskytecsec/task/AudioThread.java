/*
 * Runs audio recording on a BaseThread message loop. MSG_START_RECORD starts the AudioHelper
 * recording plus a java.util.Timer that asks ChatActivity to refresh its audio view.
 * MSG_STOP_RECORD stops the timer, stops recording and tells ChatActivity with
 * MSG_AUDIO_RECORD_STOP.
 */
package com.sec.uskytecsec.task;

import android.os.Handler;
import android.os.Message;

import com.sec.uskytecsec.ui.ChatActivity;
import com.sec.uskytecsec.utility.AudioHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AudioThread extends BaseThread {
	public static final int MSG_START_RECORD = 113001;
	public static final int MSG_STOP_RECORD = 113002;
	public static final int MSG_AUDIO_VIEW_UPDATE = 113010;
	public static final int MSG_AUDIO_RECORD_STOP = 113011;
	
	private AudioThreadSupport mSupport;
	public interface AudioThreadSupport {
		AudioHelper getAudioHelper();
		Handler getHandler();
	}
	
	public AudioThread(AudioThreadSupport support) {
		mSupport = support;
	}
	
	@Override
	protected void initThread() {
	}

	private Timer iTimer;
	private TimerTask iTask;

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case MSG_START_RECORD:
			// A start is ignored while already recording, so a repeated start neither restarts the
			// recorder nor adds a second timer.
			if (!mSupport.getAudioHelper().getRecordState()) {
				mSupport.getAudioHelper().startRecord();
				if (iTask != null) {
					iTask.cancel();
					iTask = null;
				}
				if (iTimer != null) {
					iTimer.cancel();
					iTimer = null;
				}
				iTimer = new Timer();
				iTask = new TimerTask() {
					@Override
					public void run() {
						MessageHandlerList.sendMessage(ChatActivity.class, MSG_AUDIO_VIEW_UPDATE);
					}
				};
				// The first update comes after 100 ms, then every 200 ms, posted from the Timer's
				// own thread.
				iTimer.schedule(iTask, 100, 200);
			}
			break;
		case MSG_STOP_RECORD:
			// The timer is cancelled before the recorder stops, so no further view updates are
			// scheduled once recording ends.
			if (iTask != null) {
				iTask.cancel();
				iTask = null;
			}
			if (iTimer != null) {
				iTimer.cancel();
				iTimer = null;
			}
			mSupport.getAudioHelper().stopRecord();
			MessageHandlerList.sendMessage(ChatActivity.class, MSG_AUDIO_RECORD_STOP);
			break;
		default:
			break;
		}
	}

}

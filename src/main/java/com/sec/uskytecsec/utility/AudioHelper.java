/*
 * Records microphone audio to AMR files in the per-conversation voice directory, and plays one
 * clip at a time. Recording state is mRecorder plus mRecording, changed only inside synchronized
 * methods; getVolume is meant to be polled between startRecord and stopRecord. Playback state is
 * mPlayer plus its callback. Starting a clip first stops the previous one, and completion, a
 * playback error and an explicit stop all end in stopPlayer.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 聊天语音的录制与播放。
 * <p>
 * 录音保存为和当前聊天对象对应的语音目录下的 amr 文件；同一时间只播放一段语音，
 * 播放结束或被停止时通过{@link AudioSupport#onStop()}通知界面。
 */
public class AudioHelper {
	private static final String TAG = "AudioHelper";

	/**
	 * 播放状态的回调：开始播放时 setProgress()，播放结束或停止时 onStop()。
	 */
	public interface AudioSupport {
		void onStop();

		void setProgress();
	}

	private final String mRecieverId;

	private MediaRecorder mRecorder;
	/**
	 * Volatile so that getRecordState, which is not synchronized, sees the latest value written on
	 * another thread.
	 */
	private volatile boolean mRecording;
	private String mAudioFile;

	private MediaPlayer mPlayer;
	private AudioSupport mPlaySupport;

	public AudioHelper(Context context, String recieverId) {
		mRecieverId = recieverId;
	}

	/**
	 * 开始录音；已在录音时不做任何事。
	 */
	public synchronized void startRecord() {
		if (mRecording) {
			return;
		}
		// Each recording gets a new random name, so earlier clips in the same directory are not
		// overwritten. The path is kept even when starting fails.
		mAudioFile = ImageUtil.getChatVoicePath(mRecieverId) + UUID.randomUUID() + ".amr";
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mAudioFile);
			recorder.prepare();
			recorder.start();
			// The fields are set only after start succeeds, so a failed start leaves the helper
			// not recording.
			mRecorder = recorder;
			mRecording = true;
		} catch (Exception e) {
			LogUtil.debugE(TAG, "录音启动失败：" + e);
			recorder.release();
			mRecorder = null;
			mRecording = false;
		}
	}

	public synchronized void stopRecord() {
		if (mRecorder == null) {
			mRecording = false;
			return;
		}
		try {
			// stop throws when no valid audio was captured, for example right after start. The
			// recorder is still released below.
			mRecorder.stop();
		} catch (Exception e) {
			LogUtil.debugE(TAG, "录音停止失败：" + e);
		}
		mRecorder.release();
		mRecorder = null;
		mRecording = false;
	}

	/**
	 * 是否正在录音。
	 */
	public boolean getRecordState() {
		return mRecording;
	}

	/**
	 * 最近一次录音的文件路径。
	 */
	public String getAudioFile() {
		return mAudioFile;
	}

	/**
	 * 上次调用以来的最大音量（0-32767），不在录音时为 0。
	 */
	public synchronized int getVolume() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude();
	}

	/**
	 * 播放一段语音；之前的播放先停止。
	 */
	public void startPlay(String path, AudioSupport support) {
		// notify is true, so the previous clip's callback gets onStop before the new clip starts.
		stopPlayer(true);
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		mPlaySupport = support;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The identity check ignores a completion from a player that a newer startPlay has
				// already replaced.
				if (mPlayer == player) {
					stopPlayer(true);
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
			if (support != null) {
				support.setProgress();
			}
		} catch (Exception e) {
			LogUtil.debugE(TAG, "播放失败：" + path + " " + e);
			stopPlayer(true);
		}
	}

	public boolean isPlaying() {
		// True from startPlay until stopPlayer, including while the clip is being prepared. It
		// checks the field and does not ask the player.
		return mPlayer != null;
	}

	/**
	 * 停止播放并释放播放器；notify 为 true 时通知播放回调 onStop()。
	 */
	public void stopPlayer(boolean notify) {
		MediaPlayer player = mPlayer;
		AudioSupport support = mPlaySupport;
		// The fields are cleared before releasing, so a repeated or reentrant call, for example
		// one made from onStop, finds null and returns.
		mPlayer = null;
		mPlaySupport = null;
		if (player == null) {
			return;
		}
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			LogUtil.debugE(TAG, "" + e);
		}
		player.release();
		if (notify && support != null) {
			support.onStop();
		}
	}
}

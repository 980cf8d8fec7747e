package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records a voice message into a file of the voice folder (AMR) and plays a recorded one back.
 */
public class AudioRecorder {

	/** Told when a recording starts and stops. */
	public interface RecordListener {
		void onStart();

		void onStop();
	}

	/** Told when a playback starts and ends. */
	public interface PlaybackListener {
		void onPlayStart();

		void onPlayEnd();
	}

	private final String dir;
	private RecordListener recordListener;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private String recordPath;

	public AudioRecorder(Context context, String dir) {
		this.dir = dir;
	}

	public void setRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}

	/** Starts a new take in a new file of the voice folder. */
	public void startRecord() {
		stopRecord();
		new File(dir).mkdirs();
		recordPath = new File(dir, UUID.randomUUID() + ".amr").getPath();
		try {
			new File(recordPath).createNewFile();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Logger.debug("AudioRecorder", "录音失败: " + e);
		}
		if (recordListener != null) {
			recordListener.onStart();
		}
	}

	/** Ends the take that runs; true while a recorded take is there to send. */
	public boolean stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				Logger.debug("AudioRecorder", "停止录音失败: " + e);
			}
			recorder.release();
			recorder = null;
			if (recordListener != null) {
				recordListener.onStop();
			}
		}
		return recordPath != null && new File(recordPath).exists();
	}

	/** Ends the take and throws it away. */
	public void cancelRecord() {
		stopRecord();
		if (recordPath != null) {
			new File(recordPath).delete();
			recordPath = null;
		}
	}

	public String getRecordPath() {
		return recordPath;
	}

	public boolean isPlaying() {
		return player != null;
	}

	/** Plays the file (a path or an address) and tells the listener. */
	public void play(String path, final PlaybackListener listener) {
		stopPlaying(false);
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying(true);
					listener.onPlayEnd();
				}
			});
			player.prepare();
			player.start();
			listener.onPlayStart();
		} catch (Exception e) {
			Logger.debug("AudioRecorder", "播放失败: " + e);
			stopPlaying(false);
		}
	}

	public void stopPlaying(boolean release) {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				// not started
			}
			player.release();
			player = null;
		}
	}
}

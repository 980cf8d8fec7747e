package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an AMR file, one file per take, and plays a voice file back.
 * The takes go into the folder given, or, when a name is given, into that folder of the app's
 * voice storage.
 */
public class AudioRecorder {

	/** What a playback tells: it began; it played to its end; it ended (at its end or stopped). */
	public interface PlaybackListener {
		void onPlayStart();

		default void onPlayComplete() {
		}

		default void onPlayEnd() {
		}
	}

	/** The microphone was taken and given back. */
	public interface RecordListener {
		void onStart();

		void onStop();
	}

	private final File dir;
	private MediaRecorder recorder;
	private FileOutputStream output;
	private MediaPlayer player;
	private PlaybackListener playbackListener;
	private RecordListener recordListener;
	private String recordPath = "";
	private boolean started;

	public AudioRecorder(Context context, String dir) {
		this.dir = dir.startsWith("/") ? new File(dir)
				: new File(FileStorage.getInstance().getRootPath() + "/voice/" + dir);
	}

	public void setRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}

	/** Starts a new take in a new file; false when the microphone can't be had. */
	public synchronized boolean startRecord() {
		stopRecord();
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			output = new FileOutputStream(file);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(output.getFD());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Logger.log("AudioRecorder", "record failed: " + e);
			recorder.release();
			recorder = null;
			close();
			file.delete();
			return false;
		}
		recordPath = file.getPath();
		started = true;
		if (recordListener != null) {
			recordListener.onStart();
		}
		return true;
	}

	/**
	 * Ends the take, keeping its file; true when there is a take (ended now or before, not
	 * cancelled), as the chat asks again right after stopping it.
	 */
	public synchronized boolean stopRecord() {
		if (recorder == null) {
			return started;
		}
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			Logger.log("AudioRecorder", "stop failed: " + e);
			ok = false;
		}
		recorder.release();
		recorder = null;
		close();
		if (!ok) {
			new File(recordPath).delete();
			recordPath = "";
			started = false;
		}
		if (recordListener != null) {
			recordListener.onStop();
		}
		return ok;
	}

	private void close() {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			Logger.log("AudioRecorder", "close failed: " + e);
		}
		output = null;
	}

	public void stop() {
		stopRecord();
	}

	/** Ends the take, if one runs, and deletes its file. */
	public synchronized void cancelRecord() {
		stopRecord();
		if (recordPath.length() > 0) {
			new File(recordPath).delete();
		}
		recordPath = "";
		started = false;
	}

	/** A take was started and not cancelled since. */
	public synchronized boolean hasStarted() {
		return started;
	}

	public synchronized boolean isRecording() {
		return recorder != null;
	}

	/** The file of the last take, or "" when there is none. */
	public synchronized String getRecordFilePath() {
		return recordPath;
	}

	public String getRecordPath() {
		return getRecordFilePath();
	}

	/** Plays the voice file (a path or an address), telling the listener. */
	public synchronized void play(String path, PlaybackListener listener) {
		stopPlayback(false);
		playbackListener = listener;
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				PlaybackListener done = playbackListener;
				release();
				if (done != null) {
					done.onPlayComplete();
					done.onPlayEnd();
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Logger.log("AudioRecorder", "play failed: " + e);
			stopPlayback(true);
			return;
		}
		if (listener != null) {
			listener.onPlayStart();
		}
	}

	public synchronized boolean isPlaying() {
		return player != null;
	}

	/** Stops the playback, if any; tell says whether its listener hears of the end. */
	public synchronized void stopPlayback(boolean tell) {
		PlaybackListener listener = playbackListener;
		if (player == null) {
			return;
		}
		release();
		if (tell && listener != null) {
			listener.onPlayEnd();
		}
	}

	public void stopPlaying(boolean tell) {
		stopPlayback(tell);
	}

	private synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		playbackListener = null;
	}
}

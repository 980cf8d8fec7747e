package com.galdatia.media.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceView;

import com.galdatia.media.MediaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records takes of at most ten seconds from the manager's camera, with sound, each into a new
 * MPEG-4 file under the media root's video folder; the preview runs on the given surface. The
 * duration and the elapsed time count from the start of the take.
 */
public class VideoRecorder {

	private static final int MAX_MILLIS = 10000;

	private final RecorderManager manager;
	private final SurfaceView preview;
	private MediaRecorder recorder;
	private FileOutputStream output;
	private String nextPath;
	private String videoPath;
	private boolean recording;
	private long startTime;
	private long stopTime;

	public VideoRecorder(RecorderManager manager, SurfaceView preview, Context context) {
		this.manager = manager;
		this.preview = preview;
	}

	private File dir() {
		File dir = new File(Environment.getExternalStorageDirectory(), MediaConfig.rootDir + "/video");
		dir.mkdirs();
		return dir;
	}

	/** Makes ready for a new take: the clock back at zero; the last take's file is kept. */
	public void reset() {
		if (recorder != null) {
			recorder.reset();
		}
		startTime = 0;
		stopTime = 0;
	}

	/** Sets the recorder up for a new take into a new file (an earlier one never begun goes). */
	public void prepare() {
		close();
		if (nextPath != null && !nextPath.equals(videoPath)) {
			new File(nextPath).delete();
		}
		nextPath = new File(dir(), System.currentTimeMillis() + ".mp4").getPath();
		try {
			output = new FileOutputStream(nextPath);
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			Camera camera = manager.getCamera();
			if (camera != null) {
				camera.unlock();
				recorder.setCamera(camera);
			}
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setMaxDuration(MAX_MILLIS);
			recorder.setOrientationHint(90);
			recorder.setOutputFile(output.getFD());
			recorder.setPreviewDisplay(preview.getHolder().getSurface());
			recorder.prepare();
		} catch (Exception e) {
			manager.onRecordError(e);
		}
	}

	/** Starts the prepared take; keepScreenOn keeps the screen lit while it runs. */
	public void startRecording(boolean keepScreenOn) {
		try {
			recorder.start();
		} catch (Exception e) {
			manager.onRecordError(e);
			return;
		}
		videoPath = nextPath;
		startTime = System.currentTimeMillis();
		stopTime = 0;
		recording = true;
		preview.setKeepScreenOn(keepScreenOn);
	}

	/** Ends the take; keep false deletes its file. */
	public void stopRecording(boolean keep) {
		if (!recording) {
			return;
		}
		recording = false;
		stopTime = System.currentTimeMillis();
		preview.setKeepScreenOn(false);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			manager.onRecordError(e);
		}
		close();
		if (!keep && videoPath != null) {
			new File(videoPath).delete();
			videoPath = null;
		}
	}

	/** Ends a running take, keeping it. */
	public void cancel() {
		stopRecording(true);
	}

	/** Gives the recorder up, and the camera back to its preview. */
	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		close();
		Camera camera = manager.getCamera();
		if (camera != null) {
			camera.lock();
		}
	}

	private void close() {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			manager.onRecordError(e);
		}
		output = null;
	}

	public boolean isRecording() {
		return recording;
	}

	/** Whole seconds of the take: up to now while it runs, else its length. */
	public int getDuration() {
		if (startTime == 0) {
			return 0;
		}
		return (int) (((recording ? System.currentTimeMillis() : stopTime) - startTime) / 1000);
	}

	/** Milliseconds of the running take at now (a time since 1970); 0 when none runs. */
	public int getElapsedTime(long now) {
		return recording ? (int) (now - startTime) : 0;
	}

	/** The file of the last take, or null. */
	public String getVideoPath() {
		return videoPath;
	}

	public String getThumbnailDir() {
		return dir().getPath();
	}

	/** The cover picture's name (without its ending): the take's name. */
	public String getThumbnailName() {
		String name = new File(videoPath).getName();
		return name.substring(0, name.lastIndexOf('.'));
	}
}

package com.galdatia.media.recorder;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The camera of a video screen: opened and previewed on the screen's surface, and handed to the
 * VideoRecorder for a take. Camera and recording failures go to the listener.
 */
public class RecorderManager {

	/** The camera could not be had, or a take could not be recorded. */
	public interface RecorderListener {
		void onCameraError(Exception e);

		void onRecordError(Exception e);
	}

	private Camera camera;
	private RecorderListener listener;

	public void setRecorderListener(RecorderListener listener) {
		this.listener = listener;
	}

	/** Opens the camera and shows its preview on the surface; false when it can't be had. */
	public boolean prepare(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new IllegalStateException("no camera");
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			return true;
		} catch (Exception e) {
			Log.w("RecorderManager", "camera: " + e);
			release();
			if (listener != null) {
				listener.onCameraError(e);
			}
			return false;
		}
	}

	/** The surface changed: the preview starts again on it. */
	public void refresh() {
		if (camera != null) {
			camera.stopPreview();
			camera.startPreview();
		}
	}

	/** Gives the camera back. */
	public void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** The open camera, or null. */
	Camera getCamera() {
		return camera;
	}

	void onRecordError(Exception e) {
		if (listener != null) {
			listener.onRecordError(e);
		}
	}
}

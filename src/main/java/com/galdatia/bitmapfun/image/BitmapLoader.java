package com.galdatia.bitmapfun.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a local picture off the main thread for showing at screen width: decoded at a reduced
 * sample size that still covers the given size, then scaled to the width. The result goes to the
 * listener on the main thread.
 */
public class BitmapLoader {

	private static final BitmapLoader INSTANCE = new BitmapLoader();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Told on the main thread when a picture is loaded; the bitmap is null when it can't be read. */
	public interface OnBitmapLoadedListener {
		void onBitmapLoaded(Bitmap bitmap, String path);
	}

	public static BitmapLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts loading path; the listener gets the picture. Returns null, as the picture is not
	 * there yet when this returns.
	 */
	public Bitmap loadBitmap(final String path, final Point size, final int width,
			final OnBitmapLoadedListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, size, width);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapLoaded(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	static Bitmap decode(String path, Point size, int width) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size.x && options.outHeight / (sample * 2) >= size.y) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		float scale = width / (float) bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}

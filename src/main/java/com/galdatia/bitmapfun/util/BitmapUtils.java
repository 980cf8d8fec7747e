package com.galdatia.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Bitmap helpers of the picture screens: shrinking a picture file into a JPEG of bounded size,
 * saving, rotating, cutting to a ratio and freeing bitmaps.
 */
public class BitmapUtils {

	/**
	 * Decodes the picture at srcPath to fit within maxWidth x maxHeight, then writes it as a JPEG
	 * of at most maxKb kilobytes (lowering the quality step by step) under a new name in dir.
	 * Returns the new file's path, or srcPath when the picture can't be read or written.
	 */
	public static String compress(int maxWidth, int maxHeight, int maxKb, String srcPath, String dir) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return srcPath;
		}
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		String path = compressAndSave(bitmap, dir, UUID.randomUUID().toString(), maxKb);
		bitmap.recycle();
		return path == null ? srcPath : path;
	}

	/** The same as compress. */
	public static String compressImage(int maxWidth, int maxHeight, int maxKb, String srcPath, String dir) {
		return compress(maxWidth, maxHeight, maxKb, srcPath, dir);
	}

	/**
	 * Writes the bitmap as dir/name.jpg, at the highest quality (from 100 down in steps of 10)
	 * that keeps it within maxKb kilobytes. Returns the path, or null when it can't be written.
	 */
	public static String compressAndSave(Bitmap bitmap, String dir, String name, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return write(out.toByteArray(), dir, name);
	}

	/** Writes the bitmap as dir/name.jpg within maxKb kilobytes; returns the path or null. */
	public static String saveBitmap(Bitmap bitmap, String dir, String name, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		return compressAndSave(bitmap, dir, name, maxKb);
	}

	private static String write(byte[] data, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The bitmap turned by degrees (clockwise) about its centre. */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The middle part of the bitmap whose width to height is ratio; the bitmap itself when it
	 * already has that shape or ratio is not positive.
	 */
	public static Bitmap clipToRatio(Bitmap bitmap, float ratio) {
		if (bitmap == null || ratio <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int clipWidth = width;
		int clipHeight = Math.round(width / ratio);
		if (clipHeight > height) {
			clipHeight = height;
			clipWidth = Math.round(height * ratio);
		}
		if (clipWidth == width && clipHeight == height) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (width - clipWidth) / 2, (height - clipHeight) / 2, clipWidth, clipHeight);
	}

	/** Frees the bitmap's pixels unless it is null or freed already. */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}

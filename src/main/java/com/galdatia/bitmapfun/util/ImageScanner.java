package com.galdatia.bitmapfun.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galdatia.bitmapfun.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's pictures through the MediaStore and asks the camera for a photo.
 */
public class ImageScanner {

	/** The request code under which takePhoto starts the camera. */
	public static final int REQUEST_TAKE_PHOTO = 1;

	/**
	 * The paths of the device's pictures, newest first, as an ArrayList. With withCamera the list
	 * starts with the camera cell (an item without a path).
	 */
	public static List<ImageItem> scanImages(Context context, boolean withCamera) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		if (withCamera) {
			images.add(new ImageItem(null));
		}
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					images.add(new ImageItem(path));
				}
			}
			cursor.close();
		}
		return images;
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasSdCard() {
		return isSdCardAvailable();
	}

	/** Asks the camera to write a photo to path; the answer comes to REQUEST_TAKE_PHOTO. */
	public static void takePhoto(Activity activity, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}
}

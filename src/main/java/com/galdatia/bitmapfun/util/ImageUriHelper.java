package com.galdatia.bitmapfun.util;

/**
 * The uri the image loader reads a picture from: a web address as it is, a local path as a
 * file:// uri ("" stays "").
 */
public class ImageUriHelper {

	public static String toImageUri(String path) {
		if (path == null || path.length() == 0 || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	public static String toFileUri(String path) {
		return "file://" + path;
	}

	public static String getImageUri(String path) {
		return toImageUri(path);
	}

	public static String toUri(String path) {
		return toImageUri(path);
	}

	/** A picture kept on the phone (the profile's local avatar). */
	public static String toLocalUri(String path) {
		return toImageUri(path);
	}

	/** A picture to show, kept on the phone or on the server (the avatar screen's). */
	public static String toDisplayUri(String path) {
		return toImageUri(path);
	}

	/** A picture kept on the phone (the group topic composer's). */
	public static String fromFile(String path) {
		return toImageUri(path);
	}
}

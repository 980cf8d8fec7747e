package com.galdatia.bitmapfun.util;

/**
 * The image loader's address of a local picture.
 */
public class ImageUriHelper {

	public static String toFileUri(String path) {
		return "file://" + path;
	}
}

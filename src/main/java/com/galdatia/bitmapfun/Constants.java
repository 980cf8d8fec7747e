package com.galdatia.bitmapfun;

/**
 * Settings of the image library, set by the application at start.
 */
public class Constants {

	/** Storage root of the library's files, relative to the external storage directory. */
	public static String rootDir;

	/** The app's folder under the external storage directory, where the picture screens keep files. */
	public static String APP_FOLDER = "/uschool";
}

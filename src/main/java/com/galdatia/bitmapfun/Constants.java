package com.galdatia.bitmapfun;

/**
 * Settings of the image library, set by the application at start.
 */
public class Constants {

	/** Storage root of the library's files, relative to the external storage directory. */
	public static String rootDir;

	/** The app's folder under the external storage directory, where the picture screens keep files. */
	public static String APP_FOLDER = "/uschool";

	/** "true" while every row of a member picker's list is selected. */
	public static String selectAllFlag = "false";

	/** Where pictures are kept after they were made smaller for sending. */
	public static String imageCacheDir = "/uschool/bms/imagecache";
}

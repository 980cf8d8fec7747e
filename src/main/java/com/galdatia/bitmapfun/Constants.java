package com.galdatia.bitmapfun;

/**
 * Settings of the image library, set by the application at start.
 */
public class Constants {

	/** Storage root of the library's files, relative to the external storage directory. */
	public static String rootDir;
}

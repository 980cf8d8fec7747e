package com.galdatia.media;

/**
 * Settings of the media library, set by the application at start.
 */
public class MediaConfig {

	/** Storage root of recorded media, relative to the external storage directory. */
	public static String rootDir;
}

package com.sec.uskytecsec.bms.application.publogic.config;

/**
 * Constants of the later generation, where AppConfig keeps them.
 */
public class AppConstants {

	/** The pictures' folder under the storage root. */
	public static final String IMAGE_DIR = AppConfig.IMAGE_DIR;
}

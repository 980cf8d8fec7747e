package com.sec.uskytecsec.bms.application.publogic.config;

/**
 * Application-wide settings. The environment-dependent values are set by
 * GaldatiaApplication.onCreate before anything reads them.
 */
public class AppConfig {

	/** Client description sent along with requests (package, version, system, device). */
	public static String clientInfo;

	public static String xiaomiAppId;

	public static String xiaomiAppKey;

	/** Storage root, relative to the external storage directory. */
	public static String fileStoreDir;

	/** Address of the service that converts AMR voice files. */
	public static String amrConvertUrl;

	/** Disc cache of the image loader, relative to the external storage directory. */
	public static String imageCacheDir = "/uschool/bms/imagecache";

	/** The answer's envelope: code (RESP_SUCCESS_CODE when done) and the text to show. */
	public static final String RES_CODE = "code";

	public static final String RES_DATA = "desc";

	public static final String RESP_SUCCESS_CODE = "0";
}

package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;

import java.io.File;

/**
 * Files of the chat's pictures.
 */
public class FileUtils {

	/** Makes the folder of the file, so that a camera can write it. */
	public static void prepareFile(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/** Where a picture taken without a path of its own is put. */
	public static String getTempPhotoPath() {
		return AppConfig2.photoDir + "/temp_big.jpg";
	}
}

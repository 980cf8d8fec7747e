package com.sec.uskytecsec.core.utils;

import android.os.Environment;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;

import java.io.File;

/**
 * The application's folder on external storage, named by AppConfig.fileStoreDir.
 */
public class FileStorage {

	private static final FileStorage instance = new FileStorage();

	public static FileStorage getInstance() {
		return instance;
	}

	/** The storage root, made if missing; null while AppConfig.fileStoreDir is not set. */
	public String getRootPath() {
		if (AppConfig.fileStoreDir == null) {
			return null;
		}
		File root = new File(Environment.getExternalStorageDirectory(), AppConfig.fileStoreDir);
		root.mkdirs();
		return root.getPath();
	}

	public boolean fileExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	public String getRootDir() {
		return getRootPath();
	}

	/** The cache folder under the storage root, made if missing. */
	public String getCacheDir() {
		String root = getRootPath();
		if (root == null) {
			return null;
		}
		File cache = new File(root, "cache");
		cache.mkdirs();
		return cache.getPath();
	}
}

package com.sec.uskytecsec.core.utils;

/**
 * The application's folder on external storage, as FileStorage keeps it.
 */
public class FileManager {

	private static final FileManager instance = new FileManager();

	public static FileManager getInstance() {
		return instance;
	}

	public String getRootPath() {
		return FileStorage.getInstance().getRootPath();
	}
}

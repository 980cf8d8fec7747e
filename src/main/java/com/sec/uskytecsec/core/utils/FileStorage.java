package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.sec.uskytecsec.bms.application.bean.MediaData;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

	/** The endings of the files that the attachment picker lists as documents. */
	private static final String[] DOCUMENTS = { ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt" };

	/** The documents on external storage, found by their endings in every folder. */
	public List<File> scanDocuments() {
		List<File> found = new ArrayList<File>();
		scan(Environment.getExternalStorageDirectory(), found);
		return found;
	}

	private void scan(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, found);
				continue;
			}
			String name = f.getName().toLowerCase(Locale.US);
			for (String end : DOCUMENTS) {
				if (name.endsWith(end)) {
					found.add(f);
					break;
				}
			}
		}
	}

	/** The videos that the media store knows. */
	public List<MediaData> scanVideos(Context context) {
		List<MediaData> videos = new ArrayList<MediaData>();
		Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (c == null) {
			return videos;
		}
		while (c.moveToNext()) {
			MediaData data = new MediaData();
			data.setPath(c.getString(0));
			videos.add(data);
		}
		c.close();
		return videos;
	}

	public long getFileSize(File file) {
		return file.length();
	}

	/** The size in the unit: 1 bytes, 2 KB, 3 MB, 4 GB. */
	public double convertFileSize(long size, int unit) {
		return size / Math.pow(1024, unit - 1);
	}
}

package com.sec.uskytecsec.bms.application.publogic.db;

import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.FileStorage;

import java.io.File;

/**
 * Makes what the later generation keeps on the device before its first screen: the folders under
 * the storage root and the tables of the database InceptActivity opened.
 */
public class DbTableManager {

	private static final DbTableManager instance = new DbTableManager();

	public static DbTableManager getInstance() {
		return instance;
	}

	/** The database, picture, compressed-picture and download folders; false without a storage root. */
	public boolean createSystemDirs() {
		String root = FileStorage.getInstance().getRootPath();
		if (root == null) {
			return false;
		}
		for (String dir : new String[] { AppConfig.DB_DIR, AppConfig.IMAGE_DIR, AppConfig.COMPRESS_DIR,
				AppConfig.DOWNLOAD_DIR }) {
			new File(root + dir).mkdirs();
		}
		return true;
	}

	/** The store makes a table when it is first read, so reading each one makes them all. */
	public void createTables() {
		for (Class<?> table : new Class<?>[] { PubUsers.class, PubSchool.class, PubProvince.class }) {
			GaldatiaApplication.getAppConfig().findAll(table);
		}
	}
}

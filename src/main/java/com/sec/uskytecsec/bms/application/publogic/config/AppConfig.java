package com.sec.uskytecsec.bms.application.publogic.config;

import android.os.Environment;

import com.sec.uskytecsec.bms.application.bean.BmsYingXinUser;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.ArrayList;
import java.util.List;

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

	public static final String APP_NAME = "学生圈";

	public static String appName = APP_NAME;

	/** Hash of the certificate the release package is signed with (InceptActivity checks it). */
	public static final String SIGNATURE = "RELEASE_CERTIFICATE_HASH";

	/** Folders relative to the storage root (FileStorage.getRootPath()). */
	public static final String DB_DIR = "/bms/db";

	public static final String IMAGE_DIR = "/bms/image";

	public static final String COMPRESS_DIR = "/bms/compress";

	public static final String DOWNLOAD_DIR = "/bms/download";

	/** Application folder relative to the external storage directory. */
	public static String appDir = "/uschool";

	/** Folders as full paths on the external storage. */
	public static String imageDir = external("/bms/image");

	public static String compressDir = external("/bms/compress");

	public static String cacheDir = external("/bms/cache");

	public static String photoCachePath = external("/bms/photo");

	public static String imageCachePath = external("/bms/imagecache");

	/** Folder of the big pictures, relative to FileStorage's cache folder. */
	public static String r = "/bigimage";

	/** The logged-in user, set by DataManager.loadUser (and loginUser by the home screen). */
	public static PubUsers UserInfo2;

	public static PubUsers userInfo;

	public static PubUsers currentUser;

	public static PubUsers loginUser;

	/** The user a screen picked (the student card screen). */
	public static PubUsers selectedUser;

	public static String userKey;

	public static String pushAlias;

	/** The chat that is open, so its messages are not told by notification. */
	public static String currentChatId;

	/** The home screen's tab, as text. */
	public static String currentTab;

	/** The circle the profile names its number by ("学生圈号", as the student card does). */
	public static String circleNo = APP_NAME;

	/** "true" while the invite screen has all members selected. */
	public static String selectAllState = "false";

	/** The page the registration screens came from. */
	public static String pageTag;

	public static String getUserId() {
		return UserManager.getInstance().getUserId();
	}

	public static PubUsers getCurrentUser() {
		return UserManager.getInstance().getCurrentUser();
	}

	public static void setSelectedUser(PubUsers user) {
		selectedUser = user;
	}

	public static void setPageTag(String tag) {
		pageTag = tag;
	}

	public static void execSql(String sql) {
		GaldatiaApplication.getDatabase().execSql(sql);
	}

	public static void execSQL(String sql) {
		execSql(sql);
	}

	/**
	 * The stored welcome users (BMS_YINGXIN_USER) that match where ("" for all), sorted by
	 * orderBy in direction order, from offset on, at most limit of them (-1: no bound).
	 */
	public static List<BmsYingXinUser> queryUsers(String where, String orderBy, String order, int offset,
			int limit) {
		String sort = orderBy == null || orderBy.length() == 0 ? null : (orderBy + " " + order).trim();
		List<BmsYingXinUser> rows = GaldatiaApplication.getDatabase().findAllByWhere(BmsYingXinUser.class, where, sort);
		int from = Math.max(offset, 0);
		int to = limit < 0 ? rows.size() : Math.min(from + limit, rows.size());
		return from >= to ? new ArrayList<BmsYingXinUser>() : new ArrayList<BmsYingXinUser>(rows.subList(from, to));
	}

	private static String external(String dir) {
		return Environment.getExternalStorageDirectory().getPath() + appDir + dir;
	}

	public static void executeSql(String sql) {
		execSql(sql);
	}
}

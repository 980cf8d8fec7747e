package com.sec.uskytecsec.bms.application.publogic.db;

import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.bean.BmsMessageByme;
import com.sec.uskytecsec.bms.application.bean.BmsYingXinBackUser;
import com.sec.uskytecsec.bms.application.bean.BmsYingXinUser;
import com.sec.uskytecsec.bms.application.bean.BmscollectDoc;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubGuangGao;
import com.sec.uskytecsec.bms.application.bean.PubNameToId;
import com.sec.uskytecsec.bms.application.bean.PubPoolInfos;
import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubSliding;
import com.sec.uskytecsec.bms.application.bean.PubSyndataDoc;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.PubUsersConfig;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.bean.RecpItem;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleComment;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleImg;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.circle.bean.BmsHotwords;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.FileStorage;

import java.io.File;

/**
 * Makes what the later generation keeps on the device before its first screen: the folders under
 * the storage root and the tables of the database the application (or InceptActivity) opened.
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

	/**
	 * The tables of the later generation's beans. The store makes a table when it is first read,
	 * so reading each one makes them all.
	 */
	public void createTables() {
		for (Class<?> table : new Class<?>[] {
				PubGuangGao.class, PubSyndataDoc.class, PubSchool.class, BmsClassMatesDoc.class,
				BmsMessageByme.class, PubPoolInfos.class, BmsYingXinUser.class, BmscollectDoc.class,
				BmsClassMatesPraise.class, PubWarrant.class, PubProvince.class, PubNameToId.class, PubSliding.class,
				BmsClassMatesComment.class, PubDepartment.class, PubUsers.class, BmsMessage.class,
				BmsYingXinBackUser.class, PubUsersConfig.class, BmsCircleMember.class, BmsHotwords.class,
				BmsCircleComment.class, BmsCirclePost.class, BmsCircle.class, BmsCircleImg.class,
				BmsCircleEvent.class, RecpItem.class
				}) {
			GaldatiaApplication.getAppConfig().findAll(table);
		}
	}
}

package com.sec.uskytecsec.bms.application.publogic.data;

import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.bean.PubNameToId;
import com.sec.uskytecsec.bms.application.bean.PubSyndataDoc;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.circle.bean.BmsHotwords;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.utility.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cons.sql.SqlExecutor;

/**
 * The later generation's access to the stored data of the logged-in user: the user rows (through
 * UserManager), the sync versions of the tables the server sends (PUB_SYNDATA_DOC) and the rows
 * kept per user. A where or orderBy that a caller gives is used as it is.
 */
public class DataManager {

	private static final DataManager instance = new DataManager();

	/** The user that logs in now, until LoginActivity saved it (setLoginUserId). */
	private String loginUserId;

	public static DataManager getInstance() {
		return instance;
	}

	private static SqlExecutor db() {
		return GaldatiaApplication.getDatabase();
	}

	public PubUsers getCurrentUser() {
		return UserManager.getInstance().getCurrentUser();
	}

	public PubUsers getUser() {
		return getCurrentUser();
	}

	public PubUsers getLoginUser() {
		return getCurrentUser();
	}

	public PubUsers getUserInfo() {
		return getCurrentUser();
	}

	public String getUserId() {
		return UserManager.getInstance().getUserId();
	}

	public String getCurrentUserId() {
		return getUserId();
	}

	public void setLoginUserId(String userId) {
		loginUserId = userId;
	}

	/** The logged-in user, also put into AppConfig's user fields. */
	public PubUsers loadUser() {
		PubUsers user = getCurrentUser();
		AppConfig.currentUser = user;
		AppConfig.userInfo = user;
		AppConfig.UserInfo2 = user;
		com.sec.uskytecsec.bms.application.publogic.global.GlobalData.userInfo = user;
		return user;
	}

	public PubUsers reloadUser() {
		return loadUser();
	}

	public PubUsers refreshLoginUser() {
		return loadUser();
	}

	/** The id stored for the login name (PUBNAMETOID), null when the name is unknown here. */
	public String getUserIdByName(String userName) {
		PubNameToId row = db().findById(userName, PubNameToId.class);
		return row == null ? null : row.getUSERID();
	}

	public List<PubUsers> findUsers(PubUsers user, String where) {
		return db().findAllByWhere(PubUsers.class, where);
	}

	public void saveUser(PubUsers user, int mode) {
		db().save(user);
	}

	public void updateUser(PubUsers user) {
		db().update(user);
	}

	public void insert(Object entity, int mode) {
		db().save(entity);
	}

	/** Saves the row; false when the store refused it. */
	public boolean save(Object entity) {
		try {
			db().save(entity);
			return true;
		} catch (RuntimeException e) {
			LogUtil.debugE("DataManager", "save " + entity.getClass().getSimpleName() + ": " + e);
			return false;
		}
	}

	/** Removes the rows of clazz that belong to the user (USERID). */
	public void deleteByUser(Class<?> clazz, String userId) {
		for (Object row : db().findAllByWhere(clazz, "USERID = ?", new String[] { userId }, null)) {
			db().delete(row);
		}
	}

	/** The sync version record of the user's table, null when none is stored. */
	public PubSyndataDoc getSyncDoc(String tableName, String userId) {
		List<PubSyndataDoc> docs = db().findAllByWhere(PubSyndataDoc.class, "TABLENAME = ? AND USERID = ?",
				new String[] { tableName, userId }, null);
		return docs.isEmpty() ? null : docs.get(0);
	}

	public PubSyndataDoc getSyndataDoc(String tableName, String userId) {
		return getSyncDoc(tableName, userId);
	}

	/** The user's functions, by their place (LOCATION_TYPE), then by PRIORITY. */
	public List<PubWarrant> getWarrants() {
		return db().findAllByWhere(PubWarrant.class, "USERID = ?", new String[] { getUserId() }, "LOCATION_TYPE, PRIORITY");
	}

	public List<BmsClassMatesDoc> selectDocs(String where, String orderBy, int offset, int limit, String order) {
		return page(db().findAllByWhere(BmsClassMatesDoc.class, where, orderBy), offset, limit);
	}

	/** Page pageIndex (from 0) of the comments, pages of pageSize rows. */
	public LinkedList<BmsClassMatesComment> selectComments(String where, String orderBy, double pageIndex,
			double pageSize) {
		return new LinkedList<BmsClassMatesComment>(page(db().findAllByWhere(BmsClassMatesComment.class, where,
				orderBy), (int) (pageIndex * pageSize), (int) pageSize));
	}

	/** Page pageIndex (from 0) of the praises, pages of pageSize rows. */
	public LinkedList<BmsClassMatesPraise> selectPraises(String where, String orderBy, double pageIndex,
			double pageSize) {
		return new LinkedList<BmsClassMatesPraise>(page(db().findAllByWhere(BmsClassMatesPraise.class, where,
				orderBy), (int) (pageIndex * pageSize), (int) pageSize));
	}

	/** The stored hot words (where as given, "" for all), from offset on, at most limit. */
	public List<BmsHotwords> queryHotwords(String where, String offset, String limit) {
		return page(db().findAllByWhere(BmsHotwords.class, where), Integer.parseInt(offset), Integer.parseInt(limit));
	}

	public void execSql(String sql) {
		db().execSql(sql);
	}

	/** Rows offset.. of the list, at most limit of them; limit 0 means all. */
	private static <T> List<T> page(List<T> rows, int offset, int limit) {
		int end = limit <= 0 ? rows.size() : (int) Math.min((long) offset + limit, rows.size());
		return offset >= end ? new ArrayList<T>() : new ArrayList<T>(rows.subList(offset, end));
	}
}

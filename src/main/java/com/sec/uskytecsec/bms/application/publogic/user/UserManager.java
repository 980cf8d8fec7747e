package com.sec.uskytecsec.bms.application.publogic.user;

import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.bean.BmsMessageByme;
import com.sec.uskytecsec.bms.application.bean.BmsYingXinUser;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.FileStorage;

import java.util.ArrayList;
import java.util.List;

import cons.sql.SqlExecutor;

/**
 * The logged-in user of the later generation and the rows kept for it. The users live in the
 * PUB_USERS table of the application's database: the logged-in one has USERSTATUS 1001, the
 * others 1002 (LoginActivity marks them). Every read goes to the table, so the user survives a
 * restart of the app.
 */
public class UserManager {

	public static final String STATUS_LOGGED_IN = "1001";

	public static final String STATUS_LOGGED_OUT = "1002";

	private static final UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	private static SqlExecutor db() {
		return GaldatiaApplication.getDatabase();
	}

	/** The logged-in user, or null when none is. */
	public PubUsers getCurrentUser() {
		List<PubUsers> users = db().findAllByWhere(PubUsers.class, "USERSTATUS = '" + STATUS_LOGGED_IN + "'");
		PubUsers user = users.isEmpty() ? null : users.get(0);
		UserSession.currentUser = user;
		return user;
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

	/** The user row that carries the class (CLASSID) of the logged-in user. */
	public PubUsers getCurrentClass() {
		return getCurrentUser();
	}

	public PubUsers queryUser() {
		return getCurrentUser();
	}

	public PubUsers queryUserDetail() {
		return getCurrentUser();
	}

	/** The id of the logged-in user, "" when none is. */
	public String getUserId() {
		PubUsers user = getCurrentUser();
		return user == null || user.getUSERID() == null ? "" : user.getUSERID();
	}

	public String getUid() {
		return getUserId();
	}

	public String getCurrentUserId() {
		return getUserId();
	}

	public String getLoginUserId() {
		return getUserId();
	}

	/** The users that match where (all of them for ""). */
	public List<PubUsers> queryUsers(String where) {
		return db().findAllByWhere(PubUsers.class, where);
	}

	/** The school of the logged-in user, null when it is not stored. */
	public PubSchool getSchool() {
		PubUsers user = getCurrentUser();
		if (user == null) {
			return null;
		}
		return user.getSCHOOLID() == null ? null : db().findById(user.getSCHOOLID(), PubSchool.class);
	}

	public BmsYingXinUser getUserById(String userId) {
		return db().findById(userId, BmsYingXinUser.class);
	}

	/** Stores the user, replacing the row of the same USERID. */
	public void saveUser(PubUsers user) {
		store(user, user.getUSERID());
	}

	/** The logged-in user goes back to the logged-out state; the row stays. */
	public void clearLogin() {
		execSql("update PUB_USERS set USERSTATUS='" + STATUS_LOGGED_OUT + "' where USERSTATUS='"
				+ STATUS_LOGGED_IN + "'");
	}

	/** The session key of the logged-in user (USERKEY). */
	public void updateToken(String token) {
		PubUsers user = getCurrentUser();
		if (user != null) {
			user.setUSERKEY(token);
			db().update(user);
		}
	}

	public void saveDepartment(PubDepartment department) {
		store(department, department.getUID());
	}

	public void saveDoc(BmsClassMatesDoc doc) {
		store(doc, doc.getUID());
	}

	public void saveComment(BmsClassMatesComment comment) {
		store(comment, comment.getCOMMENTID());
	}

	public void savePraise(BmsClassMatesPraise praise) {
		store(praise, praise.getPRAISEID());
	}

	public void saveCircle(BmsCircle circle) {
		store(circle, circle.getCIRCLEID());
	}

	/** Removes the say (a BMS_CLASSMATES_DOC row) of that id. */
	public void deleteSay(String sayId) {
		db().deleteById(BmsClassMatesDoc.class, sayId);
	}

	public boolean save(BmsMessage message) {
		store(message, message.getMsgid());
		return true;
	}

	public boolean save(List<BmsMessageByme> messages) {
		for (BmsMessageByme message : messages) {
			store(message, message.getMsgid());
		}
		return true;
	}

	/**
	 * The messages that match where, sorted by orderBy in direction order ("ASC"/"DESC", ""
	 * for the default), from the offset-th on, at most limit of them.
	 */
	public List<BmsMessage> queryMessages(String where, String orderBy, int offset, int limit, String order) {
		return page(db().findAllByWhere(BmsMessage.class, where, orderBy(orderBy, order)), offset, limit);
	}

	public List<BmsMessageByme> queryByMe(String where, String orderBy, int offset, int limit, String order) {
		return page(db().findAllByWhere(BmsMessageByme.class, where, orderBy(orderBy, order)), offset, limit);
	}

	/** The stored messages of a chat, oldest first. */
	public List<BmsMessage> getChatRecord(String chatId) {
		return db().findAllByWhere(BmsMessage.class, "chatid = ?", new String[] { chatId }, "crtime ASC");
	}

	public void execSql(String sql) {
		db().execSql(sql);
	}

	public void execSQL(String sql) {
		db().execSql(sql);
	}

	/** Where the voice messages that the user records are kept. */
	public String getVoiceDir() {
		return FileStorage.getInstance().getRootPath() + "/voice/";
	}

	/** The page that PubWebViewActivity opens: the school's page of the logged-in user. */
	public String getPageUrl() {
		PubSchool school = getSchool();
		return school == null ? null : school.getSITE();
	}

	private void store(Object entity, String id) {
		SqlExecutor db = db();
		if (id != null && db.findById(id, entity.getClass()) != null) {
			db.update(entity);
		} else {
			db.save(entity);
		}
	}

	private static String orderBy(String orderBy, String order) {
		if (orderBy == null || orderBy.length() == 0) {
			return null;
		}
		return order == null || order.length() == 0 ? orderBy : orderBy + " " + order;
	}

	private static <T> List<T> page(List<T> rows, int offset, int limit) {
		int end = (int) Math.min((long) offset + limit, rows.size());
		return offset >= end ? new ArrayList<T>() : new ArrayList<T>(rows.subList(offset, end));
	}
}

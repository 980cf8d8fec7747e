/*
 * Builds SQL text for the table named by SecMessage's Table annotation. A conversation is matched
 * through chatPair for one-to-one chats and through receiver plus type otherwise, and pageClause
 * adds ordering, limit and offset. Values go through quote, but orderBy and order are inserted as
 * given, so callers must pass a column name and ASC or DESC.
 */
package com.sec.uskytecsec.utility;

import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.domain.SecMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 拼出聊天消息和消息列表要用的 SQL 文本。
 * <p>
 * 数据库接口（findAllBySql / deleteByWhere）只收 SQL 文本，所以值在这里加引号并把其中的单引号双写。
 */
public class SqlTextUtil {

	private static String secMessageTable() {
		return SecMessage.class.getAnnotation(Table.class).name();
	}

	private static String quote(String value) {
		// Example: O'Neil becomes 'O''Neil'. A null value becomes the quoted text 'null', not SQL
		// NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private static String pageClause(String orderBy, int page, int count, String order) {
		// Pages start at 1, and page 0 or less counts as 1. Example: page 3 with count 20 skips 40
		// rows.
		int offset = (page < 1 ? 0 : page - 1) * count;
		// 同一秒的消息按存入的先后排（rowid），倒过来后仍是从旧到新。
		return " ORDER BY " + orderBy + " " + order + ", rowid " + order + " LIMIT " + count + " OFFSET " + offset;
	}

	/**
	 * 两个人之间的单聊消息，不分谁发给谁；page 从 1 开始，每页 count 条。
	 */
	public static String getChatMsgs(String userId, String recieverId, String orderBy, int page, int count,
			String order) {
		return "SELECT * FROM " + secMessageTable() + " WHERE " + chatPair(userId, recieverId)
				+ pageClause(orderBy, page, count, order);
	}

	/**
	 * 群聊（聊天室、班级）消息：按接收方（群 id）和类型查；page 从 1 开始，每页 count 条。
	 */
	public static String getChatRoomMsgs(String recieverId, String type, String orderBy, int page, int count,
			String order) {
		return "SELECT * FROM " + secMessageTable() + " WHERE reciever = " + quote(recieverId) + " AND type = "
				+ quote(type) + pageClause(orderBy, page, count, order);
	}

	/**
	 * 删除一个会话的全部消息的条件：单聊按两人，其它类型按接收方和类型。
	 */
	public static String delChatMsgs(String userId, String recieverId, String type) {
		if (Config.TYPE_CHAT.equals(type)) {
			return chatPair(userId, recieverId);
		}
		return "reciever = " + quote(recieverId) + " AND type = " + quote(type);
	}

	/**
	 * 删除消息列表中某人某一类通知的条件。
	 */
	public static String delNewsMsgs(String receiverId, String type) {
		return "receiverId = " + quote(receiverId) + " AND type = " + quote(type);
	}

	/**
	 * 把按时间倒序查出的一页消息变成从旧到新。
	 */
	public static Collection<SecMessage> sortAsc(List<SecMessage> list) {
		// Copies the list, so the caller's list is not reordered.
		List<SecMessage> result = new ArrayList<SecMessage>();
		if (list == null) {
			return result;
		}
		result.addAll(list);
		// 查询已按时间倒序，倒过来就是从旧到新。
		Collections.reverse(result);
		return result;
	}

	private static String chatPair(String userId, String recieverId) {
		// Matches messages in either direction between the two users. The outer parentheses let it
		// be joined with AND without changing precedence.
		return "((userId = " + quote(userId) + " AND reciever = " + quote(recieverId) + ") OR (userId = "
				+ quote(recieverId) + " AND reciever = " + quote(userId) + "))";
	}
}

/*
 * Keeps a static cache of remark names keyed by the remarked user's id, filled from the
 * application database on the first lookup. Saves and deletes update both the database and the
 * cache. clear empties the cache so that the next lookup reloads it.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.RemarkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @description 备注信息类
 */
public class RemarkService {

	/**
	 * Shared static state; every method is static, so the singleton instance holds nothing of its
	 * own.
	 */
	private static Map<String, String> markMap = new HashMap<String, String>();
	private static boolean loaded = false;
	// 单例模式
	private static RemarkService instance = new RemarkService();

	private RemarkService() {
	}

	/***
	 * @return 返回单例对象
	 */
	public static RemarkService getInstance() {
		return instance;
	}

	/***
	 * @desc 取得备注信息
	 * @param userId
	 * @return
	 */
	public static String getMarkName(String userId) {
		// The first call loads every row. If two rows share a user id, the later one in the list
		// wins.
		if (!loaded) {
			List<RemarkInfo> infos = getAllRemarkInfo();
			for (RemarkInfo info : infos) {
				markMap.put(info.getReMarkUserId(), info.getReMarkName());
			}
			loaded = true;
			return markMap.get(userId);
		} else {
			return markMap.get(userId);
		}

	}

	/**
	 * @desc 将备注信息保存到数据库
	 * @param info
	 */
	public static void saveMarkInfoToDb(RemarkInfo info) {
		GaldatiaApplication.appDB().save(info);
		// Updating the cache too means a lookup sees the new name without a reload.
		markMap.put(info.getReMarkUserId(), info.getReMarkName());
	}

	/**
	 * @return 返回所有的备注信息
	 */
	private static List<RemarkInfo> getAllRemarkInfo() {
		List<RemarkInfo> infos = GaldatiaApplication.appDB().findAll(RemarkInfo.class);
		return infos;
	}

	/**
	 * @desc 根据用户id删除备注信息
	 * @param reMarkUserId
	 */
	public static void deleteRemarkName(String reMarkUserId) {
		// 转义单引号，避免拼接的查询条件被篡改
		String escapedId = String.valueOf(reMarkUserId).replace("'", "''");
		// Doubling quotes keeps the id inside the string literal, e.g. O'Neil becomes O''Neil.
		GaldatiaApplication.appDB().deleteByWhere(RemarkInfo.class, " reMarkUserId = '" + escapedId + "'");
		// Stores "" instead of removing the key, so lookups for this id return "" rather than null
		// until clear runs.
		markMap.put(reMarkUserId, "");
	}

	/**
	 * @desc 清空备注信息
	 */
	public static void clear() {
		if (markMap != null) {
			markMap.clear();
		}
		// Resetting the flag makes the next getMarkName reload from the database.
		loaded = false;
	}
}

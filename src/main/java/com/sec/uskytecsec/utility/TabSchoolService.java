package com.sec.uskytecsec.utility;

/**
 * 校园页筛选项（FilterFactory 中的编号）到服务器查询参数的换算。
 */
public class TabSchoolService {

	/** 同学列表的默认条件 */
	private static final int SCHOOL_CONDITION_DEFAULT = 5;

	/**
	 * 同学筛选：男同学 2、女同学 3、本校同学 6 原样作为 condition，其它取默认条件。
	 */
	public static int getSchoolCondition(int filterType) {
		switch (filterType) {
		case 2:
		case 3:
		case 6:
			return filterType;
		default:
			return SCHOOL_CONDITION_DEFAULT;
		}
	}

	/**
	 * 活动排序（order 参数）：新发布 1 按发布时间，成员多 2 按人数，点赞多 3 按赞数；
	 * 其它（包括初始的 -1）按发布时间。
	 */
	public static String getActionCondition(int filterType) {
		switch (filterType) {
		case 2:
			return "totals";
		case 3:
			return "praises";
		default:
			return "crtime";
		}
	}
}

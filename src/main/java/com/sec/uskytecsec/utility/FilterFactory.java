/*
 * Builds the fixed entry lists for several filter pickers: classmates, activities and information
 * posts, each in a top and a bottom or whole-school variant. Every method creates a fresh
 * ArrayList, adds SelectInfo entries built from a label, two drawable resources and an integer
 * code, and returns it, so nothing is shared between calls and callers may change the result
 * freely. The list order is the order of the add calls. The integer code does not always match the
 * entry's position, so code that maps a selection back to a filter should read the code rather
 * than the index.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SelectInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterFactory {
	/**
	 * Four classmate entries with codes 1 to 4, built from the plain filtrate_* and classmates_*_1
	 * drawables; getBottomAllSchoolFiters reuses these same four entries around its extra one.
	 */
	public static List<SelectInfo> getSchoolFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部", R.drawable.filtrate_all,
				R.drawable.classmates_filtrate_all_1, 1);
		SelectInfo info2 = new SelectInfo("男同学", R.drawable.filtrate_man,
				R.drawable.classmates_filtrate_man_1, 2);
		SelectInfo info3 = new SelectInfo("女同学", R.drawable.filtrate_woman,
				R.drawable.classmates_filtrate_woman_1, 3);
		SelectInfo info6 = new SelectInfo("自定义",
				R.drawable.filtrate_user_defined,
				R.drawable.classmates_filtrate_user_defined_1, 4);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		// info6 is added fourth, so it sits at index 3 and carries code 4; the variable suffix
		// matches neither.
		sInfos.add(info6);
		return sInfos;
	}

	/**
	 * Same four labels and codes as getSchoolFilters, but every entry takes the numbered _4 and _3
	 * classmates drawables instead.
	 */
	public static List<SelectInfo> getBottomSchoolFiters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部",
				R.drawable.classmates_filtrate_all_4,
				R.drawable.classmates_filtrate_all_3, 1);
		SelectInfo info2 = new SelectInfo("男同学",
				R.drawable.classmates_filtrate_man_4,
				R.drawable.classmates_filtrate_man_3, 2);
		SelectInfo info3 = new SelectInfo("女同学",
				R.drawable.classmates_filtrate_woman_4,
				R.drawable.classmates_filtrate_woman_3, 3);
		SelectInfo info6 = new SelectInfo("自定义",
				R.drawable.classmates_filtrate_user_defined_4,
				R.drawable.classmates_filtrate_user_defined_3, 4);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info6);
		return sInfos;
	}

	/**
	 * Five entries: the school entry with code 6 is inserted before the custom one, so positions
	 * and codes diverge after index 2, e.g. index 3 holds code 6 and index 4 holds code 4.
	 */
	public static List<SelectInfo> getBottomAllSchoolFiters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部", R.drawable.filtrate_all,
				R.drawable.classmates_filtrate_all_1,1);
		SelectInfo info2 = new SelectInfo("男同学", R.drawable.filtrate_man,
				R.drawable.classmates_filtrate_man_1,2);
		SelectInfo info3 = new SelectInfo("女同学", R.drawable.filtrate_woman,
				R.drawable.classmates_filtrate_woman_1,3);
		 SelectInfo info5 = new SelectInfo("本校同学",
		 R.drawable.filtrate_schoolfellow,
		 R.drawable.classmates_filtrate_schoolfellow_1,6);
		SelectInfo info6 = new SelectInfo("自定义",
				R.drawable.filtrate_user_defined,
				R.drawable.classmates_filtrate_user_defined_1,4);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		 sInfos.add(info5);
		sInfos.add(info6);
		return sInfos;
	}

	/**
	 * Activity entries whose codes 1 to 4 line up with index plus one; all use the _2 and _1
	 * act_filtrate drawables.
	 */
	public static List<SelectInfo> getActionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("新发布",
				R.drawable.act_filtrate_time_2,
				R.drawable.act_filtrate_time_1, 1);
		SelectInfo info2 = new SelectInfo("成员多",
				R.drawable.act_filtrate_most_2,
				R.drawable.act_filtrate_most_1, 2); 
		SelectInfo info3 = new SelectInfo("点赞多",
				R.drawable.act_filtrate_best_2,
				R.drawable.act_filtrate_best_1, 3);
		SelectInfo info4 = new SelectInfo("我的活动",
				R.drawable.act_filtrate_mine_2,
				R.drawable.act_filtrate_mine_1, 4);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		return sInfos;
	}

	/**
	 * Four entries with codes 1, 2, 3 and 5: code 4 is absent, so index 3 holds code 5. The
	 * roaming entry takes its drawables from the information_filtrate_roam set while the others
	 * use act_filtrate _4 and _3.
	 */
	public static List<SelectInfo> getBottomActionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("新发布",
				R.drawable.act_filtrate_time_4,
				R.drawable.act_filtrate_time_3, 1);
		SelectInfo info2 = new SelectInfo("成员多",
				R.drawable.act_filtrate_most_4,
				R.drawable.act_filtrate_most_3, 2);
		SelectInfo info3 = new SelectInfo("点赞多",
				R.drawable.act_filtrate_best_4,
				R.drawable.act_filtrate_best_3, 3);
		SelectInfo info5 = new SelectInfo("漫游",
				R.drawable.information_filtrate_roam_4,
				R.drawable.information_filtrate_roam_3, 5);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info5);

		return sInfos;
	}
	/**
	 * getActionFilters plus a roaming entry: five entries, codes 1 to 5, all drawn from the
	 * act_filtrate _2 and _1 sets, so here code equals index plus one.
	 */
	public static List<SelectInfo> getBottomAllActionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("新发布",
				R.drawable.act_filtrate_time_2,
				R.drawable.act_filtrate_time_1, 1);
		SelectInfo info2 = new SelectInfo("成员多",
				R.drawable.act_filtrate_most_2,
				R.drawable.act_filtrate_most_1, 2);
		SelectInfo info3 = new SelectInfo("点赞多",
				R.drawable.act_filtrate_best_2,
				R.drawable.act_filtrate_best_1, 3);
		SelectInfo info4 = new SelectInfo("我的活动",
				R.drawable.act_filtrate_mine_2,
				R.drawable.act_filtrate_mine_1, 4);
		SelectInfo info5 = new SelectInfo("漫游",
				R.drawable.act_filtrate_roam_2,
				R.drawable.act_filtrate_roam_1, 5);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		sInfos.add(info5);
		
		return sInfos;
		}
	/**
	 * Seven information entries whose codes start at 0, so code equals index, from 0 for the all
	 * entry to 6 for the own-messages entry.
	 */
	public static List<SelectInfo> getInterViewTionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部",
				R.drawable.information_filtrate_all_2,
				R.drawable.information_filtrate_all_1, 0);
		SelectInfo info2 = new SelectInfo("全职",
				R.drawable.information_filtrate_ftjob_2,
				R.drawable.information_filtrate_ftjob_1, 1);
		SelectInfo info3 = new SelectInfo("兼职",
				R.drawable.information_filtrate_ptjob_2,
				R.drawable.information_filtrate_ptjob_1, 2);
		SelectInfo info4 = new SelectInfo("求职",
				R.drawable.information_filtrate_apply_2,
				R.drawable.information_filtrate_apply_1, 3);
		SelectInfo info5 = new SelectInfo("二手",
				R.drawable.information_filtrate_sechand_2,
				R.drawable.information_filtrate_sechand_1, 4);
		SelectInfo info6 = new SelectInfo("优惠",
				R.drawable.information_filtrate_privilege_2,
				R.drawable.information_filtrate_privilege_1, 5);
		SelectInfo info7 = new SelectInfo("我的留言",
				R.drawable.information_filtrate_mine_2,
				R.drawable.information_filtrate_mine_1, 6);

		// Insertion order is the list order; adding or removing an entry here shifts the index of
		// every later one but not its code.
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		sInfos.add(info5);
		sInfos.add(info6);
		sInfos.add(info7);
		return sInfos;
	}

	/**
	 * Seven entries with codes 0 to 5 then 7; code 6 is skipped, so the roaming entry at index 6
	 * carries code 7. Drawables come from the _4 and _3 sets, except the second-hand entry, which
	 * uses information_15 and information_02_15.
	 */
	public static List<SelectInfo> getAllSchoolInterViewTionFilter() {
		List<SelectInfo> allInfos = new ArrayList<SelectInfo>();
		SelectInfo allInfo1 = new SelectInfo("全部",
				R.drawable.information_filtrate_all_4,
				R.drawable.information_filtrate_all_3, 0);
		SelectInfo allInfo2 = new SelectInfo("全职",
				R.drawable.information_filtrate_ftjob_4,
				R.drawable.information_filtrate_ftjob_3, 1);
		SelectInfo allInfo3 = new SelectInfo("兼职",
				R.drawable.information_filtrate_ptjob_4,
				R.drawable.information_filtrate_ptjob_3, 2);
		SelectInfo allInfo4 = new SelectInfo("求职",
				R.drawable.information_filtrate_apply_4,
				R.drawable.information_filtrate_apply_3, 3);
		SelectInfo allInfo5 = new SelectInfo("二手",
				R.drawable.information_15,
				R.drawable.information_02_15, 4);
		SelectInfo allInfo6 = new SelectInfo("优惠",
				R.drawable.information_filtrate_privilege_4,
				R.drawable.information_filtrate_privilege_3, 5);
		SelectInfo allInfo7 = new SelectInfo("漫游",
				R.drawable.information_filtrate_roam_4,
				R.drawable.information_filtrate_roam_3, 7);
		allInfos.add(allInfo1);
		allInfos.add(allInfo2);
		allInfos.add(allInfo3);
		allInfos.add(allInfo4);
		allInfos.add(allInfo5);
		allInfos.add(allInfo6);
		allInfos.add(allInfo7);
		return allInfos;
	}

	/**
	 * 本校资讯的下拉筛选框的数据
	 */
	public static List<SelectInfo> getBottomAllSchoolInterViewTionFilter() {
		// Eight entries covering codes 0 to 7 in order, so code equals index; it is the only list
		// in this class holding both the own-messages code 6 and the roaming code 7.
		List<SelectInfo> bottomAllInfo = new ArrayList<SelectInfo>();
		SelectInfo bAllInfo0 = new SelectInfo("全部",
				R.drawable.information_filtrate_all_2,
				R.drawable.information_filtrate_all_1, 0);
		SelectInfo bAllInfo1 = new SelectInfo("全职",
				R.drawable.information_filtrate_ftjob_2,
				R.drawable.information_filtrate_ftjob_1, 1);
		SelectInfo bAllInfo2 = new SelectInfo("兼职",
				R.drawable.information_filtrate_ptjob_2,
				R.drawable.information_filtrate_ptjob_1, 2);
		SelectInfo bAllInfo3 = new SelectInfo("求职",
				R.drawable.information_filtrate_apply_2,
				R.drawable.information_filtrate_apply_1, 3);
		SelectInfo bAllInfo4 = new SelectInfo("二手",
				R.drawable.information_filtrate_sechand_2,
				R.drawable.information_filtrate_sechand_1, 4);
		SelectInfo bAllInfo5 = new SelectInfo("优惠",
				R.drawable.information_filtrate_privilege_2,
				R.drawable.information_filtrate_privilege_1, 5);

		SelectInfo bAllInfo6 = new SelectInfo("我的留言",
				R.drawable.information_filtrate_mine_2,
				R.drawable.information_filtrate_mine_1, 6);
		SelectInfo bAllInfo7 = new SelectInfo("漫游",
				R.drawable.information_filtrate_roam_2,
				R.drawable.information_filtrate_roam_1, 7);

		bottomAllInfo.add(bAllInfo0);
		bottomAllInfo.add(bAllInfo1);
		bottomAllInfo.add(bAllInfo2);
		bottomAllInfo.add(bAllInfo3);
		bottomAllInfo.add(bAllInfo4);
		bottomAllInfo.add(bAllInfo5);
		bottomAllInfo.add(bAllInfo6);
		bottomAllInfo.add(bAllInfo7);
		return bottomAllInfo;
	}

}

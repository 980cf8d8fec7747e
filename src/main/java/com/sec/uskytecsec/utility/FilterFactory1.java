/*
 * Builds picker entry lists like FilterFactory's, but with the three-argument SelectInfo
 * constructor, so entries carry a label and two drawables and no integer code. Each method returns
 * a new ArrayList in the order of its add calls, which leaves position as the only value besides
 * the label that tells entries apart.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SelectInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterFactory1 {

	/**
	 * Six classmate entries, two more than FilterFactory.getSchoolFilters: a teacher entry and a
	 * same-school entry sit between the female and custom entries, and the male and female labels
	 * differ from that class's.
	 */
	public static List<SelectInfo> getSchoolFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部", R.drawable.filtrate_all,
				R.drawable.classmates_filtrate_all_1);
		SelectInfo info2 = new SelectInfo("男生", R.drawable.filtrate_man,
				R.drawable.classmates_filtrate_man_1);
		SelectInfo info3 = new SelectInfo("女生", R.drawable.filtrate_woman,
				R.drawable.classmates_filtrate_woman_1);
		SelectInfo info4 = new SelectInfo("老师", R.drawable.filtrate_teacher,
				R.drawable.classmates_filtrate_teacher_1);
		SelectInfo info5 = new SelectInfo("同校同学",
				R.drawable.filtrate_schoolfellow,
				R.drawable.classmates_filtrate_schoolfellow_1);
		SelectInfo info6 = new SelectInfo("自定义",
				R.drawable.filtrate_user_defined,
				R.drawable.classmates_filtrate_user_defined_1);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		sInfos.add(info5);
		sInfos.add(info6);
		return sInfos;
	}

	/**
	 * Five activity entries with the same labels and drawables as
	 * FilterFactory.getBottomAllActionFilters, minus the codes.
	 */
	public static List<SelectInfo> getActionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("新发布",
				R.drawable.act_filtrate_time_2,
				R.drawable.act_filtrate_time_1);
		SelectInfo info2 = new SelectInfo("成员多",
				R.drawable.act_filtrate_most_2,
				R.drawable.act_filtrate_most_1);
		SelectInfo info3 = new SelectInfo("点赞多",
				R.drawable.act_filtrate_best_2,
				R.drawable.act_filtrate_best_1);
		SelectInfo info4 = new SelectInfo("我的活动",
				R.drawable.act_filtrate_mine_2,
				R.drawable.act_filtrate_mine_1);
		SelectInfo info5 = new SelectInfo("漫游",
				R.drawable.act_filtrate_roam_2, 
				R.drawable.act_filtrate_roam_1);
		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		sInfos.add(info5);
		return sInfos;
	}



	/**
	 * Eight information entries: the seven of FilterFactory.getInterViewTionFilters plus a roaming
	 * entry last, all from the information_filtrate _2 and _1 drawable sets; with no codes, index
	 * 7 is the only way besides its label to tell the roaming choice apart.
	 */
	public static List<SelectInfo> getInterViewTionFilters() {
		List<SelectInfo> sInfos = new ArrayList<SelectInfo>();
		SelectInfo info1 = new SelectInfo("全部",
				R.drawable.information_filtrate_all_2,
				R.drawable.information_filtrate_all_1);
		SelectInfo info2 = new SelectInfo("全职",
				R.drawable.information_filtrate_ftjob_2,
				R.drawable.information_filtrate_ftjob_1);
		SelectInfo info3 = new SelectInfo("兼职",
				R.drawable.information_filtrate_ptjob_2,
				R.drawable.information_filtrate_ptjob_1);
		SelectInfo info4 = new SelectInfo("求职",
				R.drawable.information_filtrate_apply_2,
				R.drawable.information_filtrate_apply_1);
		SelectInfo info5 = new SelectInfo("二手",
				R.drawable.information_filtrate_sechand_2,
				R.drawable.information_filtrate_sechand_1);
		SelectInfo info6 = new SelectInfo("优惠",
				R.drawable.information_filtrate_privilege_2,
				R.drawable.information_filtrate_privilege_1);
		SelectInfo info7 = new SelectInfo("我的留言",
				R.drawable.information_filtrate_mine_2,
				R.drawable.information_filtrate_mine_1);
		SelectInfo info8 = new SelectInfo("漫游",
				R.drawable.information_filtrate_roam_2,
				R.drawable.information_filtrate_roam_1);

		sInfos.add(info1);
		sInfos.add(info2);
		sInfos.add(info3);
		sInfos.add(info4);
		sInfos.add(info5);
		sInfos.add(info6);
		sInfos.add(info7);
		sInfos.add(info8);
		return sInfos;
	}

}

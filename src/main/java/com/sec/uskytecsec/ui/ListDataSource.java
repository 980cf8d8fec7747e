/*
 * Builds the icon-and-label entries for the more-actions popup on an activity's detail page.
 * DEVELOP_LIST gives the four manager actions (chat, post, edit, dissolve), and JOIN_LIST gives
 * the three participant actions (chat, post, quit).
 */
package com.sec.uskytecsec.ui;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ActionMoreInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ListDataSource 
 * @Description: 活动详情，弹出多的列表条目办法
 *
 */
public class ListDataSource {
	
	public static final int DEVELOP_LIST = 0;//活动管理者的数据集合
	public static final int JOIN_LIST = 1;	//活动参加者的数据集合
	
	private ArrayList<ActionMoreInfo> list = new ArrayList<ActionMoreInfo>();
	
	public ArrayList<ActionMoreInfo> getListData(int number) {
		switch (number) {
		case DEVELOP_LIST:
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_more_talk, "聊一聊"));
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_more_fatiezi_01, "发帖子"));
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_more_edit, "修改活动"));
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_quit, "解散活动"));
			break;
		case JOIN_LIST:
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_more_talk, "聊一聊"));
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_more_fatiezi_01, "发帖子"));
			list.add(new ActionMoreInfo(R.drawable.act_xiangqing_quit, "退出活动"));
			break;

		// Any other number adds no entries.
		default:
			break;
		} 
		return list;
	}

}

/*
 * Binds a list of space comments to a comment list view, giving it a new SpaceCommentListAdapter
 * on every call, which replaces any previous adapter.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;

import com.sec.uskytecsec.adapter.SpaceCommentListAdapter;
import com.sec.uskytecsec.domain.SpaceComment;
import com.sec.uskytecsec.view.SpaceCommentListView;

import java.util.List;

/**
 * 列表控件填充
 */
public class ViewUtil {

	/**
	 * 在活动空间的一条动态下列出它的评论。
	 */
	public static void fillCommentData(SpaceCommentListView listView, Context context, List<SpaceComment> comments) {
		listView.setAdapter(new SpaceCommentListAdapter(comments, context));
	}
}

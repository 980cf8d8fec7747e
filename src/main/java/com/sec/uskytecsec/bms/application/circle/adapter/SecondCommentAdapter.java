/*
 * Shows the replies under one comment. Each reply is bound into a comment row by
 * CommentAdapter.bindComment, and then that row's tv_comment_reply and tv_comment_zan are hidden,
 * so the list shows only the replies' content.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;

import java.util.LinkedList;

/**
 * The replies to one comment, each in a comment's row (without its own replies or actions).
 */
public class SecondCommentAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<BmsCircleCommentExp> comments;

	public SecondCommentAdapter(Context context, LinkedList<BmsCircleCommentExp> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// comments must not be null, since size is called on it directly.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = CommentAdapter.bindComment(context, convertView, parent, comments.get(position));
		// These are hidden after binding on every draw, so each row ends without the two controls,
		// whether it is new or recycled.
		row.findViewById(R.id.tv_comment_reply).setVisibility(View.GONE);
		row.findViewById(R.id.tv_comment_zan).setVisibility(View.GONE);
		return row;
	}
}

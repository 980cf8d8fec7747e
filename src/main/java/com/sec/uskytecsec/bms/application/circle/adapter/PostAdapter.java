/*
 * Lists a circle's posts as rows through Rows, and makes each row open PostDetailActivity with the
 * post's id, its circle id and its list position. When a circle is set, in the constructor or
 * later by setCircle, the circle's type and the user's role in it are added to that intent.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.bms.application.circle.activity.PostDetailActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;

import java.util.LinkedList;

/**
 * A circle's posts: who wrote each, its title and its text; a tap opens the post's page.
 */
public class PostAdapter extends BaseAdapter {

	private final Context context;

	private final LinkedList<?> posts;

	/**
	 * Read when a row is tapped, not when it is drawn, so a setCircle call also changes the extras
	 * sent by rows already on screen.
	 */
	private BmsCircle circle;

	public PostAdapter(Context context, LinkedList<?> posts, ListView listView, int mode, BmsCircle circle,
			WindowManager windowManager) {
		this.context = context;
		this.posts = posts;
		this.circle = circle;
	}

	public void setCircle(BmsCircle circle) {
		this.circle = circle;
	}

	@Override
	public int getCount() {
		return posts == null ? 0 : posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BmsCirclePost post = (BmsCirclePost) posts.get(position);
		// The name line joins nickname and title with a full-width colon: nickname "A" and title
		// "B" give "A：B".
		View row = Rows.bind(Rows.row(context, convertView, parent), post.getUSERPHOTO(), post.getPICKNAME() + "："
				+ post.getPOSTTITLE(), post.getPOSTCONTENT());
		// Rows are recycled, so each draw sets a new listener that replaces the old one and holds
		// this position's post.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostDetailActivity.class).putExtra("postId", post.getPOSTID())
						.putExtra("circleId", post.getTHEID()).putExtra("index", String.valueOf(position));
				if (circle != null) {
					// circleRole and mRole both carry the circle's ROLETYPE.
					intent.putExtra("circleType", circle.getCIRCLETYPE()).putExtra("circleRole", circle.getROLETYPE())
							.putExtra("mRole", circle.getROLETYPE());
				}
				context.startActivity(intent);
			}
		});
		return row;
	}
}

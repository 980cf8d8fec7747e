/*
 * Lists LikeUser entries, one row per user, showing the name and a button. A click sends message
 * 121121 with the row's position through ActivityNavigator, addressed to the class of the context
 * that built the adapter.
 */
package com.sec.uskytecsec.bms.application.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.List;

/**
 * Who did not sign in to a course, by name, each with a button for the teacher to sign them in (121121 to the screen).
 */
public class NoSignAdapter extends BaseAdapter {

	private final Context context;
	private final List<LikeUser> users;

	/**
	 * The list is kept as given, not copied, so changes to it show after notifyDataSetChanged.
	 */
	public NoSignAdapter(Context context, List<LikeUser> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so the name and listener below are set again for this
		// position.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sign_user_item, parent, false);
		((TextView) row.findViewById(R.id.tv_sign_user)).setText(users.get(position).getUserName());
		Button action = (Button) row.findViewById(R.id.btn_sign_user);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, so the third row sends 121121
				// with 2.
				ActivityNavigator.getInstance().sendMessage(context.getClass(), 121121, position);
			}
		});
		return row;
	}
}

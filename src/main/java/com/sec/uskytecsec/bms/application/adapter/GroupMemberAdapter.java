/*
 * Binds each InviteMember to a circle_list_item row: the photo from the image server or a default
 * head, the pick name or else the user name, and a role label taken from the user status. The
 * layout's check box and action button are hidden. When a Handler is given, tapping the photo
 * sends it message 1, whose obj is the address of the member's detail page.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.view.LoadingDialog;

import java.util.LinkedList;

/**
 * The members of a club or an event (circle_list_item rows: the photo, the name and the member's
 * role). Given a handler, a tap on a member's photo sends it message 1 with the address of the
 * member's page.
 */
public class GroupMemberAdapter extends BaseAdapter {

	private final LinkedList<InviteMember> members;
	/**
	 * Null with the one-argument constructor; photos then get no click listener.
	 */
	private Handler handler;

	public GroupMemberAdapter(LinkedList<InviteMember> members) {
		this.members = members;
	}

	public GroupMemberAdapter(Context context, LinkedList<InviteMember> members, Handler handler, Object extra,
			LoadingDialog loadingDialog) {
		this(members);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_list_item, parent, false);
		final InviteMember member = members.get(position);
		ImageView photoView = (ImageView) row.findViewById(R.id.iv_item_photo);
		// With no photo, any load still running for this recycled view is cancelled, so it cannot
		// replace the default head.
		if (TextUtils.isEmpty(member.getPhoto())) {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().cancelDisplayTask(photoView);
			}
			photoView.setImageResource(R.drawable.head_default);
		} else if (ImageLoader.getInstance().isInited()) {
			// The address is the image base URL, a slash, and the stored photo path.
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + member.getPhoto(), photoView);
		}
		((TextView) row.findViewById(R.id.tv_item_name)).setText(TextUtils.isEmpty(member.getPickName())
				? member.getUserName() : member.getPickName());
		// Status "1" shows 创建者 (creator), "3" shows 管理员 (administrator), and any other value, null
		// included, an empty label.
		String status = member.getUserStatus();
		((TextView) row.findViewById(R.id.tv_item_text)).setText("1".equals(status) ? "创建者"
				: "3".equals(status) ? "管理员" : "");
		row.findViewById(R.id.cb_invite_member).setVisibility(View.GONE);
		row.findViewById(R.id.btn_item_action).setVisibility(View.GONE);
		// Set on every bind, null included, so a recycled row never keeps the listener of another
		// member.
		photoView.setOnClickListener(handler == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: userId 42 gives the server URL followed by /h5/userDetail.do?userId=42.
				handler.obtainMessage(1, ApiUrls.getServerUrl() + "/h5/userDetail.do?userId=" + member.getUserId())
						.sendToTarget();
			}
		});
		return row;
	}
}

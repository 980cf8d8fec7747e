/*
 * Binds each InviteMember to a circle_list_item row with photo, name and a check box; setData
 * supplies the context and the list, and the adapter is empty until it is called. The box only
 * reflects state: it is made non-clickable, so a tap on it does not toggle it directly.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

import java.util.List;

/**
 * The users a picker offers (circle_list_item rows: the photo, the name and a check box), the box
 * ticked for a user who is selected or checked ("true").
 */
public class InviteMemberAdapter extends BaseAdapter {

	private Context context;
	private List<InviteMember> members;

	public void setData(Context context, List<InviteMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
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
		// Inflates with the context from setData, which must have been called before the list
		// draws.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.circle_list_item, parent, false);
		InviteMember member = members.get(position);
		ImageView photoView = (ImageView) row.findViewById(R.id.iv_item_photo);
		// With no photo, any pending load for the recycled view is cancelled, so the default head
		// stays.
		if (TextUtils.isEmpty(member.getPhoto())) {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().cancelDisplayTask(photoView);
			}
			photoView.setImageResource(R.drawable.head_default);
		} else if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + member.getPhoto(), photoView);
		}
		((TextView) row.findViewById(R.id.tv_item_name)).setText(TextUtils.isEmpty(member.getPickName())
				? member.getUserName() : member.getPickName());
		((TextView) row.findViewById(R.id.tv_item_text)).setText("");
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_invite_member);
		box.setClickable(false);
		// Ticked when isSelected is true or getIsCheck is exactly "true"; any other string, null
		// included, leaves it unticked unless the member is selected.
		box.setChecked(member.isSelected() || "true".equals(member.getIsCheck()));
		// Only the action button is hidden here; the check box stays visible, unlike in
		// GroupMemberAdapter and MyGroupAdapter.
		row.findViewById(R.id.btn_item_action).setVisibility(View.GONE);
		return row;
	}
}

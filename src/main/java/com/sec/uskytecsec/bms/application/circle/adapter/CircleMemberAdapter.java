/*
 * Lists a circle's users in one of two modes, chosen by whether a circle id is given. Without one,
 * the rows form a picker and a check box mirrors each member's EXCOLUMN01 flag. With one, each
 * member except the creator gets a button that asks the server to grant or remove admin rights.
 * The reply's role then updates the member in place before the list redraws.
 */
package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ToastUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Users of a circle. As a picker (members to invite, applicants to let in) each row has a check
 * box showing whether it is selected (EXCOLUMN01 "1"); for the circle's creator setting admins
 * (circleId given) each member has a button that makes it an admin or takes that back.
 */
public class CircleMemberAdapter extends BaseAdapter {

	private final Context context;

	private final List<BmsCircleMember> members;

	/**
	 * Null selects picker mode; otherwise this is the id of the circle whose admins are being set.
	 */
	private final String adminCircleId;

	public CircleMemberAdapter(Context context, List<BmsCircleMember> members, String adminCircleId) {
		this.context = context;
		this.members = members;
		this.adminCircleId = adminCircleId;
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
		final BmsCircleMember member = members.get(position);
		// ROLETYPE "1" marks the creator and "2" an admin, each shown with its label beside the
		// name; any other value shows nothing.
		String role = "1".equals(member.getROLETYPE()) ? "群主" : "2".equals(member.getROLETYPE()) ? "管理员" : "";
		View row = Rows.bind(Rows.row(context, convertView, parent), member.getUSERPHOTO(), member.getPICKNAME(), role);
		if (adminCircleId == null) {
			CheckBox check = (CheckBox) row.findViewById(R.id.cb_invite_member);
			check.setVisibility(View.VISIBLE);
			// The box cannot be tapped itself, so taps reach the list row. It only shows
			// EXCOLUMN01, which MemberLists.toggle flips.
			check.setClickable(false);
			check.setChecked("1".equals(member.getEXCOLUMN01()));
		} else if (!"1".equals(member.getROLETYPE())) {
			Button action = (Button) row.findViewById(R.id.btn_item_action);
			// Captured when the row is drawn, so a click asks for the opposite: an admin row sends
			// isAdmin "0", any other row sends "1".
			final boolean admin = "2".equals(member.getROLETYPE());
			action.setVisibility(View.VISIBLE);
			action.setText(admin ? "取消管理员" : "设为管理员");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAdmin(member, !admin);
				}
			});
		}
		return row;
	}

	private void setAdmin(final BmsCircleMember member, boolean admin) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", adminCircleId);
		params.put("memberId", member.getUSERID());
		params.put("isAdmin", admin ? "1" : "0");
		CircleApi.getInstance().setCircleAdmin(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				// Only on code "0" is the member's role replaced with the one in the server's
				// result, and the redraw relabels its button; any other code shows the server's
				// desc.
				if ("0".equals(response.optString("code"))) {
					member.setROLETYPE(new Gson().fromJson(response.optJSONObject("result").toString(),
							BmsCircleMember.class).getROLETYPE());
					notifyDataSetChanged();
				} else {
					ToastUtils.show(response.optString("desc"));
				}
			}
		});
	}
}

/*
 * Binds each BmsCircle to a circle_list_item row: the circle's photo from the image server or a
 * default head, its name and its description, with the layout's check box and action button
 * hidden. setCircles swaps in the list and redraws. The list is held rather than copied, so items
 * appended to it later appear after notifyDataSetChanged.
 */
package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

import java.util.LinkedList;

/**
 * The user's groups (circle_list_item rows: the group's picture, its name and what it is about).
 */
public class MyGroupAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Starts empty; setCircles may set it to null, which getCount treats as empty.
	 */
	private LinkedList<BmsCircle> circles = new LinkedList<BmsCircle>();

	public MyGroupAdapter(Context context) {
		this.context = context;
	}

	/** The list shown; later pages added to it show after notifyDataSetChanged. */
	public void setCircles(LinkedList<BmsCircle> circles) {
		this.circles = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles == null ? 0 : circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.circle_list_item, parent, false);
		BmsCircle circle = circles.get(position);
		ImageView photoView = (ImageView) row.findViewById(R.id.iv_item_photo);
		// With no photo, any pending load for this recycled view is cancelled, so it cannot
		// overwrite the default head.
		if (TextUtils.isEmpty(circle.getCIRCLEPHOTO())) {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().cancelDisplayTask(photoView);
			}
			photoView.setImageResource(R.drawable.head_default);
		} else if (ImageLoader.getInstance().isInited()) {
			// The address is the image base URL, a slash, and the stored relative path.
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + circle.getCIRCLEPHOTO(), photoView);
		}
		((TextView) row.findViewById(R.id.tv_item_name)).setText(circle.getCIRCLENAME());
		((TextView) row.findViewById(R.id.tv_item_text)).setText(circle.getCIRCLEDESC());
		// Hidden on every bind, because the shared layout shows them in InviteMemberAdapter's
		// rows.
		row.findViewById(R.id.cb_invite_member).setVisibility(View.GONE);
		row.findViewById(R.id.btn_item_action).setVisibility(View.GONE);
		return row;
	}
}

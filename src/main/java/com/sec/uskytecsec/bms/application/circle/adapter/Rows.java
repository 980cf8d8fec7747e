package com.sec.uskytecsec.bms.application.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

/**
 * The row of the circle lists (circle_list_item): a picture, a name and a line of text.
 */
class Rows {

	static View row(Context context, View convertView, ViewGroup parent) {
		return convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.circle_list_item, parent, false);
	}

	/** photo is a path on the server, as the server names its files. */
	static View bind(View row, String photo, String name, String text) {
		ImageView photoView = (ImageView) row.findViewById(R.id.iv_item_photo);
		if (TextUtils.isEmpty(photo)) {
			photoView.setImageResource(R.drawable.head_default);
		} else if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + photo, photoView);
		}
		((TextView) row.findViewById(R.id.tv_item_name)).setText(name);
		((TextView) row.findViewById(R.id.tv_item_text)).setText(text);
		row.findViewById(R.id.cb_invite_member).setVisibility(View.GONE);
		row.findViewById(R.id.btn_item_action).setVisibility(View.GONE);
		return row;
	}
}

/*
 * Supplies the fixed three-entry grid of extra chat actions, pairing a selector drawable from
 * images with a label from texts at the same index. Rows are reused through a ViewHolder kept in
 * the view tag.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public class ChatBottomMore extends BaseAdapter {
	private Context mContext;
	public ChatBottomMore(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Must stay the same length as texts, since getCount uses this array's length and getView
	 * indexes both arrays by position.
	 */
	private int[] images = { R.drawable.chat_more_face_selector,
			R.drawable.chat_more_camera_selector,
			R.drawable.chat_more_photo_selector
	};
	
	private String[] texts = { "表情", "照相", "相册" };
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The item for a position is its drawable resource id.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.uschool_chat_bottom_more, null);
			holder = new ViewHolder();
			holder.chat_bottom_more_img_IV = (ImageView) convertView
					.findViewById(R.id.chat_bottom_more_img_IV);
			holder.chat_bottom_more_name_TV=(TextView) convertView.
					findViewById(R.id.chat_bottom_more_name_TV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The selector is set as the background, so its pressed and normal states apply to the
		// icon.
		holder.chat_bottom_more_img_IV.setBackgroundResource(images[position]);
		holder.chat_bottom_more_name_TV.setText(texts[position]);
		return convertView;
	}

	private static class ViewHolder {
		ImageView chat_bottom_more_img_IV;
		TextView chat_bottom_more_name_TV;
	}

}

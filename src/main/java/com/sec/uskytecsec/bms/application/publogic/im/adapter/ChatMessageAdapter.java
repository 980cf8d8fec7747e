/*
 * Renders the given list into chat_message_item rows, reusing convertView. Each row shows the
 * sender's name with a state suffix, then exactly one of these: a picture, the voice length or the
 * text with its emoji parsed. The field keeps the caller's list reference, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.sec.uskytecsec.bms.application.publogic.im.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.utils.EmojiParser;

import java.io.File;
import java.util.List;

/**
 * The messages of a chat, oldest first: who wrote each, and its text (with its emoji), its picture
 * or its voice's length; a message still being sent or that failed says so.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	private final List<BmsMessage> messages;

	public ChatMessageAdapter(Context context, List<BmsMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	/** For the list view it is set on (PubImActivity's); the rows are made in the parent getView is given. */
	public ChatMessageAdapter(Context context, List<BmsMessage> messages, ListView listView) {
		this(context, messages);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getItem and getView for no position.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when a message is inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BmsMessage m = messages.get(position);
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false);
		// For example, state "sending" gets the sending label and "fail" gets the failed one.
		// "sent" or any other state gets no suffix.
		String state = "sending".equals(m.getState()) ? " (发送中)" : "fail".equals(m.getState()) ? " (发送失败)" : "";
		((TextView) row.findViewById(R.id.chat_item_name)).setText(m.getUsername() + state);
		TextView text = (TextView) row.findViewById(R.id.chat_item_text);
		ImageView photo = (ImageView) row.findViewById(R.id.chat_item_photo);
		// Both views are reset because a recycled row may come from a photo row; otherwise a text
		// row could stay hidden.
		photo.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		if ("photo".equals(m.getMsgtype())) {
			text.setVisibility(View.GONE);
			photo.setVisibility(View.VISIBLE);
			// An absolute path is a file on the phone and is decoded directly; any other path is a
			// server path joined to the image base address.
			if (!TextUtils.isEmpty(m.getPhoto()) && new File(m.getPhoto()).isAbsolute()) {
				photo.setImageBitmap(BitmapFactory.decodeFile(m.getPhoto()));
			} else if (!TextUtils.isEmpty(m.getPhoto()) && ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(ApiUrls.getImageBaseUrl() + "/" + m.getPhoto(), photo);
			}
		} else if ("voice".equals(m.getMsgtype())) {
			// For example, times "5" shows as the voice label followed by 5".
			text.setText("[语音] " + m.getTimes() + "\"");
		} else {
			// The cast selects the form of parse that takes a CharSequence.
			text.setText(EmojiParser.parse((CharSequence) m.getContent(), context));
		}
		return row;
	}
}

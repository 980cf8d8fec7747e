package com.sec.uskytecsec.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long-press menu of a chat message, built in code: the chat name, then copy, forward and
 * delete. A choice is reported to the listener with its id ("msg_copy", "msg_replay",
 * "msg_delete") and the message position, and closes the dialog.
 */
public class JackDialog extends Dialog {

	private final MyDialogListener mListener;
	private final int mPosition;

	public JackDialog(Context context, int theme, MyDialogListener listener, String chatName,
			int position) {
		super(context, theme);
		mListener = listener;
		mPosition = position;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView title = new TextView(context);
		title.setText(chatName);
		title.setTextColor(0xFF01CA96);
		title.setPadding(padding, padding, padding, padding);
		root.addView(title);
		addItem(root, "复制", "msg_copy", padding);
		addItem(root, "转发", "msg_replay", padding);
		addItem(root, "删除", "msg_delete", padding);
		setContentView(root);
	}

	private void addItem(LinearLayout root, String text, final String rebackId, int padding) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextColor(0xFF333333);
		item.setPadding(padding, padding, padding, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.refreshActivity(rebackId, mPosition);
				}
			}
		});
		root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Receives the chosen action of the dialog.
	 */
	public interface MyDialogListener {
		public void refreshActivity(String rebackId, String weiboId, int position);

		public void refreshActivity(String rebackId, int position);
	}
}

/*
 * Copies a fixed text to the clipboard on a long press and confirms with a toast.
 */
package com.sec.uskytecsec.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A long press on a text puts the given text on the clipboard.
 */
public class LongClickCopyListener implements View.OnLongClickListener {

	private final Context context;

	private final String text;

	public LongClickCopyListener(Context context, String text, TextView view) {
		this.context = context;
		this.text = text;
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null text is copied as an empty string, under the clip label "text".
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		ToastUtils.show("复制成功");
		// Returning true consumes the long press, so no click or context menu follows it.
		return true;
	}
}

/*
 * Builds a waiting dialog in code: a spinner and white message text on a translucent dark rounded
 * panel. The constructor assembles the views and keeps the message view, and setMsg, setMessage
 * and setLoadingText all set its text.
 */
package com.sec.uskytecsec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner and a message on a dark rounded panel, built in code.
 */
public class LoadingDialog extends Dialog {

	private TextView mMsgView;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = dip(16);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xCC is 204 of 255, about 80% opaque black.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dip(8));
		panel.setBackground(bg);
		panel.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dip(36), dip(36)));
		mMsgView = new TextView(context);
		mMsgView.setTextColor(Color.WHITE);
		mMsgView.setPadding(padding, 0, 0, 0);
		panel.addView(mMsgView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(panel);
		// The window's own background is made transparent so only the rounded panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside the panel does not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	private int dip(int value) {
		// Converts dp to pixels at the screen density, e.g. 16 dp is 32 px at density 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	public void setMsg(String msg) {
		mMsgView.setText(msg);
	}

	public void setMessage(String msg) {
		setMsg(msg);
	}

	public void setLoadingText(String msg) {
		setMsg(msg);
	}
}

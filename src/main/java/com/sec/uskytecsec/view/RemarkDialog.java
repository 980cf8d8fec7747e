/*
 * Builds its layout in code: a title, a one-line input as wide as the dialog, and a row of two
 * equal buttons. Callers read the typed text through getEditText and attach their own click
 * handlers to the two buttons. The dialog sets no handlers itself, so a click does nothing and the
 * dialog stays open unless the caller's listener calls dismiss.
 */
package com.sec.uskytecsec.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog for a remark name: an input and cancel/OK buttons, built in code.
 */
public class RemarkDialog extends Dialog {

	private EditText mEditText;
	private Button mBtCancel;
	private Button mBtOk;

	public RemarkDialog(Context context) {
		super(context);
		// Must run before setContentView at the end of the constructor, since Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp becomes device pixels, e.g. 32 px at a density of 2.0, and pads all four sides.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText("设置备注");
		root.addView(title);
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		root.addView(mEditText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mBtCancel = new Button(context);
		mBtCancel.setText("取消");
		// A width of 0 with weight 1 on each button splits the row evenly between the two.
		buttons.addView(mBtCancel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mBtOk = new Button(context);
		mBtOk.setText("确定");
		buttons.addView(mBtOk, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Replaces any listener set before; the same holds for the OK button below.
	 */
	public void setOnCancelClickListener(View.OnClickListener listener) {
		mBtCancel.setOnClickListener(listener);
	}

	public void setOnOKClickListener(View.OnClickListener listener) {
		mBtOk.setOnClickListener(listener);
	}
}

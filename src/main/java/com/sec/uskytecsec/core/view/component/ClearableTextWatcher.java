package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a clear mark at the end of a field while it holds text; a touch on the mark empties the
 * field. A single-line field keeps what is typed on one line.
 */
public class ClearableTextWatcher implements TextWatcher {

	private final EditText edit;

	public ClearableTextWatcher(Context context, EditText edit) {
		this(context, edit, false);
	}

	public ClearableTextWatcher(Context context, EditText edit, boolean singleLine) {
		this.edit = edit;
		if (singleLine) {
			edit.setSingleLine();
		}
		edit.setOnTouchListener(new ClearTouchListener());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		edit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				s.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
	}

	// a touch on the clear mark empties the field
	private class ClearTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && edit.getCompoundDrawables()[2] != null
					&& event.getX() >= edit.getWidth() - edit.getTotalPaddingRight()) {
				edit.setText("");
				return true;
			}
			return false;
		}
	}
}

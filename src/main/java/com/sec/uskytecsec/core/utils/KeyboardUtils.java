package com.sec.uskytecsec.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for a screen's view.
 */
public class KeyboardUtils {

	private static final KeyboardUtils instance = new KeyboardUtils();

	public static KeyboardUtils getInstance() {
		return instance;
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Hides the keyboard of the window the view is in. */
	public void hideKeyboard(View view, Context context) {
		imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hide(View view, Context context) {
		hideKeyboard(view, context);
	}

	public void hideSoftInput(View view, Context context) {
		hideKeyboard(view, context);
	}

	/** Puts the focus in the field and shows the keyboard for it. */
	public void showKeyboard(EditText edit, Context context) {
		edit.requestFocus();
		imm(context).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	public void show(EditText edit, Context context) {
		showKeyboard(edit, context);
	}

	public void showSoftInput(EditText edit, Context context) {
		showKeyboard(edit, context);
	}

	/** Shows the keyboard when it is hidden, hides it when it is shown. */
	public void toggleSoftInput(View view, Context context) {
		imm(context).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
}

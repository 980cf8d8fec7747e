package com.sec.uskytecsec.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder of the "loading failed" prompt: title, message and retry/close buttons, as set by the
 * caller before create().
 */
public class LoadingErrorDiaolg extends AlertDialog.Builder {

	public LoadingErrorDiaolg(Context context) {
		super(context);
	}
}

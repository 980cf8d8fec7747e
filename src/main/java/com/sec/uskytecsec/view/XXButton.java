/*
 * Behaves as a plain Button; the constructor only passes context and attributes on.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the app's dialogs.
 */
public class XXButton extends Button {

	public XXButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

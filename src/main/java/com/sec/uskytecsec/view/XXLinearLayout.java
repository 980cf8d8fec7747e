package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Clickable row layout of the edit screens.
 */
public class XXLinearLayout extends LinearLayout {

	public XXLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

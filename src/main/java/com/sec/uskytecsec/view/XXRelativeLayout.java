package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Clickable row layout of the settings and registration screens.
 */
public class XXRelativeLayout extends RelativeLayout {

	public XXRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.sec.uskytecsec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sec.uskytecsec.R;

/**
 * Text view that takes its colour and size from the layout attributes textColor and textSize of
 * the XRTextView styleable.
 */
public class XRTextView extends android.widget.TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRTextView);
		if (a.hasValue(R.styleable.XRTextView_textColor)) {
			setTextColor(a.getColor(R.styleable.XRTextView_textColor, getCurrentTextColor()));
		}
		if (a.hasValue(R.styleable.XRTextView_textSize)) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX,
					a.getDimension(R.styleable.XRTextView_textSize, getTextSize()));
		}
		a.recycle();
	}
}

package com.sec.uskytecsec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Picture pager of the user detail header. SXListView clears isCanScroll while the header is
 * dragged vertically, and the pager then leaves the gesture alone.
 */
public class ImageViewPager extends ViewPager {

	public static boolean isCanScroll = true;

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}

/*
 * Passes each size change of this layout to one registered listener after RelativeLayout has
 * handled it, so the caller can compare the new and old width and height. Setting a listener
 * replaces the previous one, and null stops the reports.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * <b>详细描述</b><br>
 *	输入法监听
 */
public class InputMethodListenerLayout extends RelativeLayout {

	private SizeChangeListener listener;
	
	public InputMethodListenerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InputMethodListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMethodListenerLayout(Context context) {
		super(context);
	}
	
	/**
	 * Measuring and layout only delegate to RelativeLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, the change is not reported anywhere.
		if (listener != null){
			listener.onSizeChanged2(w,h,oldw,oldh);
		}
	}
	
	public void setSizeChangeListener(SizeChangeListener listener){
		this.listener = listener;
	}
	
	public static interface SizeChangeListener{
		public void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

}

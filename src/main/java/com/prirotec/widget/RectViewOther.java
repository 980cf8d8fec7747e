/*
 * Fills each rectangle in its list with the rect_out colour resource, one solid FILL paint per
 * rectangle; the list is set only by the constructor that takes it.
 */
package com.prirotec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galdatia.bitmapfun.R;

import java.util.List;

public class RectViewOther extends View {

	List<Rect> rects ;
	public RectViewOther(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RectViewOther(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectViewOther(Context context, List<Rect> rects) {
		super(context);
		this.rects = rects ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Colour is read once per draw and applied to every rectangle in the list.
		int colors = getResources().getColor(R.color.rect_out);
		for (Rect rect : rects) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors);
			canvas.drawRect(rect, paint);
		}
	}
}

/*
 * Custom view that paints a filled bar from its left edge, as many pixels wide as the progress
 * value and as tall as the view, in the vine_green colour that every constructor sets.
 */
package com.galdatia.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdatia.media.R;

/**
 * 进度条
 * 
 */
public class ProgressView extends View {

	private final Paint paint = new Paint();

	private int progress = 0;

	public ProgressView(Context context) {
		super(context);
		initPaint();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Only stores the value; the bar changes at the next onDraw.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	private void initPaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.vine_green));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Progress is a width in pixels: for example, 120 fills x from 0 to 120, and zero or
		// negative draws nothing.
		if (progress > 0) {
			canvas.drawRect(0, 0, progress, getMeasuredHeight(), paint);
		}
	}
}

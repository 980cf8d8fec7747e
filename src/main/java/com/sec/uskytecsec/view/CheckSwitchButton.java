package com.sec.uskytecsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * On/off switch drawn in code: a rounded track, green when checked and grey when not, with the
 * knob at the right or left end. A click toggles it like a check box.
 */
public class CheckSwitchButton extends CheckBox {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mWidth;
	private final int mHeight;

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mWidth = (int) (52 * density);
		mHeight = (int) (30 * density);
		setButtonDrawable(null);
		setBackground(null);
		setText(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
				resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		float knobRadius = radius - inset;
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(cx, radius, knobRadius, mPaint);
	}
}

/*
 * A vertical A to Z index strip: onDraw spaces the 26 letters evenly down the view, and
 * dispatchTouchEvent maps the touch's y position to a letter and reports it to one
 * LetterChangeListener. selectedIndex remembers the last reported letter so that moving within the
 * same row does not report again; it starts at -1 so the first touch in range counts.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterlistView extends View {
	
	Context context;
	String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P",
						"Q","R","S","T","U","V","W","X","Y","Z"};
	
	int selectedIndex = -1;
	
	Paint letterPaint = new Paint();
	
	boolean drawBackground = true;
	
	LetterChangeListener listener;

	public LetterlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public LetterlistView(Context context) {
		super(context);
		this.context = context;
	}

	public LetterlistView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawBackground starts true and is only ever set to true, so the background is painted on
		// every draw.
		if (drawBackground){
			canvas.drawColor(Color.parseColor("#f0eced"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 520 px view gives 20 px rows, with letter i's baseline at 20 × (i +
		// 1), and leftover pixels stay below Z.
		int singleHeight = height / letters.length;
		for (int i=0;i<letters.length;i++){
			letterPaint.setTextSize(20);
			letterPaint.setColor(Color.parseColor("#01ca96"));
			letterPaint.setFakeBoldText(true);
			// Every letter is centered by the width of A rather than by its own width.
			float xPos = width / 2 - letterPaint.measureText(letters[0]) / 2;
			canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, letterPaint);
			// The reset clears the paint on each pass, which is why size, color and bold are set
			// again inside the loop.
			letterPaint.reset();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final LetterChangeListener listener = this.listener;
		// For example, y 130 in a 520 px view gives 130 / 520 × 26 = 6.5, truncated to 6, which is
		// G; a touch below the view gives 26 or more and fails the range checks.
		final int c = (int) (y / getHeight() * letters.length);
		switch(action){
		case MotionEvent.ACTION_DOWN:
			drawBackground = true;
			if (oldSelectedIndex != c && listener != null){
				if (c >= 0 && c < letters.length){
					listener.onLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != c && listener != null){
				if (c >= 0 && c < letters.length){
					listener.onLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			drawBackground = true;
			if (oldSelectedIndex != c && listener != null){
				// On release, a changed index is reported only from 1 to 25, while an unchanged
				// index is reported again without a range check.
				if (c > 0 && c < letters.length){
					listener.onLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}else{
				if (listener != null){
					listener.onLetterChanged(letters[c]);
					invalidate();
				}
			}
			break;
		}
		// Returning true consumes every touch without calling super, so onTouchEvent is not
		// reached through this path.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public interface LetterChangeListener{
		public void onLetterChanged(String letter);
	}
	
	public void setOnLetterChangeListener(LetterChangeListener listener){
		this.listener = listener;
	}

	/**
	 * The same as setOnLetterChangeListener, under the names the later screens call it by.
	 */
	public void setLetterListener(LetterChangeListener listener) {
		setOnLetterChangeListener(listener);
	}

	public void setOnLetterSelectedListener(LetterChangeListener listener) {
		setOnLetterChangeListener(listener);
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		setOnLetterChangeListener(listener);
	}
}

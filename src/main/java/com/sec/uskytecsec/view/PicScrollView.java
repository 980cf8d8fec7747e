/*
 * Stretches a header frame when the user drags down while the page is at its top, and animates it
 * back to its original height on release. On the first qualifying move, onTouchEvent records the
 * touch Y and the frame's natural height, then sets the frame's layout height from half the drag.
 * springBack runs a 300 ms animation back to that remembered height. setImageView must be called
 * first, or the stretch code is skipped.
 */
package com.sec.uskytecsec.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Scroll view whose header picture stretches when the page is pulled down at its top and springs
 * back on release.
 */
public class PicScrollView extends ScrollView {

	/** Share of the drag that the picture grows by. */
	private static final float PULL_RATIO = 0.5f;

	private FrameLayout mImageView;
	/**
	 * Natural header height, captured once on the first pull and reused as the rest height
	 * afterwards; -1 until then.
	 */
	private int mImageHeight = -1;
	/**
	 * Y where the current pull began, or -1 when no pull is active.
	 */
	private float mStartY = -1;

	public PicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The header frame that holds the picture.
	 */
	public void setImageView(FrameLayout imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (mStartY < 0) {
						mStartY = ev.getY();
						if (mImageHeight < 0) {
							mImageHeight = mImageView.getHeight();
						}
					}
					// Half the drag distance is added, so dragging 200 px below the start makes a
					// 300 px header 400 px tall.
					float pull = (ev.getY() - mStartY) * PULL_RATIO;
					if (pull > 0) {
						setImageHeight(mImageHeight + (int) pull);
						// The event is consumed while stretching so the page does not scroll as
						// well; an upward drag falls through to normal scrolling.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					mStartY = -1;
					springBack();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}

	private void springBack() {
		int current = mImageView.getHeight();
		// Nothing to animate if no height was ever recorded or the frame is not taller than its
		// rest height.
		if (mImageHeight < 0 || current <= mImageHeight) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(current, mImageHeight);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setImageHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}

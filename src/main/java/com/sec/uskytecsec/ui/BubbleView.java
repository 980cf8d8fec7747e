package com.sec.uskytecsec.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * Count bubble pinned to the top right corner of a tab or a view. The bubble is put over its
 * target on the first show().
 */
public class BubbleView extends TextView {

	private View mTarget;
	private boolean mTargetIsTab;
	private boolean mAttached;
	private int mBubbleWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mBubbleHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * A bubble on the tab at index of the tab widget.
	 */
	public BubbleView(Context context, TabWidget tabWidget, int index) {
		super(context);
		mTarget = tabWidget.getChildTabViewAt(index);
		mTargetIsTab = true;
		init();
	}

	public BubbleView(Context context, View target) {
		super(context);
		mTarget = target;
		init();
	}

	private void init() {
		int padding = dip(4);
		setPadding(padding, 0, padding, 0);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setMinWidth(dip(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(dip(8));
		setBackground(bg);
		setVisibility(View.GONE);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Sets the bubble's height, width and padding in px. A size of 0 or less leaves the bubble
	 * its own size, which for an empty text is the size of its background.
	 */
	public void setHightAndWidth(int height, int width, int padding) {
		mBubbleHeight = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
		mBubbleWidth = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
		setPadding(padding, padding, padding, padding);
		setMinWidth(0);
		if (mAttached) {
			setLayoutParams(bubbleParams());
		}
	}

	public void show() {
		if (!mAttached) {
			attach();
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private FrameLayout.LayoutParams bubbleParams() {
		return new FrameLayout.LayoutParams(mBubbleWidth, mBubbleHeight,
				Gravity.TOP | Gravity.RIGHT);
	}

	private void attach() {
		if (mTarget == null) {
			return;
		}
		FrameLayout container = new FrameLayout(getContext());
		if (mTargetIsTab && mTarget instanceof ViewGroup) {
			// A tab keeps its place and click handling: the bubble's frame goes inside it.
			((ViewGroup) mTarget).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// Any other view is wrapped in a frame that takes its place in the parent.
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			if (parent == null) {
				return;
			}
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			parent.removeView(mTarget);
			parent.addView(container, index, lp);
			container.addView(mTarget, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, bubbleParams());
		mAttached = true;
	}
}

/*
 * XListView drives the footer's state and size through these methods, each acting on the inner
 * content row. setState and loading switch between the hint and the progress bar, hide and show
 * set the row's height to 0 or to wrap content, and the row's bottom margin is the pull distance
 * that XListView reads and animates.
 */
package com.sec.uskytecsec.view.xlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of XListView and SXListView, built in code: a hint text and a progress bar in
 * a content row whose bottom margin grows while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// Padding and the 20 dp progress bar size are converted from dp, for example 10 dp is 20
		// px at density 2.
		int padding = dip(10);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mContentView.addView(mProgressBar, new LinearLayout.LayoutParams(dip(20), dip(20)));
		mHintView = new TextView(context);
		mHintView.setText("查看更多");
		mHintView.setGravity(Gravity.CENTER);
		mContentView.addView(mHintView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The row gets LinearLayout params here, which is why the margin and height methods below
		// can cast its layout params.
		addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * STATE_NORMAL shows "查看更多", STATE_READY "松开载入更多", STATE_LOADING the progress bar.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			// INVISIBLE keeps the hint's width in the row; loading() uses GONE instead.
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// A negative margin is ignored, so the footer keeps its last margin; XListView's reset
		// animation ends at exactly 0.
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Shows the progress bar without the hint, as while a first load runs.
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Collapses the footer to no height.
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Only the row's height changes; its bottom margin and the state of the hint and progress
		// bar are kept for the next show.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}

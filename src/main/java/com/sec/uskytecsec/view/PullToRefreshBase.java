package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Pull-down-to-refresh container: a header built in code above the refreshable view. Pulling the
 * view down past the header height and releasing starts a refresh, which lasts until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	private int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private int mState = PULL_TO_REFRESH;

	T mRefreshableView;
	private LinearLayout mHeaderLayout;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private Scroller mScroller;

	OnRefreshListener mOnRefreshListener;
	OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(HORIZONTAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header sits above the top edge until the view is pulled.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * The view that is pulled, for example a ListView.
	 */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * The pull-down calls onPullDownToRefresh, a load at the end of the list onPullUpToRefresh.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mState == REFRESHING;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the refreshing header without calling the listener; onRefreshComplete closes it.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mState != REFRESHING) {
			setRefreshingInternal(doScroll);
		}
	}

	public final void onRefreshComplete() {
		if (mState != PULL_TO_REFRESH) {
			resetHeader();
		}
		onRefreshEnded();
	}

	public final void onPullDownRefreshComplete() {
		onRefreshComplete();
	}

	/**
	 * Called by onRefreshComplete, for a subclass that also ends a load at the other end.
	 */
	protected void onRefreshEnded() {
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its top, so that a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	private void setRefreshingInternal(boolean doScroll) {
		mState = REFRESHING;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		if (doScroll) {
			smoothScrollTo(-mHeaderHeight);
		}
	}

	private void resetHeader() {
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				final float dy = event.getY() - mLastMotionY;
				final float dx = Math.abs(event.getX() - mLastMotionX);
				if (dy > mTouchSlop && dy > dx) {
					mLastMotionY = event.getY();
					mIsBeingDragged = true;
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setRefreshingInternal(true);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
					if (mOnRefreshListener2 != null) {
						mOnRefreshListener2.onPullDownToRefresh(this);
					}
				} else {
					smoothScrollTo(0);
					mState = PULL_TO_REFRESH;
					mHeaderText.setText("下拉刷新");
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Moves the header with the finger, at half its travel, and flips the hint at the header
	 * height.
	 */
	private void pullEvent() {
		final int pull = Math.round(Math.max(mLastMotionY - mInitialMotionY, 0) / FRICTION);
		scrollTo(0, -Math.min(pull, mHeaderHeight * 3));
		final int shown = -getScrollY();
		if (mState == PULL_TO_REFRESH && shown > mHeaderHeight) {
			mState = RELEASE_TO_REFRESH;
			mHeaderText.setText("松开刷新");
		} else if (mState == RELEASE_TO_REFRESH && shown <= mHeaderHeight) {
			mState = PULL_TO_REFRESH;
			mHeaderText.setText("下拉刷新");
		}
	}

	/**
	 * Called when the view has been pulled down and released.
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Told of a pull-down and of a load at the other end, with the view that was pulled.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called when the user has scrolled to the last item.
	 */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}
}

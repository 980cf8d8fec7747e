/*
 * Adds elastic pull gestures to a ListView: onTouchEvent scales vertical finger moves down by
 * OFFSET_RADIO and applies them to the header's height or the footer's bottom margin. On release
 * it either starts a refresh or load-more through IXListViewListener, or lets the Scroller animate
 * the view back. computeScroll applies each Scroller step to the view that mScrollBack names.
 * mPullRefreshing and mPullLoading stay set until the caller ends the work with stopRefresh or
 * stopLoadMore, and block a second start meanwhile.
 */
package com.sec.uskytecsec.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * List with a pull-down refresh header and a pull-up or click load-more footer, both built in
 * code. The header is the list's first header view, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** Footer margin in px past which a release loads more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this, so a 90 px drag changes the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous touch point; onTouchEvent takes the current one as the start when
	 * ACTION_DOWN was not seen.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private HeaderView mHeaderView;
	/**
	 * Full header height, 60 dp in px: pulling past it makes the header ready, and a running
	 * refresh keeps the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Comes from onScroll and counts the header and footer, so index mTotalItemCount - 1 is the
	 * footer row.
	 */
	private int mTotalItemCount;
	/**
	 * Tells computeScroll whether the running Scroller animation drives the header height or the
	 * footer margin.
	 */
	private int mScrollBack;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// The class's own setOnScrollListener only stores an outside listener, so the list
		// registers itself through super to receive onScroll and keep mTotalItemCount.
		super.setOnScrollListener(this);
		mHeaderView = new HeaderView(context);
		mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		// Closed until load-more is enabled.
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last footer view.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// mIsFooterReady stops a later setAdapter call from adding the same footer a second
			// time.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any load still marked running, so the next pull or click can start
			// one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// both "pull up" and "click" invoke load more.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click while a load is running is ignored until stopLoadMore clears the
					// flag.
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * Like setPullLoadEnable, except that disabling leaves the footer showing its progress bar
	 * until pbDismiss.
	 */
	public void setLoadEnable(boolean enable) {
		if (enable) {
			setPullLoadEnable(true);
		} else {
			mEnablePullLoad = false;
			mFooterView.show();
			mFooterView.loading();
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * Takes away the progress shown by setLoadEnable(false).
	 */
	public void pbDismiss() {
		if (!mEnablePullLoad) {
			mFooterView.hide();
		}
	}

	/**
	 * Opens the header in its refreshing state and asks the listener to refresh.
	 */
	public void startRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// Scrolls to the top so the opened header is on screen; it opens at full height at once,
		// without animation.
		setSelection(0);
		mPullRefreshing = true;
		mHeaderView.setState(HeaderView.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first, so resetHeaderHeight targets 0 and animates the header
			// closed.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void updateHeaderHeight(float delta) {
		// setVisibleHeight clamps below 0, so pushing up past closed leaves the header at 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		// Example at 60 px full height: visible 50, a 36 px drag adds 20, giving 70 > 60 and the
		// release hint. During a refresh the state is left alone.
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
					? HeaderView.STATE_READY : HeaderView.STATE_NORMAL);
		}
		// Keeps the header at the top of the list while its height changes, instead of letting the
		// list scroll it away.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled part way stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// The target height is 0 unless a refresh is running on a header pulled past full height.
		// For example, refreshing at 90 px with 60 px full height, the header scrolls from 90 by
		// -30.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Example: margin 40 plus a 36 px upward drag (delta 20) gives 60 > PULL_LOAD_MORE_DELTA,
		// so the footer shows its ready state. setBottomMargin ignores a negative result.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The footer always animates back to a margin of 0, whether or not a load has started.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Set before the listener is called, so a pull or click made meanwhile cannot start a
		// second load.
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Position 0 is the header row. The header follows the finger once it is open, or when
			// the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, such as up or cancel, counts as a release: the touch point is
		// dropped and the header and footer are settled.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(HeaderView.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling normally under
		// the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Requests the next frame; the animation runs as long as computeScrollOffset reports
			// that the scroll is not finished.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stored and forwarded; the list itself stays the registered scroll listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// the total count includes header and footer.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Receives the pull-down refresh and the load-more of the list.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Refresh header: a progress bar and a hint in a row whose height follows the pull.
	 */
	private static class HeaderView extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		/**
		 * Package-visible so that setPullRefreshEnable can hide the row while the header's height
		 * handling stays in place.
		 */
		final LinearLayout mContent;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;

		HeaderView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			// Bottom gravity keeps the row at the bottom edge, so a partly pulled header shows its
			// lower part first.
			setGravity(Gravity.BOTTOM);
			int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			mContent = new LinearLayout(context);
			mContent.setOrientation(HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			mContent.addView(mProgressBar, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mHintView = new TextView(context);
			mHintView.setText("下拉刷新");
			mContent.addView(mHintView, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			// Starts closed.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		}

		void setState(int state) {
			// The spinner shows only while refreshing; the other two states differ only in the
			// hint text.
			mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			if (state == STATE_REFRESHING) {
				mHintView.setText("正在加载...");
			} else if (state == STATE_READY) {
				mHintView.setText("松开刷新数据");
			} else {
				mHintView.setText("下拉刷新");
			}
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		int getVisibleHeight() {
			// This is the layout height set through setVisibleHeight, not a measured size, so it
			// reads 0 while closed.
			return getLayoutParams().height;
		}
	}
}

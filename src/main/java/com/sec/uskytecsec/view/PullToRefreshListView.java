package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-down-to-refresh ListView. The list itself is getRefreshableView(). Scrolling to the last
 * item tells the last-item listener and, while loading at the end is enabled, starts a load there,
 * which lasts until onRefreshComplete or showLoadMore.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private boolean mPullToRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private boolean mLoadingMore = false;
	private OnLoadListener mOnLoadListener;
	private OnLoadFinishListener mOnLoadFinishListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private TextView mFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					if (mOnLastItemVisibleListener != null) {
						mOnLastItemVisibleListener.onLastItemVisible();
					}
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullToRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoadMoreListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		mOnLoadFinishListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * A tap on a row of the list.
	 */
	public void setOnTapListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shown in place of the list while the list has no rows.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	/**
	 * Ends the refresh and offers the next page: a tap on the footer loads it.
	 */
	public void showLoadMore() {
		onRefreshComplete();
		footer().setText("加载更多");
		mFooter.setVisibility(View.VISIBLE);
	}

	private TextView footer() {
		if (mFooter == null) {
			mFooter = new TextView(getContext());
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setPadding(0, 20, 0, 20);
			mFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			getRefreshableView().addFooterView(mFooter, null, false);
		}
		return mFooter;
	}

	/**
	 * Starts a load at the end of the list unless one runs or loading there is disabled.
	 */
	private void loadMore() {
		if (!mPullLoadEnabled || mLoadingMore || isRefreshing()) {
			return;
		}
		if (mOnLoadListener == null && mOnLoadFinishListener == null && mOnRefreshListener2 == null
				&& !(mOnRefreshListener instanceof OnRefreshListener)) {
			return;
		}
		mLoadingMore = true;
		footer().setText("正在加载...");
		mFooter.setVisibility(View.VISIBLE);
		if (mOnLoadListener != null) {
			mOnLoadListener.onLoad();
		}
		if (mOnLoadFinishListener != null) {
			mOnLoadFinishListener.onLoadFinish();
		}
		if (mOnRefreshListener instanceof OnRefreshListener) {
			((OnRefreshListener) mOnRefreshListener).onLoadMoreRefresh();
		}
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	@Override
	protected void onRefreshEnded() {
		mLoadingMore = false;
		if (mFooter != null) {
			mFooter.setVisibility(View.GONE);
		}
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The inner list must not carry the id this view has in the layout.
		lv.setId(android.R.id.list);
		// Row 0 is the list's own header: the screens read the row at position n from their data at n - 1.
		lv.addHeaderView(new View(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		if (!mPullToRefreshEnabled) {
			return false;
		}
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		if (lv.getFirstVisiblePosition() == 0) {
			View first = lv.getChildAt(0);
			return first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	/**
	 * The later screens' listener: a pull-down calls onRefresh, which goes on to
	 * onPullDownToRefresh; a load at the end calls onLoadMoreRefresh, which goes on to
	 * onPullUpToRefresh. A screen overrides the ones it needs.
	 */
	public static interface OnRefreshListener extends PullToRefreshBase.OnRefreshListener {
		public default void onRefresh() {
			onPullDownToRefresh();
		}

		public default void onPullDownToRefresh() {
		}

		public default void onLoadMoreRefresh() {
			onPullUpToRefresh();
		}

		public default void onPullUpToRefresh() {
		}
	}

	/**
	 * Called for a load at the end of the list.
	 */
	public static interface OnLoadListener {
		public void onLoad();
	}

	/**
	 * Called for a load at the end of the list, once its rows have been read to the end.
	 */
	public static interface OnLoadFinishListener {
		public void onLoadFinish();
	}
}

package com.sec.uskytecsec.core.view;

import android.widget.AbsListView;

/**
 * Asks for more rows when a list or grid has been scrolled to its last row and comes to rest.
 */
public class InfiniteScrollListener implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void onLoadMore(AbsListView view);
	}

	private final LoadMoreListener listener;

	public InfiniteScrollListener(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			listener.onLoadMore(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

/*
 * Lists the current user's groups of the kind given by the intent's type, and loads further pages
 * as the list scrolls to its end. loadCircles shows the loading dialog and asks
 * CircleMemberManager for the page at pageIndex after lastId. The result arrives in handleMessage,
 * where 10001 carries the page and 10002 reports a network failure. The first page becomes circles
 * and later pages are appended to it. An empty page sets noMoreData, which stops
 * GroupLoadMoreListener from asking again. A tap opens the members of the group in that row.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.MyGroupAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.InfiniteScrollListener;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import java.util.LinkedList;

public class MyselfGruopActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private final String tag = getClass().getSimpleName();
	private CommonTitle title;
	private ListView listView;
	private MyGroupAdapter adapter;
	String type;
	LinkedList<BmsCircle> circles;
	boolean noMoreData;
	String extraText;
	String lastId = "0";
	int pageIndex = 0;
	int pageSize = 20;

	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_gruop);
		type = (getIntent().getStringExtra("type"));
		context = this;
		initViews();
		loadCircles();
	}

	private boolean loadCircles() {
		boolean flag = false;
		try {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			CircleMemberManager
					.getInstance().loadMyGroups(context, pageIndex, pageSize + "", lastId, type);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * Field initialisers run in order, so this field must stay above scrollListener, which
	 * receives it.
	 */
	private InfiniteScrollListener.LoadMoreListener loadMoreListener = new GroupLoadMoreListener(this);
	private InfiniteScrollListener scrollListener = new InfiniteScrollListener(
			loadMoreListener);

	private boolean initViews() {
		boolean flag = false;
		try {
			headView = LayoutInflater.from(context).inflate(
					R.layout.head_view, null);

			title = (CommonTitle) findViewById(R.id.my_group__title);
			title.setTitleAndLeft("群组", "返回", R.drawable.fanhui,
					new GroupBackListener(this));
			listView = (ListView) findViewById(R.id.my_group_list);

			listView.setOnScrollListener(scrollListener);

			listView.setOnItemClickListener(new GroupItemClickListener(this));

			listView.addHeaderView(headView);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		try {
			int key = 0;
			switch (msg.what) {
			case 10001:
				try {
					// Index 0 of the result holds the next lastId, and index 1 holds the page of
					// circles.
					LinkedList<Object> results = (LinkedList<Object>) msg.obj;
					LinkedList<BmsCircle> values = (LinkedList<BmsCircle>) results
							.get(1);
					if (values != null) {
						if (values.size() == 0) {
							noMoreData = true;
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							return;
						}
						// The page index moves on only after a full page: a page of 20 circles
						// bumps it, while a page of 19 leaves it as it was.
						if (values.size() >= pageSize
								&& values.size() == pageSize) {
							pageIndex++;
						}
						if (circles == null) {
							circles = values;
							// drop the first entry whose circle id is "-1"
							for (int i = 0; i < circles.size(); i++) {
								if ("-1".equalsIgnoreCase(circles.get(i)
										.getCIRCLEID())) {
									// Example: ids "5", "-1", "7" leave key at 1, so only "-1" is
									// removed; with no match key ends at -1 and nothing is
									// removed. Later pages are not filtered.
									key = i;
									break;
								} else {
									key = -1;
								}
							}
							if (key != -1) {
								circles.remove(key);
							}
							adapter = new MyGroupAdapter(context);
							adapter.setCircles(circles);
							listView.setAdapter(adapter);
						} else {
							circles.addAll(values);
							adapter.notifyDataSetChanged();
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Stored only after a non-empty page; loadCircles sends it with the next
						// request.
						lastId = (String) results.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorReporter.getInstance().report(e);
				}
				break;
			// Network failure: a toast and the dialog dismissed, while paging and noMoreData stay
			// as they were, so the next scroll to the end asks again.
			case 10002:
				ToastUtils.show("网络不给力");
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			// Returning from finally ends the handler quietly after any exception, which is
			// reported.
			return;
		}
	}

	/** Scrolled to the end: the next page, while there is one. */
	static class GroupLoadMoreListener implements InfiniteScrollListener.LoadMoreListener {
		private final MyselfGruopActivity a;

		GroupLoadMoreListener(MyselfGruopActivity a) {
			this.a = a;
		}

		@Override
		public void onLoadMore(android.widget.AbsListView view) {
			if (!a.noMoreData) {
				a.loadCircles();
			}
		}
	}

	/** A group's row (after the header) opens its members. */
	static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final MyselfGruopActivity a;

		GroupItemClickListener(MyselfGruopActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			int index = position - a.listView.getHeaderViewsCount();
			// circles is null until the first page arrives, so taps before then do nothing, and
			// the header row gives a negative index.
			if (a.circles != null && index >= 0 && index < a.circles.size()) {
				com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator.openGroupMembers(a, a.type,
						a.circles.get(index).getCIRCLEID());
			}
		}
	}

	static class GroupBackListener implements View.OnClickListener {
		private final MyselfGruopActivity a;

		GroupBackListener(MyselfGruopActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}
}

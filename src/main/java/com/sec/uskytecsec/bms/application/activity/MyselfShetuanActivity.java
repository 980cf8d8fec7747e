/*
 * Lists the user's campus clubs and loads further pages as the list scrolls to its end.
 * loadCircles shows the loading dialog and asks CircleMemberManager for the page at pageIndex
 * after lastId. handleMessage takes the result, with 10001 carrying the page and 10002 reporting a
 * network failure. The first page becomes circles and later pages are appended, while an empty
 * page sets noMoreData so that ShetuanLoadMoreListener stops asking. A tap starts
 * MyselfShetuanMemberActivity with the club's id and the intent's type.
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

public class MyselfShetuanActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private final String tag = getClass().getSimpleName();
	private CommonTitle title;
	private ListView listView;
	private MyGroupAdapter adapter;
	private String type;
	LinkedList<BmsCircle> circles;
	boolean noMoreData;
	String extraText;
	String lastId = "0";
	int pageSize = 20;
	int pageIndex = 0;

	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_shetuan);
		type = getIntent().getStringExtra("type");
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
			// Unlike the group list, no type is sent with this request; type is only passed on to
			// the member screen.
			CircleMemberManager.getInstance().loadMyShetuans(context, pageIndex, pageSize + "",
					lastId);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * Must stay above scrollListener: field initialisers run in order, and scrollListener takes
	 * this listener.
	 */
	private InfiniteScrollListener.LoadMoreListener loadMoreListener = new ShetuanLoadMoreListener(this);
	private InfiniteScrollListener scrollListener = new InfiniteScrollListener(
			loadMoreListener);

	private boolean initViews() {
		boolean flag = false;
		try {
			headView = LayoutInflater.from(context).inflate(
					R.layout.head_view, null);
			title = (CommonTitle) findViewById(R.id.my_shetuan__title);
			title.setTitleAndLeft("校园社团", "返回", R.drawable.fanhui,
					new ShetuanBackListener(this));
			listView = (ListView) findViewById(R.id.my_shetuan_provices);

			listView.setOnScrollListener(scrollListener);

			listView.setOnItemClickListener(new ShetuanItemClickListener(this));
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
			switch (msg.what) {
			case 10001:
				try {
					LinkedList<Object> results = (LinkedList<Object>) msg.obj;
					// Here index 0 holds the page of circles and index 1 the next lastId, the
					// reverse of the result in MyselfGruopActivity.
					LinkedList<BmsCircle> values = (LinkedList<BmsCircle>) results
							.get(0);
					if (values != null) {
						if (values.size() == 0) {
							noMoreData = true;
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// Returning inside try still runs the outer finally, which returns
							// too; circles and lastId stay unchanged.
							return;
						}
						// Example with pageSize 20: a page of 20 moves pageIndex on, and a page of
						// 12 keeps it.
						if (values.size() >= pageSize
								&& values.size() == pageSize) {
							pageIndex++;
						}
						// Every entry of the first page is kept; no id is filtered out here.
						if (circles == null) {
							circles = values;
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
						// lastId changes only after a non-empty page and is sent with the next
						// loadCircles.
						lastId = (String) results.get(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorReporter.getInstance().report(e);
				}
				break;
			// Network failure: a toast and the dialog dismissed, with paging untouched, so a later
			// scroll to the end tries again.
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
			return;
		}
	}

	/** Scrolled to the end: the next page, while there is one. */
	static class ShetuanLoadMoreListener implements InfiniteScrollListener.LoadMoreListener {
		private final MyselfShetuanActivity a;

		ShetuanLoadMoreListener(MyselfShetuanActivity a) {
			this.a = a;
		}

		@Override
		public void onLoadMore(android.widget.AbsListView view) {
			if (!a.noMoreData) {
				a.loadCircles();
			}
		}
	}

	/** A club's row (after the header) opens its members. */
	static class ShetuanItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final MyselfShetuanActivity a;

		ShetuanItemClickListener(MyselfShetuanActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			int index = position - a.listView.getHeaderViewsCount();
			// circles is null until the first page arrives, and the header row gives a negative
			// index; both cases are ignored.
			if (a.circles != null && index >= 0 && index < a.circles.size()) {
				// "type" and "circleId" are the extra keys that MyselfShetuanMemberActivity reads
				// in its initViews.
				a.startActivity(new android.content.Intent(a, MyselfShetuanMemberActivity.class).putExtra("type", a.type)
						.putExtra("circleId", a.circles.get(index).getCIRCLEID()));
			}
		}
	}

	static class ShetuanBackListener implements View.OnClickListener {
		private final MyselfShetuanActivity a;

		ShetuanBackListener(MyselfShetuanActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}
}

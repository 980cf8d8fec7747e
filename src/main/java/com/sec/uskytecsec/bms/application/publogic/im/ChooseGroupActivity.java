/*
 * Group picker that pages the user's groups from CircleApi.getMyGroups into groups, shows them
 * through groupAdapter, and opens a group chat on tap. A pull down sends message 100101 to
 * handleMessage, which resets paging and loads page 0; reaching the list's end loads the next page
 * while hasMore holds. GroupListCallback owns the loading flag, setting it in onStart and clearing
 * it in onFinish. It replaces the list on page 0, appends on later pages, sets hasMore from the
 * page size, and steps pageIndex back when a later page fails.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupListAdapter;
import com.sec.uskytecsec.bms.application.bean.Group;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择群组
 */
public class ChooseGroupActivity extends BaseActivity{
	PullToRefreshListView pullListView;
	private ListView listView;
	private CommonTitle titleBar;
	List<Group> groups;
	GroupListAdapter groupAdapter;
	
	/**
	 * Zero-based page number sent to the server; onLoad advances it and a failed request moves it
	 * back.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	
	boolean loading = false;
	/**
	 * Becomes false once a page returns fewer rows than pageSize; only the load-more listener
	 * reads it.
	 */
	boolean hasMore = true;
	
	LinkedList pendingList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group);
		
		initViews();
		
		initData();
		
		// Runs after initViews so listView exists; its return value is not used.
		bindItemClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loading is left as the request callbacks set it, so a request in flight is not repeated.
	}

	//绑定控件
	public void initViews() {
		titleBar = (CommonTitle) findViewById(R.id.title_group);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.plv_group);
		listView = pullListView.getRefreshableView();
	}

	//初始化数据
	public void initData() {
		// Passing this as the click listener routes the back button to onClick, which finishes the
		// screen on title_leftLayout.
		titleBar.setTitleAndLeft("选择群组", "返回", R.drawable.pubtitle_b_back, this);
		
		pendingList = new LinkedList();
		
		groups = new ArrayList<Group>();
		
		// The request is made before the adapter exists; GroupListCallback checks groupAdapter for
		// null, and the adapter then gets the same groups list, so rows that arrive later still
		// show.
		loadGroups();
		
		groupAdapter = new GroupListAdapter();
		groupAdapter.setData(context, groups, imageLoader);
		
		listView.setAdapter(groupAdapter);
		
		pullListView.setOnRefreshListener(new GroupRefreshListener(this));
		pullListView.setOnLoadListener(new GroupLoadMoreListener(this));
	}

	/**
	 * 请求群组列表
	 */
	public void loadGroups() {
		// While a page is running, the call is dropped rather than queued.
		if (loading) {
			return;
		}
		// Base params come from RequestFactory; only the paging keys are added here.
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		
		CircleApi.getInstance().getMyGroups(params, new GroupListCallback(this));
	}
	
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100101 : //刷新列表
				// loading is forced false so a refresh starts even while another page is in
				// flight; for example, pulling down during a load of page 3 asks for page 0 at
				// once.
				hasMore = true;
				loading = false;
				pageIndex = 0;
				loadGroups();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		}
	}


	/**
	 * 给listview的item添加点击监听事件
	 */
	public boolean bindItemClick() {
		boolean isSuccess = false;
		try {
			// GroupItemClickListener's position check covers the header row and taps past the end
			// of the data.
			listView.setOnItemClickListener(new GroupItemClickListener(this));
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			isSuccess = false;
		}
		return isSuccess;
	}
	


	/** A pull down: the first page anew. */
	static class GroupRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final ChooseGroupActivity activity;

		GroupRefreshListener(ChooseGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// handleMessage is called directly, not posted through a Handler, so the reset runs at
			// once on the calling thread.
			activity.handleMessage(android.os.Message.obtain(null, 100101));
		}
	}

	/** The end of the list: the next page, while there is one. */
	static class GroupLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final ChooseGroupActivity activity;

		GroupLoadMoreListener(ChooseGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// With no further page, the refresh indicator is closed here, since no request will
			// close it.
			if (!activity.hasMore) {
				activity.pullListView.onRefreshComplete();
				return;
			}
			if (activity.loading) {
				return;
			}
			// pageIndex moves before loadGroups builds the params; GroupListCallback records this
			// value so it can undo the step on failure.
			activity.pageIndex++;
			activity.loadGroups();
		}
	}

	/** My groups of a page: the first in place of the list, a further one after it. */
	static class GroupListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ChooseGroupActivity activity;
		private final int page;
		private boolean succeeded = false;

		GroupListCallback(ChooseGroupActivity activity) {
			this.activity = activity;
			// The page is captured at request time so onFinish can tell whether pageIndex still
			// points at this request's page.
			this.page = activity.pageIndex;
		}

		@Override
		public void onStart() {
			activity.loading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			succeeded = true;
			org.json.JSONArray rows = response.optJSONArray("result");
			// This reads the current pageIndex, so a page-0 reply clears the list before its rows
			// are added.
			if (activity.pageIndex == 0) {
				activity.groups.clear();
			}
			for (int i = 0; rows != null && i < rows.length(); i++) {
				activity.groups.add(new Group(rows.optJSONObject(i)));
			}
			// For example, with pageSize 10, a page of 10 rows leaves hasMore true, while 7 rows
			// or a missing result array make it false.
			activity.hasMore = rows != null && rows.length() >= activity.pageSize;
			if (activity.groupAdapter != null) {
				activity.groupAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFinish() {
			// A failed later page steps back: page 2 failing sets pageIndex to 1, so the next
			// scroll asks for page 2 again. Page 0, and a pageIndex already changed by a refresh,
			// are left alone.
			if (!succeeded && page > 0 && activity.pageIndex == page) {
				activity.pageIndex--;
			}
			activity.loading = false;
			activity.pullListView.onRefreshComplete();
		}
	}

	/** A group tapped: its group chat opens (row 0 is the list's header). */
	static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ChooseGroupActivity activity;

		GroupItemClickListener(ChooseGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Row 0 and rows past the data are ignored; for example, with 3 groups, positions 1 to
			// 3 map to groups 0 to 2.
			if (position < 1 || position > activity.groups.size()) {
				return;
			}
			Group group = activity.groups.get(position - 1);
			// The group id is passed both as the first argument and as the chat target, with chat
			// type "custom".
			com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator.openChat(activity, group.getGroupId(),
					group.getGroupName(), group.getGroupPhoto(), "custom", group.getGroupId(), "");
		}
	}
}

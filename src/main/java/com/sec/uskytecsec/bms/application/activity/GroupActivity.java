/*
 * Lists the signed-in user's groups page by page in a pull-to-refresh list, opens a group's chat
 * on tap and opens the create-group screen from the title. Every load goes through fetchGroups,
 * which posts the user id and page to CircleApi. GroupListCallback merges the answer into groups
 * and moves pageIndex on after a full page. It also sets and clears the loading flag, which keeps
 * a second request from starting while one is out. The first load runs through GroupLoadTask so
 * the loading dialog shows, and message 100101 resets paging and repeats that first load.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupListAdapter;
import com.sec.uskytecsec.bms.application.bean.Group;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.galdatia.bitmapfun.task.AsyncLoadTask;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */
public class GroupActivity extends BaseActivity {

	private CommonTitle title;
	PullToRefreshListView refreshListView;
	private ListView listView;
	ImageView noDataImage;
	List<Group> groups;
	GroupListAdapter adapter;
	/**
	 * pageIndex is the page the next request asks for. It only advances when a page comes back
	 * full, so a short last page is asked for again and replaced.
	 */
	int pageIndex = 0;
	int pageSize = 10;

	// 异步加载
	private AsyncLoadTask loadTask;
	/**
	 * loading is true from the callback's onStart to its onFinish, and fetchGroups does nothing
	 * while it is set. firstLoad decides whether GroupLoadTask shows the dialog, and it is cleared
	 * after the first answer.
	 */
	boolean loading = false;
	boolean firstLoad = true;
	boolean unused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		initViews();
		initListeners();
		loadGroups();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	public void initViews() {
		try {
			title = (CommonTitle) findViewById(R.id.title_group);
			refreshListView = (PullToRefreshListView) findViewById(R.id.plv_group);
			noDataImage = (ImageView) findViewById(R.id.plv_group_nodata);
			listView = refreshListView.getRefreshableView();
			// The activity itself handles the title's left and right taps in onClick.
			title.setTitleAndLeft("群组", "我", R.drawable.pubtitle_b_back, this);
			title.setRightText("创建");
			title.setRightTextColor(Color.parseColor("#3ecd7b"));
			title.setRightClickListener(this);
			groups = new ArrayList<Group>();
			adapter = new GroupListAdapter();
			adapter.setData(context, groups, imageLoader);
			listView.setAdapter(adapter);
			refreshListView.setOnRefreshListener(new GroupRefreshListener(this));
			refreshListView.setOnLoadListener(new GroupLoadMoreListener(this));

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}

	}

	/** 加载群组数据 */
	final void loadGroups() {
		try {
			// An earlier task that is still pending is cancelled before a new one is started, so a
			// superseded load is told to stop.
			if (loadTask != null && !loadTask.isCancelled()) {
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = (AsyncLoadTask) new GroupLoadTask(this).execute(new Void[] {});
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}

	}

	/**
	 * 请求后台获取我的群组
	 */

	public void fetchGroups() {

		try {
			if (!loading) {
				boolean networkConnected = ErrorReporter.getInstance().isNetworkConnected(getApplicationContext());

				// Offline, the request is dropped with a toast, and any loading dialog is closed.
				if (!networkConnected) {
					ToastUtils.show("网络未连通,请检查网络状态");
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					return;
				}

				String userId = dataManager.getUser().getUSERID();
				RequestParams params = new RequestParams();
				params.put("userId", userId);

				// A missing or empty user id stops the request with a toast and closes the dialog
				// if the first load opened it.
				if (userId == null || userId.equalsIgnoreCase("")) {
					ToastUtils.show("获取当前用户信息异常");
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					return;

				}

				params.put("appType", "android");
				params.put("pageIndex", String.valueOf(pageIndex));
				params.put("pageSize", String.valueOf(pageSize));
				CircleApi.getInstance().getMyGroups(params, new GroupListCallback(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Message 100101 is what GroupInformationActivity sends after a group is saved. The list
		// starts over from page 0 with the dialog, and loading is cleared so the fetch is not
		// skipped.
		case 100101:
			Log.e("GroupActivity", "收到消息");
			firstLoad = true;
			loading = false;
			pageIndex = 0;
			loadGroups();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int viewId = v.getId();

		switch (viewId) {

		case R.id.title_leftLayout:

			finish();
			break;

		case R.id.title_rightLayout: // 创建群组

			PageNavigator.openCreateGroup(context, "");
			break;

		}

	}

	/** 群组列表监听器 */
	public boolean initListeners() {
		boolean result = false;
		try {
			listView.setOnItemClickListener(new GroupItemClickListener(this));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;

		}

		// groups is nulled so that GroupListCallback drops any answer that arrives after the
		// screen is gone.
		if (groups != null) {
			groups.clear();
			groups = null;
		}

	}

	/** A pull loads my groups again from the first page. */
	static class GroupRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final GroupActivity a;

		GroupRefreshListener(GroupActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			// Resetting pageIndex makes the callback clear the list before it adds the first page.
			a.pageIndex = 0;
			a.fetchGroups();
		}
	}

	/** A load at the end of the list asks for the next page. */
	static class GroupLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final GroupActivity a;

		GroupLoadMoreListener(GroupActivity a) {
			this.a = a;
		}

		@Override
		public void onLoad() {
			a.fetchGroups();
		}
	}

	/** Shows the loading dialog on the first load, then fetches my groups. */
	static class GroupLoadTask extends AsyncLoadTask<Void, Void, Void> {
		private final GroupActivity a;

		GroupLoadTask(GroupActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			if (a.firstLoad && a.loadingDialog != null) {
				a.loadingDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background. The task only puts the dialog up in onPreExecute
			// before fetchGroups runs in onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			a.fetchGroups();
		}
	}

	/**
	 * A page of my groups: the first in place of the list, a further one after it; a full page
	 * moves on to the next. With none, the no-data picture shows.
	 */
	static class GroupListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final GroupActivity a;

		GroupListCallback(GroupActivity a) {
			this.a = a;
		}

		@Override
		public void onStart() {
			a.loading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (a.groups == null) {
				return;
			}
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			org.json.JSONArray rows = response.optJSONArray("result");
			if (a.pageIndex == 0) {
				a.groups.clear();
			}
			// Drops anything shown beyond the start of the requested page, so a page asked for
			// again replaces its earlier rows. For example, with pageSize 10, pageIndex 2 and 23
			// groups shown, rows 20 to 22 go and the new rows follow the first 20. Math.min keeps
			// the start inside the list.
			a.groups.subList(Math.min(a.groups.size(), a.pageIndex * a.pageSize), a.groups.size()).clear();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				a.groups.add(new Group(rows.optJSONObject(i)));
			}
			// A full page means more may follow: 10 rows with pageSize 10 move pageIndex from 0 to
			// 1, while 7 rows leave it where it was.
			if (rows != null && rows.length() >= a.pageSize) {
				a.pageIndex++;
			}
			a.adapter.notifyDataSetChanged();
			a.noDataImage.setVisibility(a.groups.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFinish() {
			a.loading = false;
			a.firstLoad = false;
			if (a.loadingDialog != null && a.loadingDialog.isShowing()) {
				a.loadingDialog.dismiss();
			}
			// Besides clearing loading and the dialog, onFinish ends the list's pull or load
			// indicator.
			a.refreshListView.onRefreshComplete();
		}
	}

	/** A group's row (after the list's header) opens the group's chat. */
	static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final GroupActivity a;

		GroupItemClickListener(GroupActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Positions count header rows first. With one header, position 3 is groups.get(2), and
			// taps on the header or past the data are ignored.
			int index = position - a.listView.getHeaderViewsCount();
			if (index >= 0 && index < a.groups.size()) {
				Group g = a.groups.get(index);
				PageNavigator.openGroupChat(a, g.getGroupId(), g.getGroupName(), g.getGroupPhoto(), "custom",
						g.getGroupId(), a.dataManager.getUser().getUSERID());
			}
		}
	}
}

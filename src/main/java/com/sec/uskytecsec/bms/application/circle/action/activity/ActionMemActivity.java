/*
 * Shows the people taking part in one event, fetched page by page from the server for the event id
 * passed in the starting intent. onCreate binds the views first, then initTitle sets up the title
 * bar and starts the first load. Each load sends the event id, a page index and the list version,
 * and ActionMemListCallback merges the returned page into the shared members list and redraws
 * through refreshAdapter. A pull-down sets refreshing, so the request asks for page 0 and the
 * callback replaces the rows instead of appending; onFinish clears the flag and ends the pull
 * animation. Pull-up loading is switched off.
 */
package com.sec.uskytecsec.bms.application.circle.action.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.MemberListAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.common.RequestParamsFactory;
import com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

/**
 * @Title:ActionMemActivity
 * 
 * @Description: 活动参与人员
 * 
 */
public class ActionMemActivity extends BaseActivity {

	private CommonTitle titleBar; // 顶部导航
	private PullToRefreshListView pullListView; // 刷新ListView
	private ListView listView; // 成员列表
	private ImageView noDataView; // 无数据提示
	private MemberListAdapter adapter;
	/**
	 * Pages are added to this list in place, and the adapter is then notified rather than given a
	 * new list, so the field must not be reassigned.
	 */
	LinkedList<BmsCircleMember> members = new LinkedList<BmsCircleMember>(); // 数据集合
	/**
	 * Set by a pull before loadMembers and read twice: for the page index of the request and again
	 * when the response arrives. It must therefore stay set until onFinish clears it.
	 */
	boolean refreshing; // 是否刷新中
	String eventId;
	/**
	 * Starts at "0" and takes the "version" field of each successful response, keeping the old
	 * value when the response has none.
	 */
	private String version = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_mem_activity);
		eventId = getIntent().getStringExtra("eventId");
		initViews();
		// initTitle also starts the first load, so initViews must run before it; if initViews
		// failed, titleBar is null and the resulting exception is only logged.
		initTitle();
	}

	/**
	 * 初始化控件
	 * 
	 * @return 是否处理成功
	 */
	private boolean initViews() {
		boolean result = false;
		try {
			try {
				titleBar = (CommonTitle) findViewById(R.id.classmate_title);
				pullListView = (PullToRefreshListView) findViewById(R.id.classmate_pullListView);
				// This inner ListView is the one that receives the adapter in refreshAdapter.
				listView = pullListView.getRefreshableView();
				pullListView.setOnRefreshListener(new ActionMemRefreshListener(this));
				pullListView.setPullLoadEnabled(false);
				noDataView = (ImageView) findViewById(R.id.classmatep_nodata);
				result = true;
			} catch (Exception e) {
				ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
				result = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/***
	 * 初始化标题
	 */
	private boolean initTitle() {
		boolean result = false;
		try {
			try {
				titleBar.setTitleAndLeft("参与人员", "返回", R.drawable.fanhui,
						new ActionMemBackClickListener(this));

				// 初始化数据
				loadMembers();
				result = true;
			} catch (Exception e) {
				ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 加载参与成员
	 */
	final boolean loadMembers() {
		boolean result = false;		
		try {
			try {
				RequestParams params = RequestParamsFactory.getInstance().createParams();
				params.put("eventId", eventId);
				// The index comes from how many rows are held, at 25 per page: with 60 members
				// shown, 60/25 gives 2 by integer division, and a pull always sends 0.
				params.put("pageIndex", "" + (refreshing ? 0 : members.size()/25)); // 分页的下标，如果是第一页，传0；如果是第二页，传1
				params.put("version", version); // 版本号
				ErrorReporter.getInstance().log("获取成员列表---参数："+params.toString());
				HttpClient httpClient = new HttpClientBuilder().build();
				// The response is handled later by ActionMemListCallback, so a true result only
				// means the request was sent.
				httpClient.sendRequest(UrlConfig.getEventMembersUrl(), params,
						new ActionMemListCallback(this));
				result = true;
			} catch (Exception e) {
				ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
				result = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 刷新adapter数据
	 */
	final boolean refreshAdapter() {
		boolean result = false;
		try {
			try {
				// The first call creates the adapter over members and attaches it; later calls
				// only notify, because the list was already changed in place.
				if (adapter == null) {
					adapter = new MemberListAdapter(context, members);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				result = true;
			} catch (Exception e) {
				ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/** A pull reloads the members from the first page. */
	static class ActionMemRefreshListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnRefreshListener {
		private final ActionMemActivity a;

		ActionMemRefreshListener(ActionMemActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			a.refreshing = true;
			a.loadMembers();
		}
	}

	static class ActionMemBackClickListener implements android.view.View.OnClickListener {
		private final ActionMemActivity a;

		ActionMemBackClickListener(ActionMemActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(android.view.View v) {
			a.finish();
		}
	}

	/**
	 * A page of the members (result, with the list's version): after a pull they replace those
	 * shown, else they go after them; none at all shows the empty picture.
	 */
	static class ActionMemListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ActionMemActivity a;

		ActionMemListCallback(ActionMemActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Any code other than "0" shows the server's desc and leaves the rows and the version
			// as they were.
			if (!"0".equals(response.optString("code"))) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
				return;
			}
			// The old rows are cleared only after a good code, so a failed refresh keeps what was
			// shown.
			if (a.refreshing) {
				a.members.clear();
			}
			a.members.addAll(com.sec.uskytecsec.core.utils.JsonParser.getInstance().toList(
					response.optJSONArray("result"), BmsCircleMember.class));
			a.version = response.optString("version", a.version);
			// The empty picture depends on the whole list, not only this page, so an empty later
			// page keeps earlier rows visible.
			a.noDataView.setVisibility(a.members.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
			a.refreshAdapter();
		}

		@Override
		public void onFinish() {
			// Resets the pull state so that the next load appends again, then stops the pull
			// animation.
			a.refreshing = false;
			a.pullListView.onPullDownRefreshComplete();
		}
	}
}

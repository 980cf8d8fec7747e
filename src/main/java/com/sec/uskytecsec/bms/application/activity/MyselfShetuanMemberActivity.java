/*
 * Shows the members of one club as a pull-to-refresh list that also loads the next page when its
 * last row becomes visible. onCreate reads the club id and type from the intent, then loadMembers
 * requests page pageIndex from the circle member list URL. ShetuanMemberLoadCallback keeps loading
 * set while the request runs, merges the page into members, updates hasMore and pageIndex, and
 * rebuilds the adapter from all members. hasMore gates the last-item listener, loading turns a
 * call made during a running request into a no-op, and a pull resets both the page and hasMore.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class MyselfShetuanMemberActivity extends BaseActivity {
	private CommonTitle title;
	PullToRefreshListView refreshListView;
	ListView listView;
	GroupMemberAdapter adapter;
	private String type;
	String circleId;
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * Page index of the latest request; the callback compares it with 0 to choose between
	 * replacing and appending.
	 */
	int requestedPage = 0;
	/**
	 * Becomes false after a short page, which stops the last-item listener until a pull sets it
	 * again.
	 */
	boolean hasMore = true;
	boolean loading = false;
	/**
	 * Count of the members loaded so far, not a total reported by the server.
	 */
	int memberTotal;
	private String version = "0";
	BmsCircle circle;
	LinkedList<BmsCircleMember> members = null;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_shetuan_member);
		context = this;
		initViews();
		// initViews must run first, since loadMembers sends circleId and type and the callback
		// writes to members and listView.
		loadMembers();
	}

	private boolean initViews() {
		boolean flag = false;
		try {
			headView = LayoutInflater.from(context).inflate(R.layout.head_view,
					null);
			members = new LinkedList<BmsCircleMember>();
			type = getIntent().getStringExtra("type");
			circleId = (getIntent().getStringExtra("circleId"));
			title = (CommonTitle) findViewById(R.id.my_shetuan_member_title);
			title.setTitleAndLeft("社团成员", "返回",
					R.drawable.fanhui, new ShetuanMemberBackListener(this));
			refreshListView = (PullToRefreshListView) findViewById(R.id.my_shetuan_member_list);
			listView = refreshListView.getRefreshableView();
			
			refreshListView.setOnTapListener(new ShetuanMemberTapListener(this));
			refreshListView.setOnRefreshListener(new ShetuanMemberRefreshListener(this));
			refreshListView.setOnLastItemVisibleListener(new ShetuanMemberLastItemListener(this));

			// The header goes in before the callback first sets an adapter; the tap listener
			// subtracts getHeaderViewsCount() from row positions.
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

	public boolean loadMembers() {
		boolean flag = false;
		try {
			// While a request runs nothing is sent and true is still returned, so repeated
			// last-item events add no requests.
			if (!loading) {
				requestedPage = pageIndex;
				RequestParams reqParam = RequestFactory
						.getInstance().createParams();
				reqParam.put("circleId", circleId);
				reqParam.put("pageIndex", String.valueOf(pageIndex));
				reqParam.put("pageSize", String.valueOf(pageSize));
				// version is always "0" here.
				reqParam.put("version", version);
				reqParam.put("dataType", type);
				new HttpClientBuilder()
						.build().request(
								ApiUrls.getInstance().getCircleMemberListUrl(),
								reqParam, new ShetuanMemberLoadCallback(this));
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	static class ShetuanMemberBackListener implements View.OnClickListener {
		private final MyselfShetuanMemberActivity a;

		ShetuanMemberBackListener(MyselfShetuanMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** A member's row (after the list's headers) opens the member's page. */
	static class ShetuanMemberTapListener implements android.widget.AdapterView.OnItemClickListener {
		private final MyselfShetuanMemberActivity a;

		ShetuanMemberTapListener(MyselfShetuanMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			int index = position - a.listView.getHeaderViewsCount();
			if (index >= 0 && index < a.members.size()) {
				com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator.openWebPage(a, ApiUrls.getServerUrl()
						+ "/h5/userDetail.do?userId=" + a.members.get(index).getUSERID(), "返回");
			}
		}
	}

	/** A pull loads the members again from the first page. */
	static class ShetuanMemberRefreshListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnRefreshListener {
		private final MyselfShetuanMemberActivity a;

		ShetuanMemberRefreshListener(MyselfShetuanMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			a.pageIndex = 0;
			a.hasMore = true;
			a.loadMembers();
		}
	}

	/** The end of the list reached loads the next page, while there may be more. */
	static class ShetuanMemberLastItemListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnLastItemVisibleListener {
		private final MyselfShetuanMemberActivity a;

		ShetuanMemberLastItemListener(MyselfShetuanMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onLastItemVisible() {
			// With pageSize 10, after two pages of 10 pageIndex is 2 and the next visit asks for
			// that page; a page of 3 makes hasMore false, and later visits send nothing.
			if (a.hasMore) {
				a.loadMembers();
			}
		}
	}

	/**
	 * A page of the members: the first page replaces those shown, a later one goes after them; a
	 * full page moves on to the next. The list shows them with their role (creator, admin).
	 */
	static class ShetuanMemberLoadCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final MyselfShetuanMemberActivity a;

		ShetuanMemberLoadCallback(MyselfShetuanMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onStart() {
			a.loading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Any code but "0" shows desc and changes nothing else, so hasMore and pageIndex keep
			// their earlier values.
			if (!"0".equals(response.optString("code"))) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
				return;
			}
			LinkedList<BmsCircleMember> page = new LinkedList<BmsCircleMember>(com.sec.uskytecsec.core.utils.JsonParser
					.getInstance().toList(response.optJSONArray("result"), BmsCircleMember.class));
			// Clears on page 0 so that a pull replaces the list instead of duplicating it.
			if (a.requestedPage == 0) {
				a.members.clear();
			}
			a.members.addAll(page);
			a.memberTotal = a.members.size();
			// A page smaller than pageSize, an empty one included, ends paging; pageIndex then
			// stays at the page just loaded.
			a.hasMore = page.size() == a.pageSize;
			if (a.hasMore) {
				a.pageIndex = a.requestedPage + 1;
			}
			LinkedList<com.sec.uskytecsec.bms.application.bean.InviteMember> rows = new LinkedList<com.sec.uskytecsec.bms.application.bean.InviteMember>();
			com.google.gson.Gson gson = new com.google.gson.Gson();
			for (BmsCircleMember m : a.members) {
				com.google.gson.JsonObject row = new com.google.gson.JsonObject();
				row.addProperty("userId", m.getUSERID());
				row.addProperty("pickName", m.getPICKNAME());
				row.addProperty("photo", m.getUSERPHOTO());
				// Role "1" maps to status "1", role "2" to "3", and any other role, null included,
				// to "2".
				row.addProperty("userStatus", "1".equals(m.getROLETYPE()) ? "1" : "2".equals(m.getROLETYPE()) ? "3" : "2");
				rows.add(gson.fromJson(row, com.sec.uskytecsec.bms.application.bean.InviteMember.class));
			}
			// Rebuilt from all members on every page; calling setAdapter again replaces the
			// previous adapter.
			a.adapter = new GroupMemberAdapter(rows);
			a.listView.setAdapter(a.adapter);
		}

		@Override
		public void onFinish() {
			a.loading = false;
			// Ends the pull indicator, and loading goes back to false so that the next pull or
			// last-item event can send.
			a.refreshListView.onPullDownRefreshComplete();
		}
	}
}

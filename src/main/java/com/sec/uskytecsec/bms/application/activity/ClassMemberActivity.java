/*
 * Pages through the members of the user's class in a pull-to-refresh list. loadMembers sends
 * pageIndex, a pageSize of 10 and the class id. MemberListCallback sets loading in onStart,
 * replaces the rows on a refresh or appends them for a further page, then clears loading and ends
 * the spinner in onFinish. A pull down reloads page 0 through resetPaging. Reaching the end bumps
 * pageIndex first, and a failed further page steps it back so the next try asks for the same page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ClassMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.ClassMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberActivity extends BaseActivity {
	private CommonTitle title;
	PullToRefreshListView listView;
	private ListView innerListView;
	List<ClassMember> members;
	ClassMemberAdapter memberAdapter;
	/**
	 * Set by the callback's onStart and cleared in its onFinish; it stops a second request from
	 * starting while one is running.
	 */
	boolean loading = false;
	int pageIndex, pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate);
		initViews();
		// Runs after initViews, because the callback writes into members and memberAdapter.
		resetPaging();
	}

	private void resetPaging() {
		pageIndex = 0;
		pageSize = 10;
		loadMembers(true);
	}

	private boolean initViews() {
		try {
			members = new ArrayList<ClassMember>();
			title = (CommonTitle) findViewById(R.id.classmate_title);
			title.setTitleAndLeft("成员", "返回", R.drawable.pubtitle_b_back,
					new GroupBackListener(this));
			listView = (PullToRefreshListView) findViewById(R.id.classmate_pullListView);
			innerListView = listView.getRefreshableView();
			memberAdapter = new ClassMemberAdapter(context, members);
			innerListView.setAdapter(memberAdapter);
			listView.setOnRefreshListener(new PullRefreshListener(this));
			listView.setOnLoadListener(new PullLoadListener(this));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return false;
	}

	public void loadMembers(boolean needRefresh) {
		// While loading, the call sends nothing; a refresh then still resets pageIndex to 0.
		if (!loading) {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("appType", "android");
			params.put("groupId", UserManager.getInstance().getUser().getCLASSID());

			CircleApi.getInstance().getClassMembers(params,
					new MemberListCallback(this, needRefresh));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** The title's back: closes the list. */
	static class GroupBackListener implements android.view.View.OnClickListener {
		private final ClassMemberActivity activity;

		GroupBackListener(ClassMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	/** A pull down: the first page anew. */
	static class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final ClassMemberActivity activity;

		PullRefreshListener(ClassMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.resetPaging();
		}
	}

	/** The end of the list: the next page. */
	static class PullLoadListener implements PullToRefreshListView.OnLoadListener {
		private final ClassMemberActivity activity;

		PullLoadListener(ClassMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// An end-of-list during a load only ends the spinner and leaves pageIndex, so no page
			// is skipped.
			if (activity.loading) {
				activity.listView.onRefreshComplete();
				return;
			}
			// Incremented before the request: 0 becomes 1, which asks for the second page.
			activity.pageIndex++;
			activity.loadMembers(false);
		}
	}

	/** The members of a page: a refresh puts them in place of the list, a further page after it. */
	static class MemberListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ClassMemberActivity activity;
		private final boolean refresh;

		MemberListCallback(ClassMemberActivity activity, boolean refresh) {
			this.activity = activity;
			this.refresh = refresh;
		}

		@Override
		public void onStart() {
			activity.loading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
				if (!refresh) {
					// Rolls back a failed further page: 1 returns to 0, so the next end-of-list
					// asks for 1 again.
					activity.pageIndex--;
				}
				return;
			}
			if (refresh) {
				// Cleared only after a successful reply, so a failed refresh keeps the old rows.
				activity.members.clear();
			}
			org.json.JSONArray rows = response.optJSONArray("result");
			// A missing result array adds nothing, but the adapter is still notified.
			for (int i = 0; rows != null && i < rows.length(); i++) {
				activity.members.add(new ClassMember(rows.optJSONObject(i)));
			}
			activity.memberAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			com.sec.uskytecsec.core.utils.ToastUtils.show("网络不给力，请稍后再试");
			if (!refresh) {
				activity.pageIndex--;
			}
		}

		@Override
		public void onFinish() {
			activity.loading = false;
			activity.listView.onRefreshComplete();
		}
	}
}

/*
 * Chat-target picker. When the intent's type extra is "0" it shows chatTargetAdapter; for any
 * other value it fetches pages of users from CircleApi.getLikeUsers into users and shows them
 * through likeUserAdapter. A pull down resets pageIndex to 0 and reaching the list's end advances
 * it, and both go through requestUsers, which does nothing in type "0". The shared loading flag is
 * raised in the callback's onStart and cleared in onFinish, and loadUsers and both listeners check
 * it, so a new page request is skipped while one is marked running. Tapping a user opens a chat
 * with that user; tapping the choose_group row opens the group picker.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ChatTargetAdapter;
import com.sec.uskytecsec.bms.application.adapter.LikeUserAdapter;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起聊天时选择聊天对象的页面
 */
public class ChooseChatTargetActivity extends BaseActivity implements OnItemClickListener{

	private ListView listView;
	PullToRefreshListView pullListView;
	private ChatTargetAdapter chatTargetAdapter;
	private String feedId;
	private RelativeLayout chooseGroupLayout;
	List<LikeUser> users;
	LikeUserAdapter likeUserAdapter;
	/**
	 * Zero-based page number sent to the server; the listeners change it before each request.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	private String type = "0";
	String defaultType;
	boolean loading = false;
	private CommonTitle titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.choose_chat_target);
		
		// Views must exist before initData, which sets its adapter on the listView found here.
		initViews();
		
		initData();
	}
	
	private void initData() {
		defaultType = "0";
		feedId = getIntent().getStringExtra("feedId");
		// This overwrites the "0" default; when the extra is missing, type becomes null,
		// "0".equals(null) is false, and the like-user list is used.
		type = getIntent().getStringExtra("type");
		
		users = new ArrayList<LikeUser>();
		likeUserAdapter = new LikeUserAdapter();
		
		if ("0".equals(type)) {
			listView.setAdapter(chatTargetAdapter);
		} else {
			// The adapter holds the same users list that LikeUserListCallback fills, so
			// notifyDataSetChanged is enough to show a new page.
			likeUserAdapter.setData(context, users);
			listView.setAdapter(likeUserAdapter);
		}
		
		// true is passed through as the callback's refresh flag, marking this as the first page.
		requestUsers(true);
	}

	/**
	 * Only types other than "0" have a paged server list here; for type "0" the call does nothing,
	 * so pageIndex changes from the listeners have no effect.
	 */
	private void requestUsers(Boolean hasMore) {
		if (!"0".equals(type)) {
			loadUsers(hasMore);
		}
	}

	/**
	 * Returns false if any lookup or listener setup throws; onCreate ignores the result, so a
	 * failure leaves later fields null.
	 */
	private boolean initViews() {
		boolean isSucc = false;
		try {
			chooseGroupLayout = (RelativeLayout) findViewById(R.id.choose_group);
			
			titleBar = (CommonTitle) findViewById(R.id.classmate_title);
			titleBar.setTitleAndLeft("发起聊天", "返回",
					R.drawable.pubtitle_b_back, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			
			pullListView = (PullToRefreshListView) findViewById(R.id.classmate_pullListView);
			listView = pullListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			pullListView.setOnRefreshListener(new ChatTargetRefreshListener(this));
			pullListView.setOnLoadListener(new ChatTargetLoadMoreListener(this));
			// The click reaches this activity's onClick, which opens the group picker for
			// choose_group.
			chooseGroupLayout.setOnClickListener(this);
			isSucc = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
		}
		return isSucc;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_group:
			PageNavigator.openChooseGroup(context);
			break;
		}
	}
	
	/**
	 * 请求数据
	 */
	public void loadUsers(final boolean isLoad) {
		// While a page is marked running, this request is dropped rather than queued.
		if (loading) {
			return;
		}
		RequestParams params = new RequestParams();
		// With no feedId extra, the current user's id is used, and it is stored back so later
		// pages send the same id.
		if (TextUtils.isEmpty(feedId)) {
			feedId = UserManager.getInstance().getUserId();
		}
		params.put("userId", feedId);
		params.put("appType", "android");
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		
		CircleApi.getInstance().getLikeUsers(params, new LikeUserListCallback(this, isLoad));
	}
		

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!"0".equals(type)) {
			// List positions run one ahead of users, so row 1 opens users.get(0).
			LikeUser user = users.get(position - 1);
			String userId = user.getUserId();
			// The group-id slot is left empty and the chat type is "chat", whereas
			// ChooseGroupActivity passes the group id and "custom".
			PageNavigator.openChat(this, "", user.getUserName(), user.getUserPhoto(), "chat", userId, "");
		}
	}

	/** A pull down: the first page anew. */
	static class ChatTargetRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final ChooseChatTargetActivity activity;

		ChatTargetRefreshListener(ChooseChatTargetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// When there is nothing to load, or a page is already running, the spinner is closed
			// at once so the pull does not stay open.
			if ("0".equals(activity.type) || activity.loading) {
				activity.pullListView.onRefreshComplete();
				return;
			}
			activity.pageIndex = 0;
			activity.requestUsers(true);
		}
	}

	/** The end of the list: the next page. */
	static class ChatTargetLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final ChooseChatTargetActivity activity;

		ChatTargetLoadMoreListener(ChooseChatTargetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			if (activity.loading) {
				return;
			}
			// The page number moves first because loadUsers reads pageIndex when it builds the
			// params; for example, from 0 the next scroll asks for page 1.
			activity.pageIndex++;
			activity.requestUsers(false);
		}
	}

	/** A page of the users to chat with: the first in place of the list, a further one after it. */
	static class LikeUserListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ChooseChatTargetActivity activity;

		private final boolean refresh;

		LikeUserListCallback(ChooseChatTargetActivity activity, boolean refresh) {
			this.activity = activity;
			this.refresh = refresh;
		}

		@Override
		public void onStart() {
			// Raised when the request starts and lowered in onFinish; this brackets the fetch for
			// the guards in loadUsers and both listeners.
			activity.loading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			LikeUser.fill(response, activity.users, refresh);
			activity.likeUserAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFinish() {
			activity.loading = false;
			// Ends the pull indicator for both first-page and next-page requests.
			activity.pullListView.onRefreshComplete();
		}
	}
}

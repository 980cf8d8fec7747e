/*
 * Lists either the users who praised a feed or the users who liked a target, chosen by the
 * intent's type extra, in a pull-to-refresh list under a header with group and club entries and a
 * contact search field. onCreate must build the views first, then the data and adapters, then the
 * listeners, because each step uses fields the one before sets. Paging state lives in pageIndex,
 * loading and hasMore, which the refresh and last-row listeners and both network callbacks share.
 * Each callback's onFinish calls loaded, which clears loading so the next page can be asked for.
 * Tapping a row opens a chat with that user.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ChatTargetAdapter;
import com.sec.uskytecsec.bms.application.adapter.LikeUserAdapter;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.bean.PubPraiseNewsFeed;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 点赞和留言列表
 * 
 *
 */
public class ClassmateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CommonTitle title;
	 String version;
	  ImageView deleteButton;
	  EditText contentEdit;
	  PullToRefreshListView pullListView;
	  ChatTargetAdapter feedAdapter;
	  LikeUserAdapter userAdapter;
	  List<PubPraiseNewsFeed> feeds;
	  List<LikeUser> likeUsers;
	  private String feedId;
	  /**
	   * Zero-based page to ask for next; the refresh listener sets it to 0 and the last-row
	   * listener adds one before each load.
	   */
	  int pageIndex = 0;
	  int pageSize = 10;
	  /**
	   * The pageIndex in force when loadLikeUsers sent its request; the like-user failure path
	   * steps back from it.
	   */
	  int lastPageIndex = 0;
	  /**
	   * Picks the list: "0" shows praise feeds, and any other value, including a null extra, shows
	   * like users.
	   */
	  private String type = "0";
	  /**
	   * Set while a request is out and cleared only in loaded; the refresh and last-row listeners
	   * skip their work while it is set.
	   */
	  boolean loading = false;
	  /**
	   * Turns false once a page comes back shorter than pageSize, which stops the last-row
	   * listener from paging further.
	   */
	  boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate);
		initViews();
		initData();
		initListeners();
	}
	private void initData() {
	    
	    this.version = "0";

	    // feedId may be null for the like-user list; loadLikeUsers then falls back to the
	    // signed-in user's id.
	    this.feedId = this.getIntent().getStringExtra("feedId");
	    this.type = this.getIntent().getStringExtra("type");


	    this.feeds = new ArrayList();
	    this.likeUsers = new ArrayList();

	    this.feedAdapter = new ChatTargetAdapter(this.context, this.feeds);
	    this.userAdapter = new LikeUserAdapter();
	    // Only the adapter matching type is attached; the other stays unattached for the
	    // activity's life.
	    if ("0".equals(this.type))
	      this.listView.setAdapter(this.feedAdapter);
	    else {
	      this.userAdapter.setData(this.context, this.likeUsers);
	      this.listView.setAdapter(this.userAdapter);
	    }
	    // Only this first load passes true, so only it shows toasts for server errors and network
	    // failures; refresh and paging pass false.
	    loadData(Boolean.valueOf(true));
	  }
	  /**
	   * Dispatches on type the same way initData chose the adapter, so each request fills the list
	   * that is attached.
	   */
	  private void loadData(Boolean isToast) {
		    if ("0".equals(this.type))
		      loadFeeds(isToast.booleanValue());
		    else
		      loadLikeUsers(isToast.booleanValue());
		  }
	 private View headView;
	 private RelativeLayout shetuanLayout;
	 private RelativeLayout groupLayout;
	 private ImageView noDataView;
	 private ListView listView;
	private boolean initViews() {
		boolean bRet = false;
		try {
			// The header is inflated without a parent and added to the list at the end of this
			// method, ahead of every data row.
			headView=LayoutInflater.from(context).inflate(R.layout.classmate_headview, null);
			
			groupLayout=(RelativeLayout) headView.findViewById(R.id.ll_class_group);
			groupLayout.setOnClickListener(this);
			shetuanLayout=(RelativeLayout) headView.findViewById(R.id.ll_class_shetuan);
			shetuanLayout.setOnClickListener(this);
			
			
			pullListView = (PullToRefreshListView) findViewById(R.id.classmate_pullListView);
			noDataView=(ImageView) findViewById(R.id.classmatep_nodata);
			// The inner ListView carries the header, the adapter and item clicks; the pull wrapper
			// only raises refresh and last-row events.
			listView = this.pullListView.getRefreshableView();
			title = (CommonTitle)findViewById(R.id.classmate_title);
			title.setTitleAndLeft("联系人", "返回", R.drawable.pubtitle_b_back, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ClassmateActivity.this.finish();
				}
			});
		    // Pull-up loading is off; further pages come from the last-row-visible listener
		    // instead.
		    this.pullListView.setPullLoadEnabled(false);
		    listView.setOnItemClickListener(this);
		    pullListView.setOnRefreshListener(new ClassmateRefreshListener(this));
		    pullListView.setOnLastItemVisibleListener(new ClassmateLastItemListener(this));
			contentEdit = (EditText)findViewById(R.id.et_class_content);
			contentEdit.setOnClickListener(this);
			deleteButton = (ImageView)findViewById(R.id.class_btn_delete);
		    listView.addHeaderView(headView);
			bRet = true;
		} catch (Exception e) {
			// Errors are printed and false is returned, but onCreate ignores the result and goes
			// on to initData, which uses listView set here.
			e.printStackTrace();
		}
		return bRet;
	}
	private boolean initListeners() {
		boolean bRet = false;
		try{
			deleteButton.setOnClickListener(this);
			contentEdit.setOnFocusChangeListener(new ClassmateContentFocusListener(this));
			contentEdit.addTextChangedListener(new ClassmateContentTextWatcher(this));
			bRet = true;
		}catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}finally {}
		return bRet;
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.et_class_content:
				// Tapping the field opens the separate contact search page; this list is not
				// filtered.
				PageNavigator.openContactSearch(context);
				break;
			case R.id.class_btn_delete:
				// Clearing the text fires the text watcher, which hides this button again.
				this.contentEdit.setText("");
				break;
			case R.id.ll_class_group://群聊
				PageNavigator.openGroupList(context, "", "0");
				break;
			case R.id.ll_class_shetuan://社团
				PageNavigator.openClubList(context, "", "0");
				break;
			}	
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
		}
	}
	  public void loadLikeUsers(boolean Toast)
	  {
	    if (!this.loading) {
	      this.loading = true;
	      // Records the page being requested so the failure path can step back from it.
	      this.lastPageIndex = this.pageIndex;
	      RequestParams params = new RequestParams();
	      // Without a feedId the list holds users who like the signed-in user; the fallback is
	      // stored, so later pages reuse it.
	      if (TextUtils.isEmpty(this.feedId)) {
	    	  UserManager userManager = UserManager.getInstance();
	        this.feedId = userManager.getUserId();
	      }
	      // The stored userId preference wins; the UserManager id is only its default.
	      params.put("userId", PrefUtils.getString("userId", UserManager.getInstance().getUserId()));
	      params.put("appType", "android");
	      params.put("targetId", this.feedId);
	      params.put("pageIndex", String.valueOf(this.pageIndex));
	      params.put("pageSize", String.valueOf(this.pageSize));
	      CircleApi.getInstance().getLikeUsers(params, new LikeUsersCallback(this, Toast));
	    }
	  }

	  public void loadFeeds(boolean Toast)
	  {
	    // Keeps only the part before the first "^^^", e.g. "a1^^^b" becomes "a1"; the result is
	    // stored back, so later pages split an already plain id.
	    this.feedId = ((this.feedId.split("\\^\\^\\^"))[0]);
	    RequestParams params = RequestFactory.getInstance().createParams();
	    params.put("feedId", this.feedId);
	    params.put("pageIndex", String.valueOf(this.pageIndex));
	    params.put("pageSize", String.valueOf(this.pageSize));
	    params.put("version", this.version);

	    // Callers test loading before calling this, since this method sets it without checking it
	    // first.
	    this.loading = true;
	    CircleApi.getInstance().getFeedPraises(params, new PraiseFeedsCallback(this, Toast));
	  }
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Positions 0 and 1 hold no list entry and position 2 is entry 0, e.g. a tap at position 5
	    // opens entry 3.
	    if (position >= 2) {
	        if ("0".equals(type)) {
	            PubPraiseNewsFeed feed = feeds.get(position - 2);
	            String targetUserId = feed.getUserId();
	            PageNavigator.openChat(this, "", feed.getUserName(),feed.getUserPhoto(), "chat", targetUserId, "");
	        } else {
	            LikeUser likeUser = likeUsers.get(position - 2);
	            String targetUserId = likeUser.getUserId();
	            // Tapping one's own row in the like-user list does nothing.
	            if (!targetUserId.equalsIgnoreCase(AppConfig.getUserId())) {
	                PageNavigator.openChat(this, "", likeUser.getUserName(), likeUser.getUserPhoto(), "chat", targetUserId, "");
	            }
	        }
	    }
	}


	/** The list is in: the empty picture shows while it has no rows, and the pull ends. */
	final void loaded() {
		loading = false;
		pullListView.onRefreshComplete();
		// The empty state follows the list that type chose, counted after the callback has already
		// filled or cleared it.
		boolean empty = "0".equals(type) ? feeds.isEmpty() : likeUsers.isEmpty();
		noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** A pull down: the first page anew. */
	static class ClassmateRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final ClassmateActivity activity;

		ClassmateRefreshListener(ClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// A pull during a running request only closes the pull indicator; the running
			// request's results stand.
			if (activity.loading) {
				activity.pullListView.onRefreshComplete();
				return;
			}
			// Going back to page 0 makes the callbacks replace the list instead of appending to
			// it.
			activity.pageIndex = 0;
			activity.hasMore = true;
			activity.loadData(Boolean.valueOf(false));
		}
	}

	/** The last row in sight: the next page, while there is one. */
	static class ClassmateLastItemListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnLastItemVisibleListener {
		private final ClassmateActivity activity;

		ClassmateLastItemListener(ClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLastItemVisible() {
			if (activity.hasMore && !activity.loading) {
				// The page is bumped before the request; a failed request steps it back again in
				// the callback.
				activity.pageIndex++;
				activity.loadData(Boolean.valueOf(false));
			}
		}
	}

	/** The clear button shows while the search field has focus and text. */
	static class ClassmateContentFocusListener implements View.OnFocusChangeListener {
		private final ClassmateActivity activity;

		ClassmateContentFocusListener(ClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			boolean text = activity.contentEdit.getText().length() > 0;
			activity.deleteButton.setVisibility(hasFocus && text ? View.VISIBLE : View.GONE);
		}
	}

	/** The clear button shows while the search field holds text. */
	static class ClassmateContentTextWatcher implements android.text.TextWatcher {
		private final ClassmateActivity activity;

		ClassmateContentTextWatcher(ClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The users who like the target, a page at a time. */
	static class LikeUsersCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ClassmateActivity activity;
		private final boolean toast;

		LikeUsersCallback(ClassmateActivity activity, boolean toast) {
			this.activity = activity;
			this.toast = toast;
		}

		private void restorePage() {
			// Sets the page one below the page recorded when the request went out, never below 0,
			// e.g. a failed request for page 3 leaves pageIndex at 2.
			activity.pageIndex = Math.max(0, activity.lastPageIndex - 1);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// fill gets pageIndex == 0 as its flag and returns a row count; a negative count is
			// treated as a server error whose desc is shown when toasts are on.
			int n = LikeUser.fill(response, activity.likeUsers, activity.pageIndex == 0);
			// With pageSize 10, a count of 10 keeps paging on while 7 ends it; a negative count
			// also ends it.
			activity.hasMore = n >= activity.pageSize;
			if (n < 0 && toast) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
			}
			activity.userAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			restorePage();
			if (toast) {
				com.sec.uskytecsec.core.utils.ToastUtils.show("网络不给力，请稍后再试");
			}
		}

		@Override
		public void onFinish() {
			// Neither onSuccess nor onFailure touches loading; clearing it is left to this hook
			// through loaded.
			activity.loaded();
		}
	}

	/** The users who praised the feed, a page at a time. */
	static class PraiseFeedsCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ClassmateActivity activity;
		private final boolean toast;

		PraiseFeedsCallback(ClassmateActivity activity, boolean toast) {
			this.activity = activity;
			this.toast = toast;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONArray rows = response.optJSONArray("result");
			// Page 0 replaces the list; later pages append to it.
			if (activity.pageIndex == 0) {
				activity.feeds.clear();
			}
			for (int i = 0; rows != null && i < rows.length(); i++) {
				activity.feeds.add(new PubPraiseNewsFeed(rows.optJSONObject(i)));
			}
			// A missing result array ends paging, as does a short page; e.g. 10 rows with pageSize
			// 10 keep paging on.
			activity.hasMore = rows != null && rows.length() >= activity.pageSize;
			// Any code other than "0" counts as a server error, yet rows already read are kept.
			if (!"0".equals(response.optString("code")) && toast) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
			}
			activity.feedAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// Steps back the page the last-row listener added, never below 0, so the next scroll
			// asks for the same page again.
			activity.pageIndex = Math.max(0, activity.pageIndex - 1);
			if (toast) {
				com.sec.uskytecsec.core.utils.ToastUtils.show("网络不给力，请稍后再试");
			}
		}

		@Override
		public void onFinish() {
			activity.loaded();
		}
	}
}

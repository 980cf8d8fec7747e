/*
 * Lists one circle's members in a pull-to-refresh list, fetched a page at a time from the circle
 * member list API, with a search field that narrows the list to a word. onCreate builds the views
 * and listeners and asks for the first page. The nested static listeners move pageIndex or empty
 * members and then call loadAdminList, whose AdminListResponseHandler appends each reply to the
 * members list shared with one CircleMemberAdapter. isLoading lets loadAdminList start a request
 * only while no other is open, and a search edit refused meanwhile is kept in searchPending and
 * run when that request finishes.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.CircleMemberAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class SettingAdminActivity extends BaseActivity {

	private BmsCircleMember selectedMember = null;
	  // 常用数据
	  private String version = "0";
	  private Context context; 
	  
	  /**
	   * Taken from the circleId intent extra; sent with every member request and handed to the
	   * adapter when it is first built.
	   */
	  String circleId;
	  BmsCircle circle;
	  /**
	   * Zero-based page sent while the search field is empty; pull-up adds one, and pull-down, the
	   * search icon and the text watcher set it back to 0.
	   */
	  int pageIndex = 0;
	  int pageSize = 10;
	  /**
	   * Passed by reference to the adapter, so any clear or addAll here is what the list draws
	   * after the next notify; null after onDestroy.
	   */
	  LinkedList<BmsCircleMember> members = null;
	  /**
	   * True from the moment an AdminListResponseHandler is built until its onFinish;
	   * loadAdminList refuses to start during that span.
	   */
	  boolean isLoading = false;
	  /**
	   * Set when a search edit arrived while a request was open; onFinish then clears the list and
	   * repeats the search from page 0.
	   */
	  boolean searchPending = false;
	  CircleMemberAdapter adapter;
	  private InputMethodManager inputMethodManager = null;
	private ImageView searchIconButton;
	private RelativeLayout searchBar;
	private Button searchButton;
	ImageView deleteButton;
	EditText searchInput;
	private LinearLayout searchLayout;
	private LinearLayout backLayout; // 顶部的返回按钮
	private CommonTitle title; // 标题栏
	ListView listView;
	private PullToRefreshListView adminListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_admin_activity);
		context = this;
		// initViews must run first: initListeners binds to deleteButton and searchInput, which
		// stay null until initViews finds them.
		this.initViews();
	    this.initListeners();
	    this.loadAdminList();
	}
	
	/**
	 * 初始化UI视图
	 * */
	private void initViews() {
		try {
			try {
				circleId = getIntent().getStringExtra("circleId");
				circle = (com.sec.uskytecsec.bms.application.circle.bean.BmsCircle) getIntent().getSerializableExtra("bmsCircle");
				members = new LinkedList<BmsCircleMember>();
				title = (CommonTitle) findViewById(R.id.search_title);
				searchLayout = (LinearLayout) findViewById(R.id.ll_ss);
				backLayout = (LinearLayout) findViewById(R.id.ib_back_outside);
				searchBar = (RelativeLayout)findViewById(R.id.rl_event_search_title);
				searchInput = (EditText)findViewById(R.id.et_search_content);
				searchButton = (Button)findViewById(R.id.btn_search_outside);
				deleteButton = (ImageView)findViewById(R.id.btn_delete);
				searchIconButton = (ImageView)findViewById(R.id.btn_search);
				searchIconButton.setOnClickListener(new SearchIconClickListener(this));
				adminListView = (PullToRefreshListView) findViewById(R.id.search_admin_list);
				// The inner ListView of the pull-to-refresh view; the adapter is attached to it in
				// onSuccess, not here.
				listView = adminListView.getRefreshableView();
				adminListView.setPullLoadEnabled(true);
				adminListView.setOnRefreshListener(new AdminListScrollListener(this));
				// 	初始化标题栏
				title.initTitle("设置管理员", "返回", R.drawable.fanhui, new TitleClickListener(this));
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable e) {
		}
	}
    
    private boolean initListeners() {
        boolean rslt = false;
        try {
          try {
        	deleteButton.setOnClickListener(this);
        	searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        	searchInput.addTextChangedListener(new SearchTextWatcher(this));
            rslt = true;
          } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
          }
        } catch (Throwable e) {
        }
        return rslt;
      }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete:
				// setText("") is a text change, so it reaches SearchTextWatcher just as typing
				// would.
				searchInput.setText("");
				break;
		}
	}
	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	// Sends the same notification as the title's back button; the key still goes on to the
    	// default handling.
    	ActivityNavigator.getInstance().notifyActivity(GroupDetailActivity.class, 210003);
    }
    return super.onKeyDown(keyCode, event);
  }

	public boolean loadAdminList() {
	    boolean rslt = false;
	    // Refuses while a request is open; SearchTextWatcher reads this false to mark a pending
	    // search.
	    if (isLoading) {
	      return false;
	    }
	    HttpClient httpCilent = new HttpClientBuilder().build();
	    try {
	        RequestParams params = RequestFactory.getInstance().createParams();
	        // 圈子ID
	        params.put("circleId", circleId);
	        params.put("pageSize", pageSize + "");
	        params.put("version", version);
	        String searchWord = searchInput.getText().toString();
	        // With a word, the list is emptied and page 0 is asked for whatever pageIndex holds:
	        // word "li" with pageIndex 3 still sends "0".
	        if(!searchWord.equals("")){
	        	members.clear();
		        params.put("searchWord", searchWord);
		        params.put("pageIndex", "0");
	        } else {
	        	params.put("searchWord", "");
	        	// Without a word the stored page goes out as text: pageIndex 2 sends "2" with
	        	// pageSize "10".
	        	params.put("pageIndex", pageIndex + "");
	        }
	        String apiUrl = "";
	        apiUrl = ApiUrls.getInstance().getCircleMemberListUrl();
	        // Building the handler raises isLoading before the request is sent, so a second call
	        // made before the reply is refused.
	        httpCilent.send(apiUrl, params, new AdminListResponseHandler(this));
	      rslt = true;
	    } catch (Exception e) {
	      e.printStackTrace();
	      ErrorReporter.getInstance().report(e);
	    }
	    return rslt;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onSuccess and onFinish test members for null and then leave the list alone.
		members = null;
	}


	/** The title's back: the circle's detail reloads its admins, and the screen closes. */
	static class TitleClickListener implements View.OnClickListener {
		private final SettingAdminActivity activity;

		TitleClickListener(SettingAdminActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActivityNavigator.getInstance().notifyActivity(GroupDetailActivity.class, 210003);
			activity.finish();
		}
	}

	/** The search icon searches the members for the word in the field. */
	static class SearchIconClickListener implements View.OnClickListener {
		private final SettingAdminActivity activity;

		SearchIconClickListener(SettingAdminActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pageIndex = 0;
			activity.loadAdminList();
		}
	}

	/**
	 * Keeps no reference to the activity it is given; its behaviour comes wholly from
	 * MemberLists.KeyboardHider.
	 */
	static class SearchFocusChangeListener extends MemberLists.KeyboardHider {
		SearchFocusChangeListener(SettingAdminActivity activity) {
		}
	}

	/** Each change of the search word searches the members from the start. */
	static class SearchTextWatcher extends MemberLists.SearchWatcher {
		SearchTextWatcher(final SettingAdminActivity activity) {
			super(activity.deleteButton, new Runnable() {
				@Override
				public void run() {
					activity.pageIndex = 0;
					activity.members.clear();
					// Pending only when the load was refused with a request open: refused with
					// isLoading true gives true; a sent request, or a failure with isLoading
					// false, gives false.
					activity.searchPending = !activity.loadAdminList() && activity.isLoading;
				}
			});
		}
	}

	/** A pull from the top loads the members anew; a pull at the end loads the next page. */
	static class AdminListScrollListener implements PullToRefreshListView.OnRefreshListener {
		private final SettingAdminActivity activity;

		AdminListScrollListener(SettingAdminActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh() {
			activity.pageIndex = 0;
			activity.members.clear();
			activity.loadAdminList();
		}

		@Override
		public void onPullUpToRefresh() {
			// Returning before the increment keeps a refused pull from skipping a page: pageIndex
			// 1 becomes 2 only when the request can start.
			if (activity.isLoading) {
				return;
			}
			activity.pageIndex++;
			activity.loadAdminList();
		}
	}

	/** A page of members: added to the list, each with its admin button. */
	static class AdminListResponseHandler extends VolleyJsonResponseListener {
		private final SettingAdminActivity activity;

		AdminListResponseHandler(SettingAdminActivity activity) {
			this.activity = activity;
			activity.isLoading = true;
		}

		@Override
		public void onSuccess(JSONObject response) {
			java.util.List<BmsCircleMember> page = MemberLists.parse(response);
			// A null page, or a list already dropped by onDestroy, leaves the screen unchanged.
			if (page != null && activity.members != null) {
				activity.members.addAll(page);
				// The adapter is built once around the members list; later pages need only
				// notifyDataSetChanged because the adapter reads that same list.
				if (activity.adapter == null) {
					activity.adapter = new CircleMemberAdapter(activity, activity.members, activity.circleId);
					activity.listView.setAdapter(activity.adapter);
				} else {
					activity.adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			com.sec.uskytecsec.core.utils.ToastUtils.show("网络不给力");
		}

		@Override
		public void onFinish() {
			// Lowering isLoading here is what lets loadAdminList run again.
			activity.isLoading = false;
			activity.adminListView.onRefreshComplete();
			// Replays a search refused during this request, from page 0 on an empty list, unless
			// the screen is gone.
			if (activity.searchPending && activity.members != null) {
				activity.searchPending = false;
				activity.pageIndex = 0;
				activity.members.clear();
				activity.loadAdminList();
			}
		}
	}
}

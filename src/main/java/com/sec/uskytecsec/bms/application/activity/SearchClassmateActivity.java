/*
 * Searches classmates as the user types: each trimmed change of the search field sets lastKeyword,
 * resets pageIndex and, with the network up, goes through loadPage to ApiClient.searchClassmates,
 * whose SearchResultCallback fills the shared likeUsers list. A pull down restarts the keyword at
 * page zero, and the list's end asks for the next page. lastSearchKey and loadedPageIndex record
 * what was last sent, so a repeat of the same keyword and page sends nothing. isLoading, held from
 * the callback's onStart to its onFinish, makes loadPage drop a second request.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.LikeUserAdapter;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.publogic.global.GlobalData;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Searches classmates by keyword and pages the results into likeUsers, which LikeUserAdapter
 * displays.
 */
public class SearchClassmateActivity extends BaseActivity {

	ImageView clearButton;
	TextView resultHint;
	PullToRefreshListView refreshListView;
	EditText searchInput;
    private ImageButton clearOutsideButton;
    private RelativeLayout backLayout;
    private ListView listView;
    private LinearLayout defaultLayout;
    private LinearLayout searchTitleLayout;
	ProgressBar loadingBar;
	private CommonTitle titleBar;
	Context activityContext;
	
	LikeUserAdapter contactAdapter;
	/**
	 * The list handed to the adapter in initData; it is filled and cleared in place, then the
	 * adapter is notified.
	 */
	List<LikeUser> likeUsers;
	LinkedList pendingUsers;
	
	/**
	 * Trimmed field text, set by KeywordWatcher; pull down, load-more and message 9000091 search
	 * it again.
	 */
	String lastKeyword;
	
	private String currentUserId;
	
	/**
	 * Zero for each new keyword and pull down, one higher per list end. The callback reads it when
	 * the reply arrives and passes pageIndex == 0 to fill.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * Page of the last request sent, so loadPage can tell a new page of the same keyword from a
	 * repeat.
	 */
	int loadedPageIndex = 0;
	boolean isLoading=false;
	
	
	
	private static String defaultHint = "您可以搜索同学手机号姓名";

	/**
	 * Static and rebuilt in onCreate with GlobalData.hintSuffix; the static nested classes read it
	 * directly.
	 */
	static String notJoinedHint = "您搜索的同学还没加入";

	/**
	 * Keyword of the last request sent. It is set to "" wherever the same keyword must go out
	 * again: empty field, pull down, failure, exception, negative fill result.
	 */
	String lastSearchKey="";
	
	
	@Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_classmate);
        notJoinedHint = "您搜索的同学还没加入"+GlobalData.hintSuffix;
        // initViews must run first, because initData uses refreshListView, listView and
        // activityContext, which initViews sets.
        initViews();
        initData();
    }
	
	 private void initViews() {
	    activityContext = this;
		currentUserId=AppConfig.getUserId();
		titleBar = (CommonTitle) findViewById(R.id.search_classmate_title);
	    titleBar.setTitleAndLeft("搜索", "返回", R.drawable.fanhui, new BackClickListener(this));
	    searchTitleLayout = (LinearLayout) findViewById(R.id.rl_outside_search_title);
		clearOutsideButton = (ImageButton) findViewById(R.id.ibtn_outside_clear);
		clearButton = (ImageView)findViewById(R.id.btn_delete);
		clearButton.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.ib_back_outside);
        backLayout.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.pb_outside_search_loading);
        searchInput = (EditText) findViewById(R.id.et_outside_search_content);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_def_outside);
        resultHint = (TextView) findViewById(R.id.tv_search_result_hint);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_outside_contacts_content);
        // The inner list view; initData puts the adapter on it, not on the pull-to-refresh
        // wrapper.
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener(this));
        refreshListView.setOnLoadListener(new LoadMoreListener(this));
        searchInput.setOnFocusChangeListener(new FocusListener(this));
        searchInput.addTextChangedListener(new KeywordWatcher(this));
        // onClick here has no case for this button, so its click gets only super.onClick.
        clearOutsideButton.setOnClickListener(this);
    }
	
	 private void initData() {
	    likeUsers = new ArrayList<LikeUser>();
		pendingUsers = new LinkedList();
		contactAdapter =new LikeUserAdapter();
		contactAdapter.setData(activityContext, likeUsers);
		// The default layout shows while the list has no rows, e.g. after the field is emptied.
		refreshListView.setEmptyView(defaultLayout);
	    listView.setAdapter(contactAdapter);
    }
	 
	 @Override
	 public void initHandler() {
		// Runs on the main looper, so handleMessage may touch the views.
		handler = new HandlerCallback(this);
		String name = this.getClass().getName();
		// Registered under the class name, the key by which ActivityNavigator can reach this
		// screen.
		ActivityNavigator.getInstance().registerHandler(name, handler);
	 }
	
	 @Override
	protected void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    switch (msg.what) {
		        case 9000091:
		        	try {
						// If the wait call throws, the exception is printed and the search below
						// still runs.
						this.wait(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
		            // Searches lastKeyword again; it reaches loadPage only if the keyword is not
		            // empty and differs from lastSearchKey or a later page is asked for.
		            onKeywordChanged(lastKeyword);
		            break;
		        case 9000092:
		            searchInput.setEnabled(true);
		            searchInput.requestFocus();
		            break;
		        default:
		            break;
		    }
		}
	 
	    @Override
	    public void onClick(View view) {
	        super.onClick(view);
	        switch (view.getId()) {
	            case R.id.ib_back_outside:
	                this.finish();
	                break;
	            case R.id.btn_delete:
	            	lastSearchKey="0";
	                // Emptying the text fires KeywordWatcher, which hides this button and, with
	                // the network up, clears the list and resets lastSearchKey to "".
	                searchInput.setText("");
	                break;
	            default:
	                break;
	        }
	    }
	    
	    private void onKeywordChanged(String keyword) {
	        // Without a network nothing changes: the list and lastSearchKey keep their old values.
	        if (ErrorReporter.getInstance().isNetworkAvailable(this)) {
	            if (!TextUtils.isEmpty(keyword)) {
	                loadPage(keyword,true);
	            } else {
	                // The keyword is forgotten with the results, so typing it again searches anew.
	                lastSearchKey = "";
	                likeUsers.clear();
	                contactAdapter.notifyDataSetChanged();
	            }
	        }
	    }
	    
	    private void loadPage(String keyword,boolean needRefresh) {
	        // A request in flight wins; this call sends nothing.
	        if(isLoading){
	            return;
	        }
	        RequestParams params = null;
	        try{
	            // Sends when the keyword is new or the page is later. E.g. "li" page 0 is sent;
	            // typing "li " trims to "li" at page 0 and sends nothing; load-more makes
	            // pageIndex 1 > 0 and sends page 1.
	            if(!keyword.equals(lastSearchKey)||pageIndex>loadedPageIndex){
	            loadedPageIndex = pageIndex;
	            lastSearchKey = keyword;
	        	String userId=currentUserId;
				params = new RequestParams();
				params.put("userId", userId);
				params.put("key", keyword);
				params.put("isEvent","0");
				params.put("pageIndex", String.valueOf(pageIndex));
				params.put("pageSize", String.valueOf(pageSize));
			    // needRefresh travels with the callback, so only pull-down and typed searches end
			    // the refresh spinner in onFinish.
			    ApiClient.getInstance().searchClassmates(params,new SearchResultCallback(this, needRefresh));
            
	            }else{
	            	// Nothing was sent, so the pull-down spinner is ended here instead of by a
	            	// callback.
	            	if(needRefresh){
	            		refreshListView.onRefreshComplete();
	            	}
	            }
	        } catch(Exception e){
	            e.printStackTrace();
	            // Cleared so the same keyword is sent again next time.
	            lastSearchKey = "";
	            if(needRefresh){
	                refreshListView.onRefreshComplete();
	            }
	            resultHint.setText(notJoinedHint);
	            loadingBar.setVisibility(4);
	            // Addressed to SearchMoreContactsActivity, not to this screen's handler.
	            ActivityNavigator.getInstance().sendMessage(SearchMoreContactsActivity.class,
	                9000092);
	        }
	    }


	/** The title's back: closes the search. */
	static class BackClickListener implements View.OnClickListener {
		private final SearchClassmateActivity activity;

		BackClickListener(SearchClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The screen's handler: each message goes to its handleMessage on the main thread. */
	static class HandlerCallback extends android.os.Handler {
		private final SearchClassmateActivity activity;

		HandlerCallback(SearchClassmateActivity activity) {
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.handleMessage(msg);
		}
	}

	/** A pull down: the first page of the keyword anew. */
	static class RefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final SearchClassmateActivity activity;

		RefreshListener(SearchClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.pageIndex = 0;
			// With lastSearchKey empty, loadPage sends page 0 even when the keyword is unchanged.
			activity.lastSearchKey = "";
			// No keyword means nothing to fetch, so the spinner is only closed.
			if (TextUtils.isEmpty(activity.lastKeyword)) {
				activity.refreshListView.onRefreshComplete();
			} else {
				activity.loadPage(activity.lastKeyword, true);
			}
		}
	}

	/**
	 * The end of the list: the keyword's next page; while a search runs, nothing (its page would be
	 * dropped with the page count moved on).
	 */
	static class LoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final SearchClassmateActivity activity;

		LoadMoreListener(SearchClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			if (TextUtils.isEmpty(activity.lastKeyword) || activity.isLoading) {
				activity.refreshListView.onRefreshComplete();
				return;
			}
			// Raised before loadPage, so the check pageIndex > loadedPageIndex lets the next page
			// through.
			activity.pageIndex++;
			activity.loadPage(activity.lastKeyword, false);
		}
	}

	/** The search field in focus: the hint tells what may be searched. */
	static class FocusListener implements View.OnFocusChangeListener {
		private final SearchClassmateActivity activity;

		FocusListener(SearchClassmateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.resultHint.setText(defaultHint);
			}
		}
	}

	/** Each change of the keyword searches it from its first page. */
	static class KeywordWatcher implements android.text.TextWatcher {
		private final SearchClassmateActivity activity;

		KeywordWatcher(SearchClassmateActivity activity) {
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
			String keyword = s.toString().trim();
			// The clear button shows only while the trimmed keyword has text; spaces alone hide
			// it.
			activity.clearButton.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
			activity.lastKeyword = keyword;
			// Each edit starts from page zero, so the reply's fill treats it as a first page.
			activity.pageIndex = 0;
			activity.onKeywordChanged(keyword);
		}
	}

	/** The schoolmates found: a first page replaces the list; none at all says so in the hint. */
	static class SearchResultCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SearchClassmateActivity activity;
		private final boolean refresh;

		SearchResultCallback(SearchClassmateActivity activity, boolean refresh) {
			this.activity = activity;
			this.refresh = refresh;
		}

		@Override
		public void onStart() {
			activity.isLoading = true;
			activity.loadingBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Fill gets whether pageIndex is zero at reply time, so a first page can start the
			// list anew while later pages add to it.
			int n = LikeUser.fill(response, activity.likeUsers, activity.pageIndex == 0);
			// Empty after fill, so the hint says the searched classmate has not joined.
			if (activity.likeUsers.isEmpty()) {
				activity.resultHint.setText(notJoinedHint);
			}
			// A negative count from fill clears lastSearchKey, so the same keyword is sent again
			// next time.
			if (n < 0) {
				activity.lastSearchKey = "";
			}
			activity.contactAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// Cleared so retyping or pulling down resends the same keyword.
			activity.lastSearchKey = "";
			activity.resultHint.setText(notJoinedHint);
		}

		@Override
		public void onFinish() {
			// Cleared in onFinish, so later requests are not blocked once this one ends.
			activity.isLoading = false;
			activity.loadingBar.setVisibility(View.INVISIBLE);
			// Only requests started with needRefresh close the pull-to-refresh spinner; load-more
			// requests do not.
			if (refresh) {
				activity.refreshListView.onRefreshComplete();
			}
		}
	}
}

/*
 * Shows two paged user lists on a swipeable pager: users the current user likes (我喜欢谁) and users
 * who like them (谁喜欢我). Each list pulls down to refresh and loads more at its end. Each list keeps
 * its own page index, requested page, end flag and loading flag. Listeners set the wanted page and
 * call loadMyLikes or loadLikeMe, which ask the server for pageSize items for the current user.
 * The callbacks replace or extend the list, mark it ended when a page comes back short, and step
 * the page index back after a failed request.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.LikeUserAdapter;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ScreenUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.TViewPager;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢与被喜欢 分页显示
 * 
 */
public class LikeActivity extends BaseActivity {
	private CommonTitle titleBar; // titile上面控件
	private Context context6; // 上下文
	private List<String> tabTitles; // 标题
	private List<View> pageViews; // 页面
	private LayoutInflater inflater; // 页面加载器
	private TViewPager viewPager; // 滚动页面
	private int tabWidth; // 标题宽度
	private View myLikePage, likeMePage; // 两个页面
	ImageView myLikeImage, likeMeImage; 
	/**
	 * Shared by both loaders; each call overwrites TargetId, pageIndex and pageSize before
	 * sending.
	 */
	private RequestParams requestParams; // 请求参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);
		initTitle();
		initPages();
	}

	/**
	 * baseactivity 成员的初始化
	 */
	private boolean initTitle() {
		boolean isSucess = false;
		try {
			context6 = this;
			titleBar = (CommonTitle) findViewById(R.id.like_title);
			// This activity is the listener, and onClick finishes the page for the title's left
			// area.
			titleBar.setTitleAndLeft("喜欢", "返回", R.drawable.pubtitle_b_back, this);
			viewPager = (TViewPager) findViewById(R.id.like_pubViewPager);
			/**
			 * 列表数据
			 */
			likeMeUsers = new ArrayList<LikeUser>();
			myLikeUsers = new ArrayList<LikeUser>();
			isSucess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSucess = false;
		} finally {
		}
		return isSucess;
	}
	/*
	 *  点击事件处理器
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回上一页面
		case R.id.title_leftLayout:
			finish();
			break;
		}
	}

	/*
	 * 初始化两页面
	 */
	private void initPages() {
		try {
			// 请求参数
			requestParams = RequestFactory.getInstance().createParams();
			/**
			 * 标签宽度等于屏幕宽度一半 -- 之所以除以2 是因为仅仅是两个页面
			 */
			tabWidth = ScreenUtils.getScreenWidth(context6) / 2;
			// 设置标签
			tabTitles = new ArrayList<String>();
			pageViews = new ArrayList<View>();
			tabTitles.add("我喜欢谁");
			tabTitles.add("谁喜欢我");
			
			loadMyLikes();
			loadLikeMe();
			
			inflater = LayoutInflater.from(this);
			// 设置标签宽度
			tabWidth = ScreenUtils.getScreenWidth(context6) / 2;
			// 初始化我喜欢
			myLikePage = inflater.inflate(R.layout.mylike, null);
			myLikeImage =  (ImageView) myLikePage.findViewById(R.id.mylike_image);
			// 初始化喜欢我--带有下拉刷新上拉刷新
			likeMePage = inflater.inflate(R.layout.likeme, null);
			likeMeImage =  (ImageView) likeMePage.findViewById(R.id.likeme_image);
			myLikeList = (PullToRefreshListView) myLikePage.findViewById(R.id.pullListView_my_like);
			myLikeListView = myLikeList.getRefreshableView();
			myLikeAdapter = new LikeUserAdapter();
			// The adapter holds the same list object that the callback fills, so
			// notifyDataSetChanged is enough to show new rows.
			myLikeAdapter.setData(this, myLikeUsers);
			myLikeListView.setAdapter(myLikeAdapter);
			myLikeList.setOnRefreshListener(new MyLikeRefreshListener(this));
			myLikeList.setOnLoadMoreListener(new MyLikeLoadMoreListener(this));
			likeMeList = (PullToRefreshListView) likeMePage.findViewById(R.id.pullListView_like_me);
			likeMeListView = likeMeList.getRefreshableView();
			likeMeAdapter = new LikeUserAdapter();
			likeMeAdapter.setData(this, likeMeUsers);
			likeMeListView.setAdapter(likeMeAdapter);
			likeMeList.setOnRefreshListener(new LikeMeRefreshListener(this));
			likeMeList.setOnLoadMoreListener(new LikeMeLoadMoreListener(this));
			// 增加两个页面
			pageViews.add(myLikePage);
			pageViews.add(likeMePage);
			// 填充页面，设置标识宽度
			viewPager.setPages(pageViews, tabTitles, tabWidth);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		}
	}
	
	/*
	 * 每次加载10条
	 */
	final void loadMyLikes(){
		// While a request for this list is in flight, nothing is sent.
		if(myLikeLoading){
			return;
		}
		// Remembers which page this request asks for. A value of 0 tells the callback to replace
		// the list, and onFinish compares it with the index to undo a failed step.
		myLikeLoadedPage = myLikePageIndex;
		requestParams.put("TargetId", RequestFactory.getCurrentUser().getUserId());
		requestParams.put("pageIndex", String.valueOf(myLikePageIndex));
		// pageIndex counts from 0, so the requests run pageIndex 0, 1, 2, each with pageSize 10.
		requestParams.put("pageSize", String.valueOf(pageSize));
		CircleApi.getInstance().getMyLikeList(requestParams, new MyLikeListCallback(this));
	}
	
	final void loadLikeMe(){
		if(likeMeLoading){
			return;
		}
		// Same bookkeeping as loadMyLikes, for the 谁喜欢我 list.
		likeMeLoadedPage =  likeMePageIndex;
		requestParams.put("TargetId", RequestFactory.getCurrentUser().getUserId());
		requestParams.put("pageIndex", String.valueOf(likeMePageIndex));
		requestParams.put("pageSize", String.valueOf(pageSize));
		CircleApi.getInstance().getLikeMeList(requestParams, new LikeMeListCallback(this));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A flag left set would block every later load of that list, so both are cleared whenever
		// the page comes back to the front.
		myLikeLoading = false;
		likeMeLoading = false;
	}

	// ****************我喜欢******************//
	// 数据列表
	List<LikeUser> myLikeUsers;
	// 列表
	private ListView myLikeListView;
	// 适配器
	LikeUserAdapter myLikeAdapter;
	
	PullToRefreshListView myLikeList;
	
	
	/**
	 * Also the threshold for the end of a list: a page with fewer items than this is the last one.
	 */
	int pageSize = 10;
	int myLikeLoadedPage = 0;
	/**
	 * The page to ask for next, while myLikeLoadedPage is the page of the latest request.
	 */
	int myLikePageIndex = 0;
	/**
	 * Stops load-more once set; each successful page sets it afresh.
	 */
	boolean myLikeEnded = false;
	boolean myLikeLoading = false;
	
	int likeMeLoadedPage = 0;
	int likeMePageIndex = 0;
	boolean likeMeEnded = false;
	boolean likeMeLoading = false;
	
	
	String currentTarget;
	// ****************谁喜欢我******************//
	// 列表
	PullToRefreshListView likeMeList;// 下拉刷新的列表

	
	// 初始化列表
	List<LikeUser> likeMeUsers;
	private ListView likeMeListView;
	// 适配器
	LikeUserAdapter likeMeAdapter;


	/** A pull down on 我喜欢谁: its first page anew. */
	static class MyLikeRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final LikeActivity activity;

		MyLikeRefreshListener(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			if (activity.myLikeLoading) {
				return;
			}
			// Page 0 makes the callback replace the list instead of appending.
			activity.myLikePageIndex = 0;
			activity.loadMyLikes();
		}
	}

	/** The end of 我喜欢谁: its next page, while there is one. */
	static class MyLikeLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final LikeActivity activity;

		MyLikeLoadMoreListener(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// At the end of the list, only the loading indicator is closed.
			if (activity.myLikeEnded) {
				activity.myLikeList.onRefreshComplete();
				return;
			}
			if (activity.myLikeLoading) {
				return;
			}
			// For example, after pages 0 and 1 have loaded, the index becomes 2.
			activity.myLikePageIndex++;
			activity.loadMyLikes();
		}
	}

	/** A pull down on 谁喜欢我: its first page anew. */
	static class LikeMeRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final LikeActivity activity;

		LikeMeRefreshListener(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			if (activity.likeMeLoading) {
				return;
			}
			// Page 0 makes the callback replace the list instead of appending.
			activity.likeMePageIndex = 0;
			activity.loadLikeMe();
		}
	}

	/** The end of 谁喜欢我: its next page, while there is one. */
	static class LikeMeLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final LikeActivity activity;

		LikeMeLoadMoreListener(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// At the end of the list, only the loading indicator is closed.
			if (activity.likeMeEnded) {
				activity.likeMeList.onRefreshComplete();
				return;
			}
			if (activity.likeMeLoading) {
				return;
			}
			activity.likeMePageIndex++;
			activity.loadLikeMe();
		}
	}

	/** A page of the users I like: a first page in place of the list, a further one after it. */
	static class MyLikeListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final LikeActivity activity;

		/**
		 * Each request gets its own callback, so this flag covers only that request.
		 */
		private boolean succeeded;

		MyLikeListCallback(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// Set when the request starts and cleared in onFinish, which keeps other loads of this
			// list out meanwhile.
			activity.myLikeLoading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// fill returns how many users the page held, and its last argument clears the list
			// first when page 0 was requested.
			int n = LikeUser.fill(response, activity.myLikeUsers, activity.myLikeLoadedPage == 0);
			// For example, 7 items is below 10, so the list ends, while exactly 10 leaves it open
			// and the next page may come back empty.
			activity.myLikeEnded = n < activity.pageSize;
			activity.myLikeAdapter.notifyDataSetChanged();
			succeeded = true;
		}

		@Override
		public void onFinish() {
			activity.myLikeLoading = false;
			// After a failure, the step is undone. For example, index 3 with page 3 requested
			// drops to 2, so the next load-more asks for page 3 again. The step is kept if a
			// refresh has moved the index meanwhile.
			if (!succeeded && activity.myLikePageIndex == activity.myLikeLoadedPage) {
				activity.myLikePageIndex--;
			}
			// Runs whether the request succeeded or failed, so the pull indicator never stays
			// open.
			activity.myLikeList.onRefreshComplete();
		}
	}

	/** A page of the users who like me: a first page in place of the list, a further one after it. */
	static class LikeMeListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final LikeActivity activity;

		private boolean succeeded;

		LikeMeListCallback(LikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// Same flag handling as MyLikeListCallback, for the 谁喜欢我 list.
			activity.likeMeLoading = true;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Replaces the list for page 0 and appends otherwise, with fewer than pageSize items
			// marking the end.
			int n = LikeUser.fill(response, activity.likeMeUsers, activity.likeMeLoadedPage == 0);
			activity.likeMeEnded = n < activity.pageSize;
			activity.likeMeAdapter.notifyDataSetChanged();
			succeeded = true;
		}

		@Override
		public void onFinish() {
			activity.likeMeLoading = false;
			// Steps the index back after a failure unless a refresh has already moved it.
			if (!succeeded && activity.likeMePageIndex == activity.likeMeLoadedPage) {
				activity.likeMePageIndex--;
			}
			activity.likeMeList.onRefreshComplete();
		}
	}
}

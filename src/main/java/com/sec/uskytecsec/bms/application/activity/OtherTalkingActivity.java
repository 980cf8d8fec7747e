/*
 * Lists the posts of one other user, named by the "otherId" extra, in a pull-to-refresh list.
 * loadPage starts a TalkingListTask that selects rows with OTHERSAY = '1', newest CRTIME first.
 * handleMessage then takes the list held in the TalkingDataCache singleton, builds the shared
 * adapter if none exists, and otherwise only notifies it. The loading flag is set by loadPage and
 * cleared only by messages 1800 and 9090. Being reopened or destroyed deletes the OTHERSAY rows
 * and drops the shared adapter.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.data.TalkingDataCache;
import com.sec.uskytecsec.bms.application.data.TalkingListTask;
import com.sec.uskytecsec.bms.application.adapter.BmsTalkingViewAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;

import java.util.LinkedList;

public class OtherTalkingActivity extends BaseActivity {
	private CommonTitle title;
	private ListView listView;// 同学说列表视图
	private String otherId;// 用户id
	Context context12;
	/**
	 * 数据加载任务类
	 */
	TalkingListTask loadTask;
	private double pageIndex = 0;// 页面记录下标
	/**
	 * This is the divisor for paging from the cache; it is a double so that ceil in loadPage
	 * divides without integer truncation.
	 */
	private double pageSize = 20;// 页面大小
	LinkedList<BmsTalkingExp> talkingList = null;
	private boolean loading = false;// 设置加载状态
	private boolean dataLoaded = false;// 设置数据加载状态

	PullToRefreshListView refreshListView;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context12 = this;
		setContentView(R.layout.activity_collect);
		otherId = getIntent().getStringExtra("otherId");
		type = getIntent().getStringExtra("type");
		// A says list below (my says, on the way to the writer's page) leaves its adapter in the
		// shared cache; dropped, the first 1800 message builds this list's own, as in onNewIntent.
		TalkingDataCache.getInstance().setAdapter(null);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, not only the first; while a load is still
		// marked as running, the call does nothing.
		loadPage(101, 104);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			try {
				// The previous user's rows are removed and the cache refreshed before the new
				// otherId and type are read; an exception in any of these steps leaves the old ids
				// in place.
				dataManager
						.execSql("delete from BMS_CLASSMATES_DOC where OTHERSAY = '1'");
				TalkingDataCache.getInstance().setAdapter(null);
				TalkingDataCache.getInstance().refresh(102, 104);
				otherId = intent.getStringExtra("otherId");
				type = intent.getStringExtra("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private boolean loadPage(int actionType, final int talkingType) {
		try {
			try {
				
				// These are the values used for every action except 103: page 0 with 20 rows.
				double iPageIndex = 0;
				double iPageSize = 20;
				if (!loading) {
					loading = true;
					showLoading("正在加载数据");
					
					ErrorReporter.getInstance().log("");
					// Only a pull-up (103) pages from what the cache already holds, and the page
					// index is the cached row count divided by 20, rounded up. For example, 45
					// cached rows give ceil(45/20) = 3 with size 20, and 7 rows give index 1 with
					// size 7. A null or empty cache keeps index 0 and size 20.
					if (talkingType == 104 && actionType == 103) {// 我的同学圈
						LinkedList<BmsClassMatesDoc> bmsClassMatesDocOtherList = TalkingDataCache
								.getInstance().getDocList();// 从缓存中加载已有的同学说数据
						if (bmsClassMatesDocOtherList == null|| bmsClassMatesDocOtherList.size() == 0) {
							iPageIndex = 0;
						} else {
							double iListSize = TalkingDataCache.getInstance().getDocList().size();
							ErrorReporter.getInstance().log("BmsClassMatesDocMyList缓存大小:"+ iListSize);
							iPageIndex = Math.ceil(iListSize/ pageSize);// 向上取整,得到页面下标
							if (iListSize < pageSize) {
								iPageSize = iListSize;
								ErrorReporter.getInstance().log("bmsClassMatesDocOtherList(iListSize < pagecount_new)分页条件:iPageIndex："+ iPageIndex+ "   iPageSize:" + iPageSize);
							} else {
								iPageSize = pageSize;// 设置页面大小
								ErrorReporter.getInstance().log("bmsClassMatesDocOtherList(iListSize >= pagecount_new)分页条件:iPageIndex："+ iPageIndex+ "   iPageSize:" + iPageSize);
							}
						}
					}
				
					
					if (talkingType == 104) {// 请求网络获取同学说数据
						ErrorReporter.getInstance().log("业务类开始调用异步任务 加载我的同学说数据... ...");
						// A task not yet cancelled is cancelled and dropped first, so the field
						// only ever refers to the newest task.
						if (loadTask != null && !loadTask.isCancelled()) {
							ErrorReporter.getInstance().log("停止异步任务... ...");
							loadTask.cancel(true);
							loadTask = null;
						}
						loadTask = new TalkingListTask(context12, listView,"", actionType, 
								"OTHERSAY = '1'", 
								"CRTIME DESC", iPageSize, iPageIndex, talkingType,otherId);
						loadTask.execute();
					}
				}
			} catch (Exception e) {
				// The failure is logged, but loading stays true, so later calls do nothing until a
				// 1800 or 9090 message arrives.
				ErrorReporter.getInstance().log(
						ErrorReporter.getInstance().formatException(e));
			}
		} catch (Throwable e) {
		}
		return false;
	}

	private boolean initViews() {
		boolean returnFlag = false;
		try {
			try {
				title = (CommonTitle) findViewById(R.id.collect_title);
				title.setTitleAndLeft("同学说", "返回", R.drawable.fanhui, new TitleBackClickListener(this));
				refreshListView = (PullToRefreshListView) findViewById(R.id.collect_list);
				listView = refreshListView.getRefreshableView();
				refreshListView.setOnRefreshListener(new PullDownRefreshListener(this));
				refreshListView.setOnLoadMoreListener(new PullUpLoadListener(this));

				returnFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
				returnFlag = false;
			}
		} catch (Throwable e) {
		}
		return returnFlag;
	}

	@Override
	protected void handleMessage(Message msgParam) {
		switch (msgParam.what) {
		case 1800:// 列表加载事件处理
			ErrorReporter.getInstance().log("根据内存数据刷新同学说界面... ...");

			// The field is replaced from the cache on every 1800; 9090 and 777666 use whatever was
			// stored last.
			talkingList = TalkingDataCache.getInstance().getTalkingList();
			if (talkingList == null || talkingList.size() == 0) {
				refreshListView.setBackgroundResource(R.drawable.talk_bg_def);
			}
			// The adapter is null after onCreate, onNewIntent or onDestroy. The first 1800 after
			// those builds it with the screen width and type 104 and binds it to the list, and
			// every later 1800 only notifies the cached one.
			if (TalkingDataCache.getInstance().getAdapter() == null) {
				int width = ErrorReporter.getInstance().getScreenWidth(this);
				TalkingDataCache.getInstance().setAdapter(
						new BmsTalkingViewAdapter(context12, talkingList,
								listView, width, 104));
				listView.setAdapter(TalkingDataCache.getInstance().getAdapter());
			} else {
				// 更新adapter
				TalkingDataCache.getInstance().getAdapter()
						.notifyDataSetChanged();
			}
			hideLoading();
			loading = false;// 设置加载状态

			break;
		case 9090:// 数据加载失败
			if (talkingList == null || talkingList.size() == 0) {
				refreshListView.setBackgroundResource(R.drawable.talk_bg_def);
			}
			hideLoading();
			loading = false;// 设置加载状态
			break;
		case 777666:
			LinkedList<Object> list = new LinkedList<Object>();
			// The payload holds five entries: 0 is the row position as a String, 1 the post, 2 its
			// comments, 3 its praises, 4 the talking type as a String. A non-numeric string at 0
			// or 4 makes parseInt throw.
			LinkedList data = (LinkedList) msgParam.obj;
			int position = Integer.parseInt((String) data.get(0));// 位置
			updateComments(Integer.parseInt((String) data.get(4)), position, data);
			break;
		default:
			break;
		}
	}

	

	/**
	 * This copies the counts and the collection and praise flags from the received post onto the
	 * row at that position, then refills that row's comment and praise lists. A missing list is
	 * created and set on the row. Types other than 104 are ignored, and a position outside
	 * talkingList throws.
	 */
	private void updateComments(int talkingType, int position, LinkedList data) {
		if (talkingType == 104) {
			BmsClassMatesDoc bmsClassMatesDoc = talkingList.get(position).getBmsClassMatesDoc();
			LinkedList bmsClassMatesComments = talkingList.get(position).getBmsClassMatesComments();
			LinkedList bmsClassMatesPraise = talkingList.get(position).getBmsClassMatesPraises();
			BmsClassMatesDoc orgBmsClassMatesDoc = (BmsClassMatesDoc)(data.get(1));
			LinkedList orgBmsClassMatesComments = (LinkedList) (data.get(2));
			LinkedList orgBmsClassMatesPraise = (LinkedList) (data.get(3));

			
			bmsClassMatesDoc.setCOMCOUNT(orgBmsClassMatesDoc.getCOMCOUNT());
			bmsClassMatesDoc.setPRACOUNT(orgBmsClassMatesDoc.getPRACOUNT());
			bmsClassMatesDoc.setISCOLLECTION(orgBmsClassMatesDoc
					.getISCOLLECTION());
			bmsClassMatesDoc.setISPRAISE(orgBmsClassMatesDoc.getISPRAISE());
			// Clearing and refilling keeps the row's own list object instead of storing the
			// received one.
			if (bmsClassMatesComments != null) {
				bmsClassMatesComments.clear();
			} else {
				bmsClassMatesComments = new LinkedList();
				talkingList.get(position).setBmsClassMatesComments(
						bmsClassMatesComments);
			}
			if (bmsClassMatesPraise != null) {
				bmsClassMatesPraise.clear();
			} else {
				bmsClassMatesPraise = new LinkedList();
				talkingList.get(position).setBmsClassMatesPraises(
						bmsClassMatesPraise);
			}
			bmsClassMatesComments.addAll(orgBmsClassMatesComments);
			bmsClassMatesPraise.addAll(orgBmsClassMatesPraise);
			// 更新UI
			TalkingDataCache.getInstance().getAdapter()
					.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// The task is cancelled before super.onDestroy, and the cleanup after it is the same reset
		// that onNewIntent performs.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
		dataManager.execSql("delete from BMS_CLASSMATES_DOC where OTHERSAY = '1'");
		TalkingDataCache.getInstance().setAdapter(null);
		TalkingDataCache.getInstance().refresh(102, 104);
	}

	/** The title's back: closes the list. */
	static class TitleBackClickListener implements android.view.View.OnClickListener {
		private final OtherTalkingActivity activity;

		TitleBackClickListener(OtherTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	/** A pull down: the list anew from the server. */
	static class PullDownRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final OtherTalkingActivity activity;

		PullDownRefreshListener(OtherTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// Completion is signalled as soon as the load has been started, not when the 1800
			// message arrives.
			activity.loadPage(102, 104);
			activity.refreshListView.onRefreshComplete();
		}
	}

	/** The end of the list: the next page. */
	static class PullUpLoadListener implements PullToRefreshListView.OnLoadListener {
		private final OtherTalkingActivity activity;

		PullUpLoadListener(OtherTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// Action 103 makes loadPage take the page from the cached row count.
			activity.loadPage(103, 104);
			activity.refreshListView.onRefreshComplete();
		}
	}
}

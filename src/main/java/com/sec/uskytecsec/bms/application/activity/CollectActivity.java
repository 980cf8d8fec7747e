/*
 * Shows the user's favourited says in a pull-to-refresh list by starting a TalkingListTask with a
 * filter on COLLECTSAY and ISCOLLECTION being '1', newest CRTIME first. The list and its adapter
 * live in the TalkingDataCache singleton rather than in this activity, so handleMessage reads and
 * updates them there. loadData sets loading and shows a dialog; only the 9090 and 1800 message
 * cases clear both, so until one of them arrives every further load is skipped. Unfavouriting goes
 * to the server first, and only its success marks the local row and drops it from the cached list.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.data.TalkingDataCache;
import com.sec.uskytecsec.bms.application.data.TalkingListTask;
import com.sec.uskytecsec.bms.application.adapter.BmsTalkingViewAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

/**
 * 
 * 收藏的同学说列表
 * 
 *
 */
public class CollectActivity extends BaseActivity {

	private CommonTitle title;
	PullToRefreshListView pullListView;
	LoadingDialog progressDialog;
	private ListView listView;
	TalkingListTask loadTask;
	
	/**
	 * Points at the cached list once case 666 or 1800 has fetched it; case 9090 uses it as it
	 * stands.
	 */
	LinkedList<BmsTalkingExp> talkings = null;
	
	private double pageIndex = 0;
	/**
	 * Kept as a double so the division in loadData stays fractional before Math.ceil.
	 */
	private double pageSize = 20;
	
	private boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		
		initViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another page reloads the list unless a load is
		// still marked as running.
		loadData(101, 105);
	}
	/**
	 * 加载数据--分页每次显示pagesize条记录
	 * @param loadtype           加载类型
	 * @param pagFlag            页面类型
	 * @return
	 */
	private boolean loadData(int loadtype, int pagFlag){
		boolean bRet = false;
		try {
			if (!this.loading) {
				this.loading = true;
				this.showLoading("正在加载数据");
				ErrorReporter.getInstance().log("");
				
				double iPageIndex = 0;
				double iPageSize = pageSize;
				
				// Only paging (103) derives the page from the cache: 45 cached docs with pageSize
				// 20 give index ceil(2.25) = 3 and size 20, while 12 docs give index 1 and size
				// 12. Any other load, or an empty cache, asks for index 0 with size 20.
				if(pagFlag == 105 &&
						loadtype == 103){
					
					LinkedList<BmsClassMatesDoc> classmatesList = TalkingDataCache.getInstance().getClassMatesDocList();
					if(classmatesList != null && classmatesList.size() !=0){
						double iListSize = TalkingDataCache.getInstance().getClassMatesDocList().size();
						ErrorReporter.getInstance().log("BmsClassMatesDocMyList缓存大小:" + iListSize);
						
						iPageIndex =  Math.ceil(iListSize / iPageSize);
						
						if(iListSize < iPageSize){
							iPageSize = iListSize;
							ErrorReporter.getInstance().log("BmsClassMatesDocCollectList(iListSize < pagecount_new)分页条件:iPageIndex："+iPageIndex+"   iPageSize:" + iPageSize);
						}else{
							iPageSize = pageSize;
							ErrorReporter.getInstance().log("BmsClassMatesDocCollectList(iListSize >= pagecount_new)分页条件:iPageIndex："+iPageIndex+"   iPageSize:" + iPageSize);
						}
					}
				}
				
				
				if(pagFlag == 105){
					ErrorReporter.getInstance().log("业务类开始调用异步任务 加载我的同学说数据... ...");
					// Any task not yet cancelled is cancelled and dropped before a new one is
					// made.
					if (loadTask != null && !loadTask.isCancelled()) {
						ErrorReporter.getInstance().log("停止异步任务... ...");
						loadTask.cancel(true);
						loadTask = null;
					}
					// The task gets the list view, load type and page figures; the filter and
					// order are fixed to favourites, newest first.
					loadTask = new TalkingListTask(context, this.listView, "", loadtype, 
							"COLLECTSAY = '1' and ISCOLLECTION = '1'", "CRTIME DESC", iPageSize, iPageIndex, pagFlag, "");
					loadTask.execute();
				}
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTrace(e));
		} finally{
		}
		return bRet;
	}
	private boolean initViews() {
		boolean bRet = false;
		try {
			pullListView = (PullToRefreshListView)findViewById(R.id.collect_list);
			listView = this.pullListView.getRefreshableView();
			pullListView.setOnRefreshListener(new CollectRefreshListener(this));
		    pullListView.setOnLastItemVisibleListener(new CollectLastItemListener(this));
			title = (CommonTitle)findViewById(R.id.collect_title);
			title.setTitleAndLeft("收藏", "返回", R.drawable.pubtitle_b_back, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// When the cached list exists but is empty, back opens the main page before
					// closing; a null or non-empty list just closes.
					if(TalkingDataCache.getInstance().getTalkingList()!=null&&TalkingDataCache.getInstance().getTalkingList().size() ==0){
						PageNavigator.toMain(CollectActivity.this);
						CollectActivity.this.finish();
					}else{
						CollectActivity.this.finish();
					}
				}
			});
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
/**
 * newDatas holds the position at 0, the new doc at 1, its comments at 2, its praises at 3 and the
 * page flag at 4; only indexes 1 to 3 are read here.
 */
private void updateTalking(int pagFlag, int position, LinkedList newDatas){
		
		if(pagFlag == 105){
			BmsClassMatesDoc bcmd = talkings.get(position).getBmsClassMatesDoc();
			LinkedList bcmcList = talkings.get(position).getBmsClassMatesComments();
			LinkedList bcmpList = talkings.get(position).getBmsClassMatesPraises();
			
			BmsClassMatesDoc tempbcmd = (BmsClassMatesDoc)newDatas.get(1);
			LinkedList tempbcmcList = (LinkedList)newDatas.get(2);
			LinkedList tempbcmpList = (LinkedList)newDatas.get(3);
			
			// Counts and flags are copied onto the cached doc instead of swapping it, so the
			// adapter's row keeps pointing at the same instance.
			bcmd.setCOMCOUNT(tempbcmd.getCOMCOUNT());
			bcmd.setPRACOUNT(tempbcmd.getPRACOUNT());
			bcmd.setISCOLLECTION(tempbcmd.getISCOLLECTION());
			
			// The lists are cleared and refilled in place for the same reason; a null list on the
			// cached row is left null.
			if(bcmcList != null){
				bcmcList.clear();
				bcmcList.addAll(tempbcmcList);
			}
			
			if(bcmpList!=null){
				bcmpList.clear();
				bcmpList.addAll(tempbcmpList);
			}
			
			bcmd.setISPRAISE(tempbcmd.getISPRAISE());
			
			TalkingDataCache.getInstance().getTalkingAdapter().notifyDataSetChanged();
		}
	}
	
//	删除
	private boolean deleteTalking(Message curMsg){
		// curMsg.obj is a Bundle with "position" and "sayId". The local row is marked USESTATUS
		// '1' and removed from the cache once the server has taken the say out of the favourites.
		boolean bRet = false;
		try{
			Bundle bundleData = (Bundle)(curMsg.obj);
			int position = bundleData.getInt("position");
			String bIsNetOk = bundleData.getString("sayId");
			// 单引号转义，防止拼接进SQL
			String escapedSayId = bIsNetOk == null ? null : bIsNetOk.replace("'", "''");
			// For example, a sayId of a'b ends up as a''b inside the quotes.
			String mWhereClause = "where SAYID ='"+escapedSayId+"' and COLLECTSAY = '1'";
			
			//调用接口服务
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("userId", UserManager.getInstance().getUserId());
			params.put("appType", "android");
			params.put("sayId", bIsNetOk);
			// The where clause and position travel with the callback; nothing local changes until
			// the server answers.
			ApiClient.getInstance().deleteCollect(params, new DeleteCollectCallback(this, mWhereClause, position));
		} catch (Exception e) {
			ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTrace(e));
		} finally {
		}
		return bRet;
	}

	private void removeTalking(String mWhereClause, int position) {
		// The row stays in the table, marked with USESTATUS '1', rather than being deleted.
		AppConfig.execSql("update BMS_CLASSMATES_DOC set USESTATUS = '1' " + mWhereClause);
		// Without a shared adapter only the table is updated.
		if (TalkingDataCache.getInstance().getTalkingAdapter() == null) {
			return;
		}
		LinkedList<BmsTalkingExp> tempList = TalkingDataCache.getInstance().getTalkingList();
		// An out-of-range position skips the removal but still refreshes the adapter.
		if(tempList != null && tempList.size() > position){
			TalkingDataCache.getInstance().getTalkingList().remove(position);
		}
		TalkingDataCache.getInstance().getTalkingAdapter().notifyDataSetChanged();
		listView.invalidate();
	}
	@Override
	protected void handleMessage(Message curMsg) {
		super.handleMessage(curMsg);
		switch (curMsg.what) {
		case 777666: {
			// obj is a LinkedList in the layout updateTalking expects; entries 0 and 4 are strings
			// parsed as integers, and non-numeric text throws NumberFormatException.
			LinkedList postionList = (LinkedList) curMsg.obj;
			if(postionList.get(0) != null && postionList.get(4) != null){
				int position = Integer.parseInt((String) postionList.get(0));
				int pagFlag = Integer.parseInt((String) postionList.get(4));
				updateTalking(pagFlag, position, postionList);
			}
			break;
		}
		// 7779 reloads with type 102, the same load a pull-down starts.
		case 7779:
			loadData(102, 105);
			break;
		case 0:
			deleteTalking(curMsg);
			break;
		case 666: {
			// obj holds the position at 0 and the page flag at 1, both as numeric strings.
			LinkedList<String> collectlist = (LinkedList<String>) curMsg.obj;
			int collectPosition = Integer.parseInt(collectlist.get(0));
			int collectPageFlag = Integer.parseInt(collectlist.get(1));
			if(collectPageFlag == 105){
				// The field is refreshed from the cache before the removal, so later cases see the
				// shortened list.
				talkings = TalkingDataCache.getInstance().getTalkingList();
				if(talkings != null && talkings.size() > collectPosition){
					TalkingDataCache.getInstance().getTalkingList().remove(collectPosition);
				}
				TalkingDataCache.getInstance().getTalkingAdapter().notifyDataSetChanged();
				listView.invalidate();
			}
			break;
		}
		case 9090: {
			// An empty or missing list shows the default background behind the list.
			if(talkings == null || talkings.size() == 0){
				pullListView.setBackgroundResource(R.drawable.talk_bg_def);
			}
			// The adapter is built once and kept in the cache; later results only notify it.
			if(TalkingDataCache.getInstance().getTalkingAdapter() == null){
		    	int screenWidth = ErrorReporter.getInstance().getScreenWidth(CollectActivity.this);
				BmsTalkingViewAdapter htva = new BmsTalkingViewAdapter(this.context, talkings, this.listView, screenWidth, 105);
				TalkingDataCache.getInstance().setTalkingAdapter(htva);
				listView.setAdapter(TalkingDataCache.getInstance().getTalkingAdapter());
			}else{
				TalkingDataCache.getInstance().getTalkingAdapter().notifyDataSetChanged();
			}
			// Hiding the dialog and clearing loading here is what lets the next loadData run.
			this.hideLoading();
			this.loading = false;
			break;
		}
		case 1800: {
			ErrorReporter.getInstance().log("根据内存数据刷新同学说界面... ...");
			//刷新listview
			talkings = TalkingDataCache.getInstance().getTalkingList();
			if(talkings == null || talkings.size() == 0){
				pullListView.setBackgroundResource(R.drawable.talk_bg_def);
			}
			if(TalkingDataCache.getInstance().getTalkingAdapter() == null){
		    	int screenWidth = ErrorReporter.getInstance().getScreenWidth(CollectActivity.this);
				BmsTalkingViewAdapter htva = new BmsTalkingViewAdapter(context, talkings, listView, screenWidth, 105);
				TalkingDataCache.getInstance().setTalkingAdapter(htva);
				listView.setAdapter(TalkingDataCache.getInstance().getTalkingAdapter());
			}else{
				TalkingDataCache.getInstance().getTalkingAdapter().notifyDataSetChanged();
			}
			this.hideLoading();
			this.loading = false;
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// The task is cancelled before the activity is torn down.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
		// The shared adapter holds this activity's context and list view; clearing it makes the
		// next screen build its own in case 9090 or 1800.
		TalkingDataCache.getInstance().setTalkingAdapter(null);
		TalkingDataCache.getInstance().reset(102, 105);
	}

	/** A pull down: the favourites anew from the server. */
	static class CollectRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final CollectActivity activity;

		CollectRefreshListener(CollectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// The pull indicator closes at once while the loading dialog shows progress; the load
			// is skipped if one is still running.
			activity.loadData(102, 105);
			activity.pullListView.onRefreshComplete();
		}
	}

	/** The last favourite in sight: the next page. */
	static class CollectLastItemListener implements PullToRefreshListView.OnLastItemVisibleListener {
		private final CollectActivity activity;

		CollectLastItemListener(CollectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLastItemVisible() {
			// 103 makes loadData work out the page from the cached doc count.
			activity.loadData(103, 105);
		}
	}

	/** The server's answer to taking the say out of the favourites. */
	static class DeleteCollectCallback extends com.sec.uskytecsec.core.http.client.HttpClientCallBack {
		private final CollectActivity activity;
		private final String where;
		private final int position;

		DeleteCollectCallback(CollectActivity activity, String where, int position) {
			this.activity = activity;
			this.where = where;
			this.position = position;
		}

		@Override
		public void onSuccess(String response) {
			org.json.JSONObject result = null;
			try {
				result = new org.json.JSONObject(response).optJSONObject("result");
			} catch (org.json.JSONException e) {
				ErrorReporter.getInstance().report(e);
			}
			// Only a result object with status "0" counts as removed; a parse error or a missing
			// result reports failure.
			boolean removed = result != null && "0".equals(result.optString("status"));
			if (removed) {
				activity.removeTalking(where, position);
			}
			com.sec.uskytecsec.core.utils.ToastUtils.show(removed ? "取消收藏成功" : "取消收藏失败");
		}

		@Override
		public void onFailure(String error) {
			// The error text from the client is shown as it is.
			com.sec.uskytecsec.core.utils.ToastUtils.show(error);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTokenFailure(String response) {
		}

		@Override
		public void onTimeout() {
		}
	}
}

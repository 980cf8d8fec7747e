/*
 * Shows the current user's own says in a pull-to-refresh list, fed from TalkingDataCache and
 * loaded by a TalkingListTask. Loads start on resume, on pull-down, at the list end and when
 * MiaoPaiActivity sends code 899889, and the loading flag allows one start at a time until
 * handleMessage receives 1800 or 9090. handleMessage also removes and updates single items and
 * starts deletes, which reach the local table and list only after DeleteTalkingCallback sees
 * deleteStatus "1". onDestroy clears the cached adapter so the next screen builds its own.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.data.TalkingDataCache;
import com.sec.uskytecsec.bms.application.data.TalkingListTask;
import com.sec.uskytecsec.bms.application.adapter.BmsTalkingViewAdapter;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsTalkingExp;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class MyTalkingActivity extends BaseActivity {


    private CommonTitle titleBar;// 自定义标题栏

    // 自定义一个loading
    LoadingDialog loadingDialog2;

    /**
     * Replaced on every accepted load; a running task is cancelled first, and onDestroy cancels
     * the last one.
     */
    private TalkingListTask loadTask;// 异步加载器

    private ListView listView;// 显示同学说的列表

    /**
     * Package access lets the nested listeners call onRefreshComplete on it.
     */
    PullToRefreshListView refreshListView;

    private String userId;// 用户ID;

    // 定义用来接口异常时,数据查询时初始为空值的对象
    LinkedList<BmsTalkingExp> talkingList = null;
    // 初始话一个分页起始主键值
    private double pageIndex = 0;
    // 初始化分页大小
    private double pageSize = 20;
    /**
     * Set when a load starts and cleared only by messages 1800 and 9090; while it is set,
     * loadTalkingList does nothing.
     */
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
        //去进行数据的初始化加载
        loadTalkingList(101, 103);
    }
    /**
     * Page values come from the cache only when both arguments are 103; every other call asks for
     * index 0 and size 20. Every path returns false.
     */
    private boolean loadTalkingList(int loadType, int type) {
        try {
            // 本次请求使用的分页参数
            double pageIndexNew = 0;
            double pageSizeNew = 20;
            if (!loading) {
                loading = true;
                showLoading("正在加载数据");
                ErrorReporter.getInstance().log("");
                // 缓存数据
                LinkedList<BmsClassMatesDoc> BmsClassMatesDocMyListnew = null;
                if (type == 103
                        && loadType == 103) {

                    BmsClassMatesDocMyListnew = TalkingDataCache.getInstance()
                            .getMyDocList();
                    if ((BmsClassMatesDocMyListnew == null)
                            || (BmsClassMatesDocMyListnew.size() == 0)) {
                        pageIndexNew = 0;
                    } else {
                        pageSizeNew = TalkingDataCache.getInstance()
                                .getMyDocList().size();
                        ErrorReporter
                                .getInstance()
                                .log("BmsClassMatesDocMyList缓存大小:"
                                        + pageSizeNew);
                        // Next page index from the cached count: 45 cached items give ceil(45 /
                        // 20) = 3, and 12 give 1.
                        pageIndexNew = Math.ceil(pageSizeNew
                                / pageSize);
                        // A short cache keeps its own count as page size (12 stays 12); a cache of
                        // 20 or more asks for a full page of 20.
                        if (pageSizeNew < pageSize) {

                            ErrorReporter
                                    .getInstance()
                                    .log("BmsClassMatesDocMyList(iListSize < pagecount_new)"
                                            + "分页条件:iPageIndex："
                                            + pageIndexNew
                                            + "   iPageSize:"
                                            + pageSizeNew);

                        } else {
                            pageSizeNew = pageSize;

                            ErrorReporter
                                    .getInstance()
                                    .log("BmsClassMatesDocMyList(iListSize >= pagecount_new)"
                                            + "分页条件:iPageIndex："
                                            + pageIndexNew
                                            + "   iPageSize:"
                                            + pageSizeNew);
                        }

                    }

                }

                ErrorReporter.getInstance().log("业务类开始调用异步任务 加载我的同学说数据... ...");
                // 调用异步任务进行后台数据加载
                if (loadTask != null && loadTask.isCancelled() == false) {
                    ErrorReporter.getInstance().log("停止异步任务... ...");
                    loadTask.cancel(true);
                    loadTask = null;
                }
                // 调用异步任务,获取我的同学说数据
                loadTask = new TalkingListTask(MyTalkingActivity.this.context,
                        listView, "", loadType, "MYSAY = '1'",
                        "CRTIME DESC", pageSizeNew, pageIndexNew, type, "");
                loadTask.execute();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getErrorMessage(e));
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 初始化界面
     *
     * @return 是否初始化成功
     */
    private boolean initViews() {
        boolean ret = false;
        try {
            titleBar = (CommonTitle) findViewById(R.id.collect_title);
            titleBar.setTitleAndLeft("我的同学说", "返回", R.drawable.fanhui,
                    new BackClickListener(this));

            userId = AppConfig.getUserId();

            refreshListView = (PullToRefreshListView) findViewById(R.id.collect_list);
            listView = refreshListView.getRefreshableView();
            // 映射listview刷新事件
            refreshListView.setOnRefreshListener(new RefreshListener(this));
            refreshListView.setOnLoadMoreListener(new LoadMoreListener(this));

            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        try {
            // 调用父类的方法
            super.handleMessage(msg);
            switch (msg.what) {

                // 根据内存数据刷新同学说界面
                case 1800:
                    ErrorReporter.getInstance().log("根据内存数据刷新同学说界面... ...");
                    // Takes the list the task left in the cache; an empty or missing list shows
                    // the default background.
                    talkingList = TalkingDataCache
                            .getInstance().getTalkingList();
                    if ((talkingList == null)
                            || (talkingList.size() == 0)) {
                        refreshListView.setBackgroundResource(R.drawable.talk_bg_def);
                    }
                    // The adapter lives in the cache: the first 1800 message builds it around
                    // talkingList and the screen width, and later ones only notify it.
                    if (TalkingDataCache.getInstance().getAdapter() == null) {
                        // 获得当前窗体的宽度
                        int currentWidth = ErrorReporter.getInstance()
                                .getScreenWidth(this);
                        BmsTalkingViewAdapter adapter = new BmsTalkingViewAdapter(
                                this.context, talkingList,
                                listView, currentWidth, 103);
                        TalkingDataCache.getInstance().setAdapter(adapter);
                        listView.setAdapter(TalkingDataCache.getInstance().getAdapter());
                    } else {
                        TalkingDataCache
                                .getInstance().getAdapter().notifyDataSetChanged();
                    }
                    // Ends the load begun in loadTalkingList and allows the next one.
                    hideLoading();
                    loading = false;
                    break;

                // 删除一条同学说
                case 0:
                    deleteTalking(msg);
                    break;

                // 从列表中移除指定位置的一条数据
                case 666:
                    // msg.obj is a list of strings, with the position at 0 and the type at 1; only
                    // type 103 is handled.
                    LinkedList loadList3 = (LinkedList) msg.obj;
                    int listIndex3 = Integer.parseInt((String) loadList3.get(0));
                    int talktype3 = Integer.parseInt((String) loadList3.get(1));
                    if (talktype3 == 103) {
                        talkingList = TalkingDataCache
                                .getInstance().getTalkingList();
                        if ((talkingList != null)
                                && (talkingList.size() > (listIndex3))) {
                            TalkingDataCache.getInstance().getTalkingList().remove(listIndex3);
                        }
                        TalkingDataCache.getInstance().getAdapter()
                                .notifyDataSetChanged();
                        listView.invalidate();
                    }

                    break;

                // 项更新成功以后，更新单条数据的功能， 本方法更新我的同学说
                case 777666:
                    new LinkedList<>();
                    // msg.obj holds the position as a string at 0, the new doc at 1, comments at
                    // 2, praises at 3 and the type as a string at 4.
                    LinkedList loadList2 = (LinkedList) msg.obj;
                    int listIndex2 = Integer.parseInt((String) loadList2.get(0));
                    int talktype2 = Integer.parseInt((String) loadList2.get(4));
                    updateTalkingItem(talktype2, listIndex2, loadList2);

                    break;
                case 899889:
                    // Sent by MiaoPaiActivity after a publish; reloads the list as a pull-down
                    // does.
                    loadTalkingList(102, 103);
                    break;
                case 9090:
                    // Ends a load without touching the adapter; the default background shows when
                    // no items are held.
                    if ((talkingList == null)
                            || (talkingList.size() == 0)) {
                        refreshListView.setBackgroundResource(R.drawable.talk_bg_def);
                    }
                    hideLoading();
                    loading = false;
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        } catch (Throwable ignored) {
        }
    }

    // 方法名：updateTalkingItem
    // 功能：更新我的同学说中指定项的对象信息
    // 参数：type-数据类型
    // i-更新的第几条
    // loadList-加载完成后的最新数据
    //
    @SuppressWarnings("unchecked")
    private void updateTalkingItem(int type, int i,
                                   LinkedList loadList) {

        // 我的同学说
        if (type == 103) {
            // Reads talkingList as set by the last 1800 message, so i has to be a valid index into
            // it.
            BmsClassMatesDoc talkingDocOld = talkingList
                    .get(i).getBmsClassMatesDoc();
            LinkedList commentListOld = talkingList
                    .get(i).getBmsClassMatesComments();
            LinkedList praiseListOld = talkingList
                    .get(i).getBmsClassMatesPraises();

            BmsClassMatesDoc talkingDocNew = (BmsClassMatesDoc) loadList
                    .get(1);
            LinkedList commentListNew = (LinkedList) loadList
                    .get(2);
            LinkedList praiseListNew = (LinkedList) loadList
                    .get(3);

            // Counts and flags are copied into the existing doc instead of replacing the object,
            // so the adapter's items stay the same instances.
            talkingDocOld.setCOMCOUNT(talkingDocNew.getCOMCOUNT());
            talkingDocOld.setPRACOUNT(talkingDocNew.getPRACOUNT());

            talkingDocOld.setISCOLLECTION(talkingDocNew
                    .getISCOLLECTION());
            talkingDocOld.setISPRAISE(talkingDocNew.getISPRAISE());

            // The old comment and praise lists are emptied and refilled in place for the same
            // reason; clearing first keeps stale entries out.
            commentListOld.clear();
            praiseListOld.clear();
            commentListOld.addAll(commentListNew);
            praiseListOld.addAll(praiseListNew);

            TalkingDataCache.getInstance().getAdapter().notifyDataSetChanged();
        }

    }

    // 方法名：deleteTalking
    // 功能：删除一条同学说或家校群说说
    // 参数：message
    private boolean deleteTalking(Message msg) {
        try {
            // msg.obj is a Bundle carrying the list position and the say id.
            Bundle b = (Bundle) msg.obj;
            int position = b.getInt("position");
            String SAYID = b.getString("sayId");
            // 转义单引号，避免拼接SQL时被注入
            String escapedSayId = SAYID == null ? null : SAYID.replace("'", "''");

            final StringBuilder sbSql = new StringBuilder();
            // With quotes doubled, a say id a'b gives: where SAYID ='a''b' and MYSAY = '1'.
            sbSql.append("where ").append("SAYID").append(" ='").append(escapedSayId)
                    .append("'").append(" and ").append("MYSAY").append(" = ")
                    .append("'1'");

            RequestParams params = RequestFactory.getInstance().createParams();
            params.put("userId", userId);
            params.put("appType", "android");
            // The server gets the raw id; the escaped form is used only in the local where clause.
            params.put("sayId", SAYID);
            DeleteTalkingCallback callback = new DeleteTalkingCallback(this, SAYID);
            // where and position ride on the callback for removeTalking, which runs once the
            // server confirms.
            callback.where = sbSql.toString();
            callback.position = position;
            ApiClient.getInstance().deleteSay(params, callback);
        } catch (Exception e) {
            ErrorReporter.getInstance().log(
                    ErrorReporter.getInstance().getErrorMessage(e));
        } catch (Throwable ignored) {
        }
        return false;
    }

    private void removeTalking(String where, int position) {
        // Marks the row with USESTATUS '1' instead of deleting it; this runs even when no adapter
        // exists and the method returns next.
        AppConfig
                .execSql("update BMS_CLASSMATES_DOC set USESTATUS = '1' "
                        + where);
        LinkedList<BmsTalkingExp> BmsClassMatesDocList = TalkingDataCache
                .getInstance().getTalkingList();

        // The local row and list entry are removed once the server confirms the delete. The entry
        // is dropped only when position is in range.
        if (TalkingDataCache.getInstance().getAdapter() == null) {
            return;
        }
        if ((BmsClassMatesDocList != null)
                && (BmsClassMatesDocList.size() > position)) {
            TalkingDataCache.getInstance().getTalkingList().remove(position);
        }
        TalkingDataCache.getInstance().getAdapter().notifyDataSetChanged();
        listView.invalidate();
    }

    /**
     * 方法名：onDestroy 功能：当前窗体进行回收的动作 参数：N/A
     */
    @Override
    protected void onDestroy() {
        // The task is cancelled before super.onDestroy runs.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
        // Clearing the cached adapter makes the next 1800 message, on a new instance, build one
        // bound to that instance's list view.
        TalkingDataCache.getInstance().setAdapter((BmsTalkingViewAdapter) null);
        TalkingDataCache.getInstance().resetCache(102,
                103);

    }

	/** The title's back: closes the list. */
	static class BackClickListener implements android.view.View.OnClickListener {
		private final MyTalkingActivity activity;

		BackClickListener(MyTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	/** A pull down: the list anew from the server. */
	static class RefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final MyTalkingActivity activity;

		RefreshListener(MyTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.loadTalkingList(102, 103);
			// onRefreshComplete runs as soon as loadTalkingList returns, also when a running load
			// made that call do nothing.
			activity.refreshListView.onRefreshComplete();
		}
	}

	/** The end of the list: the next page. */
	static class LoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final MyTalkingActivity activity;

		LoadMoreListener(MyTalkingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoad() {
			// The pair 103, 103 is the one case in which loadTalkingList derives the page from the
			// cache.
			activity.loadTalkingList(103, 103);
			activity.refreshListView.onRefreshComplete();
		}
	}

	/** The server's answer to the delete: when it deleted the say, its row leaves the phone. */
	static class DeleteTalkingCallback extends com.sec.uskytecsec.core.http.client.HttpClientCallBack {
		private final String sayId;
		private final MyTalkingActivity activity;
		/**
		 * Set by deleteTalking after construction.
		 */
		String where;
		int position;

		DeleteTalkingCallback(MyTalkingActivity activity, String sayId) {
			this.sayId = sayId;
			this.activity = activity;
		}

		@Override
		public void onSuccess(String response) {
			org.json.JSONObject result = null;
			try {
				// A parse error is reported and leaves result null, which ends in the failure
				// toast.
				result = new org.json.JSONObject(response).optJSONObject("result");
			} catch (org.json.JSONException e) {
				ErrorReporter.getInstance().report(e);
			}
			if (result != null && "1".equals(result.optString("deleteStatus"))) {
				// Local changes happen only on deleteStatus "1"; any other answer leaves the row
				// and the list entry in place.
				activity.removeTalking(where, position);
				com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().deleteSay(sayId);
			} else {
				com.sec.uskytecsec.core.utils.ToastUtils.show("删除失败,请检查网络状态");
			}
		}

		@Override
		public void onFailure(String error) {
			// Shows the error text as it is passed in.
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

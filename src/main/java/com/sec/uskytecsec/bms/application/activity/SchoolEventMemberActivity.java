/*
 * Shows a paged, pull-to-refresh list of the members of one event. The intent's "params" extra
 * goes through JsonParser and parseParams to give a user id and an event id. loadEvents posts
 * those ids with a page index and size to CircleApi. EventListCallback appends each returned page
 * to the shared members list, advances pageIndex and calls refreshAdapter, which creates or
 * notifies the GroupMemberAdapter. A pull calls loadEvents(true), which starts again at page 0;
 * loading more calls loadEvents(false), which stops once the rows held match the server's total.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class SchoolEventMemberActivity extends BaseActivity {

    private CommonTitle titleBar;
    /**
     * Created lazily by refreshAdapter on the first successful page; until then it is null, which
     * loadEvents checks before notifying.
     */
    private GroupMemberAdapter adapter;
    private ListView listView;
    PullToRefreshListView refreshListView;
    private String userId;
    private String eventId;
    /**
     * The same list object is handed to the adapter in refreshAdapter. It is cleared and appended
     * to in place, never reassigned, and the adapter is then only notified.
     */
    LinkedList<InviteMember> members;
    /**
     * Server's member count from the last successful reply. It stays 0 until then, so a load-more
     * before any reply finds 0 == 0 and stops with the no-more-data toast.
     */
    int totalCount;
    /**
     * Zero-based page to ask for next. A refresh resets it to 0, and only a successful reply
     * increments it, so a failed or rejected page is asked for again on the next load.
     */
    int pageIndex = 0;
    private int pageSize = 10;
    private boolean initialLoad = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_mem);
        bindViews();
        initData();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.ct_event_mem);
        refreshListView = (PullToRefreshListView) findViewById(R.id.event_listview);
        listView = refreshListView.getRefreshableView();
    }

    /**
     * Order matters here: the ids must be parsed and members created before loadEvents(true),
     * which checks the ids and clears the list. An Exception is reported through ErrorReporter;
     * any other Throwable is dropped silently.
     */
    private void initData() {
        try {
            String params = getIntent().getStringExtra("params");
            parseParams(JsonParser.getInstance().parse(params));
            members = new LinkedList<InviteMember>();
            titleBar.setTitleAndLeft("成员", "返回", R.drawable.pubtitle_b_back,
                    new TitleBackListener(SchoolEventMemberActivity.this));
            loadEvents(true);
            refreshListView.setRefreshListener(new RefreshListener(SchoolEventMemberActivity.this));
            refreshListView.setLoadMoreListener(new LoadMoreListener(SchoolEventMemberActivity.this));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ErrorReporter.getInstance().getExceptionMessage(e));
        } catch (Throwable e) {
        }
    }

    // params has the form userId^^^eventId
    private boolean parseParams(String params) {
        // A null or empty string leaves both ids unset, so loadEvents later reports empty request
        // parameters and sends nothing. Example: "u7^^^e42" gives userId "u7" and eventId "e42". A
        // string without the separator sets userId, then throws on strings[1] and returns false.
        boolean success = true;
        try {
            if (!TextUtils.isEmpty(params)) {
                String[] strings = params.split("\\^\\^\\^");
                userId = strings[0];
                eventId = strings[1];
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("解析params参数发生异常");
            success = false;
        } catch (Throwable e) {
            success = false;
        }
        return success;
    }

    /**
     * Returns true only when the request has been handed to CircleApi. Because the return sits in
     * finally, a caught exception also ends in false, and any other Throwable is discarded rather
     * than thrown.
     */
    private boolean loadEvents(boolean refresh) {
        boolean success = false;
        Log.e("EventMem", refresh + "");
        try {
            RequestParams params = new RequestParams();
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(userId)) {
                ErrorReporter.getInstance().report("请求参数为空");
                return success;
            }
            // A refresh empties the list and notifies the adapter before the reply arrives, so the
            // old rows disappear at once and the reply's page 0 is the only content.
            if (refresh) {
                pageIndex = 0;
                members.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {

                // Example: with total 23 and pageSize 10, pages 0, 1 and 2 bring 10, 10 and 3
                // rows. After that, members.size() is 23, so a fourth load only shows the toast.
                if (totalCount == members.size()) {
                    ToastUtils.show("没有更多数据");
                    return success;
                }

            }
            params.put("eventId", eventId);
            params.put("appType", "android");
            params.put("userId", userId);
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            //请求网络
            CircleApi.getInstance().getEventMembers(params, new EventListCallback(SchoolEventMemberActivity.this));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return success;
        }
    }

    /**
     * The first call builds the adapter over members, the activity's handler and the inherited
     * loadingDialog, and attaches it to the list. Later calls only notify it of changes.
     */
    final void refreshAdapter() {
        if (adapter == null) {
            adapter = new GroupMemberAdapter(SchoolEventMemberActivity.this, members, handler, null, loadingDialog);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 1 carries a URL in msg.obj and opens it as a web page through PageNavigator. All other
     * codes get only the base class's handling. This handler is the one given to the adapter in
     * refreshAdapter.
     */
    @Override protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: {
            String url = (String) msg.obj;
            PageNavigator.openWebPage(context, url, "返回");
        }
            break;
        default:
            break;
        }
    }
    /**
     * Each listener here is a static class that holds the activity in a field, instead of being an
     * inner class. This one closes the screen.
     */
    static class TitleBackListener implements android.view.View.OnClickListener {
        private final SchoolEventMemberActivity a;

        TitleBackListener(SchoolEventMemberActivity a) {
            this.a = a;
        }

        @Override public void onClick(android.view.View v) {
            a.finish();
        }
    }

    // a pull reloads the first page
    static class RefreshListener implements com.sec.uskytecsec.view.PullToRefreshBase.OnRefreshListener {
        private final SchoolEventMemberActivity a;

        RefreshListener(SchoolEventMemberActivity a) {
            this.a = a;
        }

        @Override public void onRefresh() {
            a.loadEvents(true);
        }
    }

    /**
     * Asks for the next page; loadEvents(false) decides whether another page exists.
     */
    static class LoadMoreListener implements PullToRefreshListView.OnLoadListener {
        private final SchoolEventMemberActivity a;

        LoadMoreListener(SchoolEventMemberActivity a) {
            this.a = a;
        }

        @Override public void onLoad() {
            a.loadEvents(false);
        }
    }

    /**
     * A page of the members (code "1": total and list); they go after those shown, and the next
     * load asks for the page after.
     */
    static class EventListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
        private final SchoolEventMemberActivity a;

        EventListCallback(SchoolEventMemberActivity a) {
            this.a = a;
        }

        @Override public void onSuccess(org.json.JSONObject response) {
            // A code other than "1" shows the server's msg and leaves total, list and pageIndex
            // untouched.
            if (!"1".equals(response.optString("code"))) {
                ToastUtils.show(response.optString("msg"));
                return;
            }
            a.totalCount = response.optInt("total");
            a.members.addAll(JsonParser.getInstance().toList(response.optJSONArray("list"), InviteMember.class));
            a.pageIndex++;
            a.refreshAdapter();
        }

        /**
         * Ends the pull-to-refresh indicator started by the pull or load.
         */
        @Override public void onFinish() {
            a.refreshListView.onRefreshComplete();
        }
    }
}

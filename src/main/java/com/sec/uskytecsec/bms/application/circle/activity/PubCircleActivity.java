/*
 * Shows a grid of circles fetched page by page through CircleMemberManager.requestCircles, with
 * the title chosen by the "type" extra ("0" gives the own-groups title, anything else the
 * recommended title). Replies arrive in handleMessage. Message 10001 carries a list whose element
 * 0 is the next cursor and element 1 the page of circles, which is appended to the grid. Message
 * 10002 reports a network failure. Scrolling to the end calls loadCircles again until an empty
 * page sets noMore. Tapping a cell opens that circle, and message 3000020 clears the unread count
 * of one circle.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.CircleGridAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.InfiniteScrollListener;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import java.util.LinkedList;

/**
 * 群组
 */
public class PubCircleActivity extends BaseActivity {
    /**
     * Used only to tag the navigation log line written when a cell is tapped.
     */
    final String simpleName = this.getClass().getSimpleName();

    /**
     * Fires from InfiniteScrollListener; it loads only after the first page has arrived (circles
     * is non-null) and before an empty page has set noMore.
     */
    private InfiniteScrollListener.LoadMoreListener loadListener = new InfiniteScrollListener.LoadMoreListener() {
        @Override
        public void onLoadMore(AbsListView view) {
            if (!noMore && circles != null) {
                ErrorReporter.getInstance().log("onLoadMore");
                loadCircles();
            }
        }
    };
    LinkedList<BmsCircle> circles;
    String type;
    /**
     * Set once a page comes back empty and never cleared in this class, so no later page is
     * requested after that.
     */
    boolean noMore;
    /**
     * Paging cursor sent with each request; it starts at "0" and is replaced by element 0 of each
     * 10001 reply that carries circles.
     */
    String cursor = "0";
    private InfiniteScrollListener scrollListener = new InfiniteScrollListener(loadListener);
    private CommonTitle title;
    private GridView gridView;
    private CircleGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        // Read before initViews because the title text depends on it.
        type = getIntent().getStringExtra("type");
        initViews();
        loadCircles();
    }

    /**
     * Only sends the request; the circles arrive later through handleMessage. A reply with fewer
     * than 20 circles only shows the no-more toast, while noMore is set only by an empty reply.
     */
    private boolean loadCircles() {
        boolean success = false;
        try {
            if (loadingDialog!=null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            CircleMemberManager.getInstance().requestCircles(context, "0", "20", cursor, type);
            success = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return success;
    }

    private boolean initViews() {
        boolean success = false;
        try {
            title = (CommonTitle) findViewById(R.id.title_circle);
            gridView = (GridView) findViewById(R.id.grid_circle);
            // Calling equalsIgnoreCase on the literal also copes with a null type, which falls
            // through to the recommended title.
            if ("0".equalsIgnoreCase(type)) {
                title.setTitleAndLeft("我的群组", "返回", R.drawable.fanhui, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            } else {
                title.setTitleAndLeft("推荐群组", "返回", R.drawable.fanhui, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            gridView.setOnScrollListener(scrollListener);
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps before the first page has arrived, or on a position past the end of the
                    // list, are ignored.
                    if (circles == null) return;
                    if (position > circles.size() - 1) return;
                    BmsCircle circle = circles.get(position);
                    ErrorReporter.getInstance().log("跳转到群圈进入群组页面：" + simpleName);
                    PageNavigator.openCircle(context, circle.getCIRCLEID(), "myHomePage - " + circle.getCIRCLENAME());
                }
            });
            success = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return success;
    }

    @Override
    protected void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 10001: {//加载更多的群组
                    try {
                        LinkedList field = (LinkedList) msg.obj;
                        // Raw casts: msg.obj must be a list whose element 1 is a LinkedList of
                        // BmsCircle; a failed cast is logged by the inner catch and the message is
                        // dropped.
                        LinkedList<BmsCircle> rs = (LinkedList<BmsCircle>) field.get(1);
                        if (rs == null) break;
                        // Empty page: mark the end, tell the user and stop, leaving the cursor
                        // unchanged.
                        if (rs.size() == 0) {
                            noMore = true;
                            ToastUtils.show("没有更多群组了");
                            if (loadingDialog!=null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            break;
                        }
                        if (rs.size() < 20) {
                            ToastUtils.show("没有更多群组了");
                        }
                        // First page: the reply list itself becomes circles and backs a new
                        // adapter. Later pages are appended to that same list, so the adapter
                        // shows them after notifyDataSetChanged.
                        if (circles == null) {
                            circles = rs;
                            adapter = new CircleGridAdapter(context);
                            adapter.setData(circles);
                            gridView.setAdapter(adapter);
                        } else {
                            circles.addAll(rs);
                            adapter.notifyDataSetChanged();
                        }
                        if (loadingDialog!=null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The cursor is updated last, only after the page was added, so a failure
                        // above leaves the old cursor for the next request.
                        cursor = (String) field.get(0);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
                    }
                    break;
                }
                case 10002: {
                    ToastUtils.show("网络不给力");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
                case 3000020: {//更新未读消息数目
                    LinkedList info = (LinkedList) msg.obj;
                    // This local type shadows the field; it is the message's tag, not the screen's
                    // "type" extra.
                    String type = (String) info.get(0);
                    // Element 1 is a position string, for example "3" selects circles.get(3); a
                    // bad index or a null list throws and is caught by the outer catch.
                    int index = Integer.parseInt((String) info.get(1));
                    // Only "myGroup" updates clear the count, and the adapter is refreshed only
                    // when the count was not already "0".
                    if ("myGroup".equalsIgnoreCase(type)) {
                        if (!"0".equalsIgnoreCase(circles.get(index).getUNREADNUM())) {
                            circles.get(index).setUNREADNUM("0");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Shows second-level replies to one comment, fetched page by page from the second-comment URL
 * using the commentId, funType and serviceId extras. loadComments sends the request with the
 * current pageIndex and hands the reply to BmsCallback. The callback parses the reply, clears the
 * list first when reset is true, appends the rows and advances pageIndex. Pull-down restarts at
 * page 0 with reset, while pull-up and reaching the last item request the next page, guarded by
 * the loading flag that the callback clears. onCreate runs initTitleAndList before
 * readArgsAndRefresh because the latter uses listView.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.SecondCommentAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ServiceParseUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class SecondCommentMoreActivity extends BaseActivity {
    private CommonTitle title;
    PullToRefreshListView listView;
    private HttpClient requester;
    /**
     * Set by the two next-page triggers before they request, and cleared on both callback paths,
     * so those triggers keep at most one request pending; pull-down and the first load do not set
     * it.
     */
    boolean loading;

    private String version;
    String serviceId;
    private String commentId;
    private String funType;
    private SecondCommentAdapter adapter;

    /**
     * Page to request next; it is reset to 0 on pull-down and incremented only when a non-empty
     * page arrives.
     */
    int pageIndex = 0;
    /**
     * Shared with the adapter, so callbacks change this list in place and then notify the adapter.
     */
    LinkedList<BmsCircleCommentExp> comments = new LinkedList<BmsCircleCommentExp>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_second_comment);
        initTitleAndList();
        readArgsAndRefresh();
    }

    private boolean initTitleAndList() {
        boolean success = false;
        try {
            title = (CommonTitle) findViewById(R.id.second_more_title);
            title.setTitleAndLeft("更多回复", "返回", R.drawable.fanhui,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            listView = (PullToRefreshListView) findViewById(R.id.second_more_list);
            listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onPullDownToRefresh() {
                    // pageIndex is reset before the request so it asks for page 0. Since
                    // reset=true clears the old rows only once new ones arrive, a failed or empty
                    // refresh keeps them.
                    pageIndex = 0;
                    loadComments(true);
                }

                @Override
                public void onPullUpToRefresh() {
                    if (!loading) {
                        loading = true;
                        loadComments(false);
                    }
                }
            });
            // This trigger checks loading, as pull-up does.
            listView.setOnLastItemVisibleListener(new PullToRefreshListView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (!loading) {
                        loading = true;
                        loadComments(false);
                    }
                }
            });
            success = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
            success = false;
        }
        return success;
    }

    private boolean readArgsAndRefresh() {
        boolean success = false;
        try {
            commentId = getIntent().getStringExtra("commentId");
            funType = getIntent().getStringExtra("funType");
            serviceId = getIntent().getStringExtra("serviceId");
            // Shows the refresh spinner for the first load; the callback's onRefreshComplete hides
            // it.
            listView.setRefreshing();
            loadComments(true);
            success = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
            success = false;
        }
        return success;
    }

    /**
     * 加载更多回复
     */
    final boolean loadComments(boolean reset) {
        boolean success = false;
        try {
            RequestParams pairs = RequestFactory.getInstance().createParams();
            // pageIndex is read when the request is built, so after two successful pages this
            // sends "2".
            pairs.put("pageIndex", "" + pageIndex);
            pairs.put("serviceId", this.serviceId);
            pairs.put("funType", funType);
            pairs.put("commentType", "2");
            pairs.put("version", version);
            pairs.put("commentId", commentId);

            // A new client is built for each call, and the callback carries reset so each reply
            // knows whether to replace or append.
            requester = new HttpClientBuilder().build();
            ApiUrls apiUrls = ApiUrls.getInstance();
            ErrorReporter.getInstance().log("活动详情---参数：" + pairs.toString());
            requester.request(apiUrls.getSecondCommentUrl(), pairs, new BmsCallback(reset));
            success = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
            success = false;
        }
        return success;
    }

    class BmsCallback extends AjaxCallBack<String> {
        boolean reset;

        BmsCallback(boolean reset) {
            this.reset = reset;
        }

        @Override
        public void onSuccess(String result) {
            try {
                loading = false;
                super.onSuccess(result);
                // 解析返回的数据
                LinkedList<BmsCircleCommentExp> list = ServiceParseUtils
                        .parseSecondLevelComment(result);
                // An empty or unparsable page only shows a toast; pageIndex and the list stay as
                // they were, and the finally block still stops the spinner.
                if (list == null || list.size() == 0) {
                    ToastUtils.show("暂无数据");
                    return;
                }
                // The total is read from the first row and used only for logging.
                String totalNum = list.get(0).getTOTALNUM();

                ErrorReporter.getInstance().log("加载 总数：" + totalNum + " pageIndex：" + pageIndex);
                if (reset) {
                    comments.clear();
                }
                // pageIndex advances after each non-empty page, so the next pull-up asks for the
                // following page.
                pageIndex++;
                comments.addAll(list);
                updateAdapter();
            } catch (Exception e) {
                ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
            } finally {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
            // loading is cleared on failure too; without this, pull-up and the last-item trigger
            // would stay blocked.
            loading = false;
            listView.onRefreshComplete();
        }
    }

    /**
     * Creates the adapter over comments on the first non-empty page and only notifies it
     * afterwards; the method always returns false.
     */
    final boolean updateAdapter() {
        try {
            if (adapter == null) {
                adapter = new SecondCommentAdapter(context, comments);
                listView.getRefreshableView().setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return false;
    }
}

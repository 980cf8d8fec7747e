/*
 * Lets the user search circles by keyword. Hot words from the local store appear at once and are
 * refreshed from the network; tapping one, or submitting typed text, calls search, which asks
 * CircleMemberManager.searchCircles for pages of 25. Replies arrive in handleMessage. Message
 * 555555 replaces the result list or shows the empty state, 22222 appends a further page, 666666
 * brings new hot words, 90909 ends the loading state, and 11111 carries a circle to activate
 * through a direct HTTP call. Pulling the list either way requests the next page while noMore is
 * false. onCreate runs initViews before loadHotwords and bindListeners, since both use the views
 * found there.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.SearchCircleAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsHotwords;
import com.sec.uskytecsec.bms.application.circle.logic.CircleMemberManager;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.core.view.layout.FlowLayout;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class SearchCircleActivity extends BaseActivity {

    /**
     * Rebuilt for each activation request in openCircle.
     */
    private HttpClient requester;
    private Button outsideButton;
    EditText searchInput;
    ImageView deleteButton;
    private ImageView searchButton;
    private TextView hotTitle;
    private FlowLayout flowLayout;
    /**
     * Shared margin params reused for every hot-word view added to flowLayout. They are set at the
     * end of initViews, so showHotwords must not run before that.
     */
    private ViewGroup.MarginLayoutParams params;
    private LinearLayout searchLayout;
    private CommonTitle title;
    private PullToRefreshListView listView;
    private ListView resultList;
    /**
     * Current results: set from a 555555 reply and extended by 22222 replies. circleAdapter is
     * built over this same list, so appended rows show after notifyDataSetChanged.
     */
    LinkedList<BmsCircle> circles;
    private RelativeLayout emptyLayout;
    /**
     * Server cursor returned with each reply and sent back on the next search; it is reset to "0"
     * whenever a search starts from offset "0".
     */
    private String cursor = "0";
    /**
     * True once a page shorter than 25 rows arrives; while set, pulling only stops the spinner.
     */
    boolean noMore = false;
    private boolean loading = false;
    SearchCircleAdapter circleAdapter;
    /**
     * Last searched word; the pull handlers reuse it to fetch further pages of the same query.
     */
    String keyword;

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.search_linear);
        // Touching the search area hides the soft keyboard; returning false leaves the touch
        // unconsumed, so normal handling goes on.
        searchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager m = (InputMethodManager) SearchCircleActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                return false;
            }
        });
        title = (CommonTitle) findViewById(R.id.search_title);
        title.setTitleAndLeft("搜索", "返回", R.drawable.fanhui, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.search_circle_list);
        // Item clicks and visibility are handled on this inner ListView, while refresh callbacks
        // come from the wrapper.
        resultList = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Both pull directions behave the same. When results are exhausted the spinner is
                // just stopped; otherwise the next page is requested with the list's current row
                // count as offset, so 25 loaded rows send "25".
                if (noMore) {
                    listView.onRefreshComplete();
                } else {
                    search(keyword, "" + resultList.getCount(), 0);
                }
            }

            @Override
            public void onPullUpToRefresh() {
                if (noMore) {
                    listView.onRefreshComplete();
                } else {
                    search(keyword, "" + resultList.getCount(), 0);
                }
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows added by the pull-to-refresh list, so they are
                // shifted by getHeaderViewsCount; with one header, position 1 is circles.get(0).
                if (position < resultList.getHeaderViewsCount() || circles == null) {
                    return;
                }
                if ((position - resultList.getHeaderViewsCount()) >= circles.size()) {
                    return;
                }
                BmsCircle bmsCircle = circles.get(position - resultList.getHeaderViewsCount());

                PageNavigator.openCircle(context, bmsCircle.getCIRCLEID(), "CircleNotifyDetailActivity - 搜索 - " + bmsCircle.getCIRCLENAME());
            }
        });
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        searchInput = (EditText) findViewById(R.id.et_search_content);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_reci);
        outsideButton = (Button) findViewById(R.id.btn_search_outside);


        searchButton = (ImageView) findViewById(R.id.btn_search);
        // The activity itself handles the click; onClick tells the search and delete buttons apart
        // by view id.
        searchButton.setOnClickListener(this);
        hotTitle = (TextView) findViewById(R.id.tv_reci);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);

        // Each hot word gets 15-pixel side margins and a 45-pixel top margin; MarginLayoutParams
        // takes these values as raw pixels.
        params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 15;
        params.rightMargin = 15;
        params.topMargin = 45;
        params.bottomMargin = 1;
    }

    private boolean loadHotwords() {
        boolean success = false;
        try {
            // Cached hot words are shown at once, and the network copy arrives later as 666666.
            // The network copy replaces the cached words when it arrives.
            List<BmsHotwords> list = dataManager.queryHotwords("", "0", "10");
            if (list != null) {
                showHotwords(list);
            }
            // Without a network, only the cached words are shown, along with a network toast.
            if (ErrorReporter.getInstance().isNetworkAvailable(this)) {
                CircleMemberManager.getInstance().requestHotwords(context);
            } else {
                ToastUtils.show("网络不给力");
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private boolean bindListeners() {
        boolean success = false;
        try {
            deleteButton.setOnClickListener(this);
            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 失去焦点时隐藏软键盘
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) SearchCircleActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field rather than s; the delete button shows only while the field
                    // holds text.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
        return success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_group_event);
        initViews();
        loadHotwords();
        bindListeners();
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                String content = searchInput.getText().toString();
                // An empty query sends nothing; otherwise a new search starts from offset "0" with
                // flag 0.
                if (!TextUtils.isEmpty(content)) {
                    search(content, "0", 0);
                }
                break;
            case R.id.btn_delete:
                // Clearing the text also hides the delete button through the TextWatcher.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Appends one tappable TextView per word to flowLayout without removing earlier views, so
     * callers that replace the words must clear the layout first.
     */
    private void showHotwords(List<BmsHotwords> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                final BmsHotwords hotword = list.get(i);
                TextView view_ = new TextView(this);
                view_.setText(hotword.getCONTENT());
                view_.setPadding(10, 0, 0, 0);
                view_.setTextColor(Color.parseColor("#222222"));
                view_.setTextSize(13);
                view_.setBackgroundDrawable(getResources().getDrawable(R.drawable.reci_bg));
                flowLayout.addView(view_, params);
                view_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchInput.setText(hotword.getCONTENT());
                        // The word is copied into the input field and searched from offset "0",
                        // with its FLAG parsed to an int and forwarded to searchCircles.
                        search(hotword.getCONTENT(), "0", Integer.parseInt(hotword.getFLAG()));
                    }
                });
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
        }
    }

    /**
     * Offline, the spinner is stopped and nothing is sent. A cursor of "0" marks a fresh search,
     * which resets the stored server cursor and shows the loading dialog. Paging calls pass the
     * row count as cursor and keep this.cursor, so both the offset and the last server cursor go
     * to searchCircles with a page size of 25.
     */
    private void search(String word, String cursor, int flag) {
        if (!ErrorReporter.getInstance().isNetworkAvailable(this)) {
            ToastUtils.show("网络不给力");
            listView.onRefreshComplete();
        } else {
            // The keyword is stored before the request so that later pulls page through this
            // query.
            this.keyword = word;
            if ("0".equalsIgnoreCase(cursor)) {
                this.cursor = "0";
                if (loadingDialog!=null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            CircleMemberManager.getInstance().searchCircles(context, word, cursor, flag, 25, this.cursor);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 22222: {
                List value = (List) msg.obj;
                // Element 0 is the cursor for the next request, and element 1 is the page of
                // circles.
                this.cursor = (String) value.get(0);
                LinkedList searchList = (LinkedList) value.get(1);

                if (searchList != null) {
                    // A page shorter than 25 rows marks the end; for example, 12 rows sets noMore,
                    // and later pulls only stop the spinner.
                    if (searchList.size() < 25) {
                        noMore = true;
                    }
                    circles.addAll(searchList);
                    circleAdapter.notifyDataSetChanged();
                }
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                listView.onRefreshComplete();
                break;
            }

            case 555555: {
                List value = (List) msg.obj;
                // Here element 0 is turned into the cursor with String.valueOf, and element 1
                // becomes the new result list.
                cursor = String.valueOf(value.get(0));
                LinkedList<BmsCircle> searchList = (LinkedList<BmsCircle>) value.get(1);
                // No results: the empty layout is shown and both list views are hidden, while
                // circles and noMore keep their old values.
                if (searchList == null || searchList.size() <= 0) {
                    if (loadingDialog!=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show("没有相关群组哦~");
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    break;
                }

                Log.e("SearchCircle", "" + searchList.size());
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                // The reply list replaces circles and a new adapter is built over it, dropping
                // earlier results.
                circles = searchList;
                // Exactly 25 rows means another page may exist, and anything less ends paging: 25
                // sets noMore to false, 24 sets it to true.
                if (circles.size() == 25) {
                    this.noMore = false;
                } else {
                    this.noMore = true;
                }
                circleAdapter = new SearchCircleAdapter(context, circles);
                resultList.setAdapter(circleAdapter);
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;
            }
            case 666666: {
                // msg.obj must be a List of BmsHotwords, because showHotwords reads each element
                // as one.
                List list = (List) msg.obj;
                flowLayout.removeAllViews();
                showHotwords(list);
                break;
            }
            // Ends the loading state of both the dialog and the pull spinner without touching the
            // results.
            case 90909:
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                listView.onRefreshComplete();
                break;
            case 11111: {
                // The circle is activated over HTTP first, and it is opened only after a
                // successful reply.
                BmsCircle c = (BmsCircle) msg.obj;
                openCircle(c);
                break;
            }

        }
    }

    /**
     * Posts the circle id with the common request params to the activation URL. On success it
     * opens the circle and closes the search screen; on failure it only shows a toast, so the user
     * stays here.
     */
    private void openCircle(final BmsCircle bmsCircle) {
        try {
            RequestParams pairs = RequestFactory.getInstance().createParams();
            pairs.put("circleId", bmsCircle.getCIRCLEID());
            requester = new HttpClientBuilder().build();
            requester.request(ApiUrls.getInstance().getActivateCircleUrl(), pairs, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    ToastUtils.show("该群组已成功激活");
                    PageNavigator.openCircle(context,bmsCircle.getCIRCLEID(),"serach");
                    finish();
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    ToastUtils.show("该群组激活失败，请联系管理员");
                }
            });
        } catch (Exception e) {
            ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
        }
    }


}

/*
 * Shows an information page in the inherited WebView and handles the card-payment result returned
 * to it. initWebView builds the page URL from the "info_url" extra, the session user id,
 * "appType=android" and a timestamp, and the setupWebView override loads it. onActivityResult
 * reads "pay_result": on success it uploads the returned data through uploadPayResult, whose
 * callback opens a "/pay/resultPage.do" path with request code 9890; on failure it opens that path
 * directly. handleMessage loads a path under the base URL for code 9890 and records it in
 * currentUrl. Back navigation closes the screen once that recorded URL is a payment result page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

public class SchoolInformationActivity extends WebViewActivity {

    /**
     * Set from msg.obj on every message handleMessage receives, whatever its code; goBackOrFinish
     * checks it for the result-page path.
     */
    private String currentUrl;
    private int historyDepth;
    private CommonTitle titleBar;
    private String title;
    private String infoUrl;
    /**
     * userId and orderId are filled only in onActivityResult's branch that has data, from the
     * session and the "orderId" preference. The branch without data builds its URL from whatever
     * they hold at that moment.
     */
    private String userId;
    private String orderId;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolinformation);
        initWebView();
    }

    private boolean initWebView() {
        try {
            title = (String) getIntent().getCharSequenceExtra("info_title");
            infoUrl = (String) getIntent().getCharSequenceExtra("info_url");
            // Any URL starting with "http" (which also covers "https") only gets the userId
            // parameter. Anything else is taken as a path under the base URL, so "h5/info.do"
            // becomes base + "/h5/info.do" before userId is appended.
            if (infoUrl.startsWith("http") || infoUrl.startsWith("https")) {
                infoUrl = ApiUrls.appendParam(infoUrl, "userId", UserSession.getInstance().getUserId());
            } else {
                infoUrl = ApiUrls.getBaseUrl() + "/" + infoUrl;
                infoUrl = ApiUrls.appendParam(infoUrl, "userId", UserSession.getInstance().getUserId());
            }
            // Appends with "&", relying on appendParam having already started a query string. The
            // millisecond timestamp makes the URL differ on every open.
            infoUrl = infoUrl + "&" + "appType=android" + "&random=" + System.currentTimeMillis();
            initViews();
            // A swipe gesture reloads whatever page the WebView currently shows, not necessarily
            // infoUrl.
            swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
            titleBar = (CommonTitle) findViewById(R.id.title_school_information);
            titleBar.setTitleAndLeft(title, "返回", R.drawable.pubtitle_b_back, new InformationTitleListener(SchoolInformationActivity.this));

            // The same bridge class is registered under the name "PubInterfaceForJSAgent" twice:
            // once through the base class helper and once directly on the WebView.
            addJsInterface(new PubInterfaceForJSAgent(context, this), "PubInterfaceForJSAgent", "");
            webView.addJavascriptInterface(new PubInterfaceForJSAgent(context, this), "PubInterfaceForJSAgent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the URL prepared in initWebView. It returns true unless loadUrl throws, in which case
     * the exception is reported.
     */
    @Override public boolean setupWebView() {
        boolean success = false;
        try {
            webView.loadUrl(infoUrl);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
        } finally {
            return success;
        }
    }

    /**
     * No request code is checked. Any result without data opens the result page with code=1. With
     * data, "pay_result" decides the outcome. "success" uploads "result_data" if present; "fail"
     * shows a toast and opens the code=1 result page; "cancel" only shows a toast. Any other value
     * does nothing. Request code 9890 matches the case in handleMessage that loads a path under
     * the base URL.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            String url = "/pay/resultPage.do?code=1&payType=unionPay&appType="
                    + "android"
                    + "&userId="
                    + userId
                    + "&orderId=" + orderId + "";
            ActivityNavigator.getInstance().openForResult(SchoolInformationActivity.class,
                    9890, url);

        } else {
            // The order id comes from the "orderId" preference and defaults to an empty string.
            orderId = PrefUtils.getString("orderId", "");
            userId = UserSession.getInstance().getUserId();
            //银联返回逻辑
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result_data = data.getExtras().getString("result_data");
                    uploadPayResult(result_data, context);
                }
            } else if (result.equalsIgnoreCase("fail")) {
                ToastUtils.show("支付失败");
                String url = "/pay/resultPage.do?code=1&payType=unionPay&appType="
                        + "android"
                        + "&userId="
                        + userId
                        + "&orderId=" + orderId + "";
                ActivityNavigator.getInstance().openForResult(SchoolInformationActivity.class,
                        9890, url);
            } else if (result.equalsIgnoreCase("cancel")) {
                ToastUtils.show("用户取消了支付");
            }
        }
    }

    /**
     * Posts the raw pay result, as the "result" parameter, to the pay result URL using a new
     * HttpClient. It returns true once the post is issued and false if building or sending throws.
     * PayResultCallback handles the reply.
     */
    public static boolean uploadPayResult(String result, Context context) {
        boolean success = false;
        try {
            RequestParams params = RequestFactory.getInstance().newParams();
            params.put("result", result);
            HttpClient client = new HttpClientBuilder().build();
            ApiUrls.getInstance();
            client.post(ApiUrls.getPayResultUrl(), params, new PayResultCallback());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
            success = false;
        } finally {
            return success;
        }
    }

    /**
     * Back is intercepted only while the WebView has history. Otherwise the default key handling
     * applies.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            goBackOrFinish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * When the recorded URL contains "/pay/resultPage.do?", back closes the activity instead of
     * stepping back in history. Any other recorded URL steps back once. With no recorded URL, it
     * steps back and lowers historyDepth.
     */
    public void goBackOrFinish() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("/pay/resultPage.do?")) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            webView.goBack();
            historyDepth--;
        }
    }

    /**
     * Every link opens in this same WebView. It returns true unless loadUrl throws.
     */
    @Override protected boolean onUrlOverride(WebView view, String url) {
        boolean success = false;
        try {
            view.loadUrl(url);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return success;
        }
    }

    @Override protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        currentUrl = (String) msg.obj;
        switch (msg.what) {
        // msg.obj is a path. It is joined to the base URL with "/", so "pay/x.do" loads base +
        // "/pay/x.do".
        case 9890: {
            webView.loadUrl(ApiUrls.getBaseUrl() + "/" + currentUrl);
        }
            break;
        default:
            break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    // a pull loads the page again
    private static class PullRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
        private final SchoolInformationActivity activity;

        PullRefreshListener(SchoolInformationActivity activity) {
            this.activity = activity;
        }

        @Override public void onRefresh() {
            activity.webView.reload();
        }
    }

    // the title's back steps back in the page's history, or closes the page
    private static class InformationTitleListener implements android.view.View.OnClickListener {
        private final SchoolInformationActivity activity;

        InformationTitleListener(SchoolInformationActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(android.view.View v) {
            if (activity.webView.canGoBack()) {
                activity.goBackOrFinish();
            } else {
                activity.finish();
            }
        }
    }

    // the pay result handed on: the page shows the order's result
    private static class PayResultCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {

        @Override public void onSuccess(org.json.JSONObject response) {
            // Only "0" stays "0"; any other code, or no code at all, becomes "1". For example, "2"
            // gives "1".
            String code = "0".equals(response.optString("code")) ? "0" : "1";
            String url = "/pay/resultPage.do?code=" + code + "&payType=unionPay&appType=android&userId="
                    + UserSession.getInstance().getUserId() + "&orderId=" + PrefUtils.getString("orderId", "");
            // Opens the result page the same way onActivityResult does, with order id and user id
            // read again from preferences and session.
            ActivityNavigator.getInstance().openForResult(SchoolInformationActivity.class, 9890, url);
        }

        @Override public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
            ToastUtils.show("支付结果提交失败");
        }
    }
}

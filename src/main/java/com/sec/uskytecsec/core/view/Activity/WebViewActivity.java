/*
 * Base for screens that show a web page in a WebView under a pull-to-refresh layout. After setting
 * its layout, a subclass calls initViews. That method finds the views, calls setupWebView, turns
 * on JavaScript, and installs the chrome client, the refresh listener and WebViewClientImpl.
 * WebViewClientImpl sends links to other http or https sites to an outside browser and every other
 * link to onUrlOverride. Load progress drives the progress bar, load errors bring up the error
 * view, and onDestroy blanks and destroys the WebView.
 */
package com.sec.uskytecsec.core.view.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.utils.ErrorReporter;

/**
 * 打开html页面webView的Activity，添加SwipeRefresh
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewActivity extends BaseActivity{
    public WebView webView = null;
    private ViewStub  errorViewStub;
    private View errorView;
    /**
     * While true, Back leaves the screen instead of moving through web history. onKeyDown sets it
     * back to true after one goBack, so a subclass has to clear it again each time.
     */
    public boolean ignoreBack = true;
    public SwipeRefreshLayout swipeRefreshLayout;
    String url;
    public ProgressBar progressBar;
    private View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading about:blank stops the current page before destroy releases the view.
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    /**
     * 设置webView
     */
    public abstract boolean setupWebView();

    /**
     * The added object becomes visible to script only from the next page load on, which is why the
     * url is loaded after adding it. Returns false if the WebView throws, for example when webView
     * is still null.
     */
    public boolean addJsInterface(Object obj, String name, String url) {
        boolean param = false;
        try {
            webView.addJavascriptInterface(obj, name);
            if(!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }
            param = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
        return param;
    }

    private class WebViewClientImpl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never loads the url itself. A web page of
            // another site opens in the browser, away from the script interfaces of this view;
            // onUrlOverride decides what happens to the others.
            Uri target = Uri.parse(url);
            Uri server = Uri.parse(ApiUrls.getServerUrl());
            if (("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme()))
                    && !(server.getScheme().equalsIgnoreCase(target.getScheme())
                            && server.getHost().equalsIgnoreCase(target.getHost()) && server.getPort() == target.getPort())) {
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            // Whatever onUrlOverride returns is not used here.
            onUrlOverride(view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Reports the error as "code---description" and then puts the network error view over
            // the page.
            ErrorReporter.getInstance().reportError(errorCode+"---"+description);
            
            showErrorView();
            
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load instead of going on.
            handler.cancel();
        }

    }

    /**
     * 设置是否刷新页面
     * 如果该页面有需要用户交互才能生成的数据时，应该置为false
     */
    public boolean setRefreshEnabled(boolean isRefreshEnabled){
        // If swipeRefreshLayout is still null, the exception is caught silently and false is
        // returned with no effect.
        boolean param = false;
        try{
            if(isRefreshEnabled){
                swipeRefreshLayout.setEnabled(true);
            }else{
                swipeRefreshLayout.setEnabled(false);
            }
            param = true;
        }catch (Exception e) {
        }
        return param;
    }
    /**
     * setupWebView runs after webView is found but before the clients are set, so any client it
     * installs is replaced here, and JavaScript is switched on after it as well. On failure, the
     * views after the failing lookup stay null and false is returned.
     */
    public boolean initViews() {
        boolean param = false;
        try {
            webView = (WebView) findViewById(R.id.webview);
            progressBar = (ProgressBar) findViewById(R.id.pb);
            loadingLayout = findViewById(R.id.rl_loading_layout);
            errorViewStub = (ViewStub) findViewById(R.id.vs_net_work_error);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
            setupWebView();
            webView.setWebChromeClient(new WebChromeClientImpl(WebViewActivity.this));
            swipeRefreshLayout.setOnRefreshListener(new RefreshListener(WebViewActivity.this));
            // All four spinner colors are transparent, so the spinner cannot be seen during a pull
            // refresh.
            swipeRefreshLayout.setColorSchemeResources(R.color.transparent, R.color.transparent, R.color.transparent, R.color.transparent);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClientImpl());
            param = true;
            
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            param = false;
        }
        return param;
    }

    /**
     * 拦截Url返回true,否则返回false，由webView重新加载
     * 
     * @param view
     * @param url
     * @return
     */
    protected abstract boolean onUrlOverride(WebView view, String url);
    
    /**
     * 拦截url，返回true,否则返回false，当前页面不加载
     * @param url
     * @return
     */
    protected boolean shouldInterceptUrl(String url){
        
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only when ignoreBack is false does Back step one page back in web history. In every
        // other case the key goes to the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !ignoreBack) {
             webView.goBack();
             ignoreBack = true;
             return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateErrorView() {
        if (ErrorReporter.getInstance().isNetworkAvailable(this)) {
            hideErrorView();
        } else {
            showErrorView();
        }
    }
    protected void showErrorView() {

            // A ViewStub can be inflated only once, so later calls only make the inflated view
            // visible again.
            if (errorView == null) {
                errorView = errorViewStub.inflate();
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
    }

    protected void hideErrorView() {
        if (errorView != null) {
            // INVISIBLE keeps the error view's space in the layout.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    // the page's load progress in the progress bar; the loading views go when the page is done
    private static class WebChromeClientImpl extends WebChromeClient {
        private final WebViewActivity activity;

        WebChromeClientImpl(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            activity.progressBar.setProgress(newProgress);
            // Once this branch sets the progress bar and loading layout to GONE, nothing here
            // shows them again. Later reloads still update the bar's value, and this branch ends
            // the refresh spinner.
            if (newProgress >= 100) {
                activity.progressBar.setVisibility(View.GONE);
                activity.loadingLayout.setVisibility(View.GONE);
                activity.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    // a pull on the page loads it again
    private static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final WebViewActivity activity;

        RefreshListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // The refresh spinner stops when onProgressChanged reaches 100.
            activity.webView.reload();
        }
    }
}

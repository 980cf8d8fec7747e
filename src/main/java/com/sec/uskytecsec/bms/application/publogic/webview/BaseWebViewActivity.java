/*
 * Sets up a WebView for subclasses. loadWebPage finds the view with id webview and starts loading
 * the given URL. It then turns on JavaScript, a named script bridge, DOM storage, a database and
 * an app cache under files/webcache, and picks a cache mode by network state. An inner
 * WebViewClient passes page start, finish, error and link-follow events to the PageListener that a
 * subclass registers through setPageListener, so that listener has to be set before those events
 * reach it. Any certificate error cancels the load.
 */
package com.sec.uskytecsec.bms.application.publogic.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

/**
 * webView基类，用于PubWebViewActivity加载外部网站和不加载外部网站
 *
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Assigned in loadWebPage, so it stays null until that method has been called.
     */
    protected WebView webView;
    /**
     * Read without a null check by each BaseWebClient callback.
     */
    PageListener pageListener;

    /**
     * 加载网页
     */
    protected boolean loadWebPage(String url) {
        // Returns true only when the URL is non-empty, settings exist and nothing was thrown; a
        // caught Exception is also reported through ErrorReporter.
        boolean result = false;
        try {
            try {
                webView = (WebView) findViewById(R.id.webview);

                // An empty or null URL returns false before any client, bridge or setting is
                // applied, leaving the WebView unconfigured.
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                } else {
                    return false;
                }

                webView.setWebChromeClient(new ChromeClient(this));

                WebSettings mWebSettings = webView.getSettings();

                if (mWebSettings == null) {
                    return false;
                }

                mWebSettings.setJavaScriptEnabled(true);
                // Page scripts reach the bridge object under the name PubInterfaceForJSAgent; this
                // depends on JavaScript having been enabled on the line above.
                webView.addJavascriptInterface(new PubInterfaceForJSAgent(), "PubInterfaceForJSAgent");
                webView.setWebViewClient(new BaseWebClient());
                // 启用DOM Storage API功能
                mWebSettings.setDomStorageEnabled(true);
                // 启用数据库
                mWebSettings.setDatabaseEnabled(true);

                // 设置应用缓存
                mWebSettings.setAppCacheEnabled(true);

                // 设置缓存文件的存储路径数据库路径和应用缓存的路径一致
                String appCachePath = this.getFilesDir().getAbsolutePath() + "/webcache";
                mWebSettings.setDatabasePath(appCachePath);
                mWebSettings.setAppCachePath(appCachePath);

                // With a network the normal cache rules apply; without one, cached copies are used
                // even when stale, and the network only when nothing is cached.
                if (ErrorReporter.getInstance().isNetworkAvailable(context)) {
                    mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    // 不管有没有网络缓存都使用
                    mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().logException(e);
                result = false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    protected void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    private class BaseWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            try {
                try {

                    // The listener is told, and false lets the WebView load the URL itself.
                    pageListener.onUrlOverride();
                    return false;

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().logException(e);
                    result = false;
                }
            } catch (Throwable t) {
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap faviconBitmap) {
            // Called before the superclass, while onPageFinished calls the superclass first and
            // the listener after.
            pageListener.onLoadStarted();
            super.onPageStarted(view, url, faviconBitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageListener.onLoadFinished();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Logs the error code and description joined by three dashes before the listener is
            // told.
            ErrorReporter.getInstance().log(errorCode + "---" + description);
            pageListener.onLoadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate problem, and this callback does not
            // tell the page listener.
            handler.cancel();
        }
    }

}

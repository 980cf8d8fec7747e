/*
 * Shows the page URL held by UserManager in a WebView, under a title bar with back and forward
 * controls. Around it are a pull-to-refresh wrapper, a loading overlay and a network-error view
 * inflated on demand. onCreate loads the page through the base class and binds the views, then
 * registers a PageListener whose callbacks drive the overlay, the refresh spinner, the error view
 * and the forward control. historyIndex counts how many steps back from the newest page the user
 * stands, and a positive count shows the forward control. onDestroy releases the view fields, then
 * blanks and destroys the WebView.
 */
package com.sec.uskytecsec.bms.application.publogic.webview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class PubWebViewActivity extends BaseWebViewActivity {


    CommonTitle title;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    /**
     * loading提示页面
     */
    private View loadingLayout;
    /**
     * 网络异常提示页面
     */
    private View errorLayout;
    /**
     * //网络异常提示页面容器
     */
    private ViewStub errorStub;
    /**
     * 网络异常加载动画due
     */
    private AnimationDrawable loadingAnimation;
    /**
     * 网络异常加载动画due
     */
    private ImageView errorAnimView;
    /**
     * Read once when the activity object is built, so a URL changed later in UserManager is not
     * picked up by this instance.
     */
    private String pageUrl = UserManager.getInstance().getPageUrl();
    /**
     * Starts at 0; goBack adds one, while goForward and a link followed with forward history each
     * take one away. Example: two backs give 2, one forward gives 1 and the control stays, a
     * second forward gives 0 and it hides.
     */
    int historyIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_pub);
        loadPage(pageUrl);
        // Sets the listener that the base WebViewClient calls on each page event.
        initListeners();
    }

    private boolean loadPage(String url) {
        boolean result = false;
        try {
            try {
                // Its boolean result is ignored, so the view lookups below still run after a
                // failed load.
                loadWebPage(url);

                this.progressBar = (ProgressBar) findViewById(R.id.pb);
                this.loadingLayout = findViewById(R.id.rl_loading_layout);//查找加载页面
                /*************************网络异常提示页面处理*******************************/
                this.errorStub = (ViewStub) findViewById(R.id.vs_net_work_error);
                this.errorAnimView = (ImageView) findViewById(R.id.iv_net_work_error_anim);
                // The overlay animation is taken from this image's drawable by a cast; a drawable
                // that is not an AnimationDrawable throws into the catch and skips the rest of
                // this setup.
                this.loadingAnimation = (AnimationDrawable) this.errorAnimView.getDrawable();
                this.loadingAnimation.start();
                this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
                title = (CommonTitle) findViewById(R.id.title_webView_pub);
                title.setTitleAndLeft("PubLogic", "back", R.drawable.pubtitle_b_back, this);

                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull reloads whatever URL the WebView currently shows, not pageUrl.
                        webView.loadUrl(webView.getUrl());
                    }
                });
                // add more color resources here...
                refreshLayout.setColorScheme(R.color.transparent, R.color.transparent, R.color.transparent, R.color.transparent);

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftLayout:
                // With no history to go back to, the back control closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                    // A step back means one more page ahead, so the forward control is shown
                    // whenever the count is positive.
                    historyIndex++;
                    if (historyIndex > 0) {
                        updateTitleBar(true);
                    } else {
                        updateTitleBar(false);
                    }
                } else {
                    finish();
                }
                break;
            case R.id.title_rightLayout:
                if (webView.canGoForward()) {
                    webView.goForward();// 前进
                    // Only reached when forward history exists; bringing the count to 0 hides the
                    // forward control.
                    historyIndex--;
                    if (historyIndex > 0) {
                        updateTitleBar(true);
                    } else {
                        updateTitleBar(false);
                    }
                }
                break;
            default:
        }
    }

    private void updateTitleBar(boolean goForward) {
        if (goForward) {
            title.setRightTextVisible(true);
            title.setRightText("forward");
            // Converts 20 dp to pixels for both the width and height of the right button.
            title.setRightButtonSize(CommonTitle.dpToPx(context, 20.0F), CommonTitle.dpToPx(context, 20.0F));
            title.setRightClickListener(this);
        } else {
            // Only the text is hidden and no click listener is removed; the onClick branch still
            // checks canGoForward before moving.
            title.setRightTextVisible(false);
        }


    }

    private void initListeners() {
        setPageListener(new PageListener() {

            @Override
            public void onLoadError() {
                showErrorView();
            }

            @Override
            public void onLoadFinished() {
                // A load started by pull-to-refresh only stops the spinner; any other finished
                // load goes to hideLoading2 for the overlay.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    hideLoading2();
                }
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onUrlOverride() {
                updateNetworkState();
                // With forward history the count drops and the control is shown if it stays
                // positive; without forward history the count is left alone and the control is
                // hidden once it is 0 or less.
                if (webView.canGoForward()) {
                    historyIndex--;
                    if (historyIndex > 0)
                        updateTitleBar(true);
                } else {
                    if (historyIndex <= 0)
                        updateTitleBar(false);
                }
            }
        });

    }

    /**
     * 是否显示或隐藏系统无网络页面
     */
    final boolean updateNetworkState() {
        boolean result = false;
        try {
            try {
                // Shows the error view when ErrorReporter reports no network and hides it
                // otherwise.
                if (ErrorReporter.getInstance().isNetworkAvailable(this)) {
                    hideErrorView();
                } else {
                    showErrorView();
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().logException(e);
                result = false;
            }
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * 加载网络异常提示页面
     */
    final boolean showErrorView() {
        boolean result = false;

        try {
            try {
                // A ViewStub can be inflated only once, so the inflated layout is kept and later
                // calls just make it visible again.
                if (this.errorLayout == null) {
                    this.errorLayout = this.errorStub.inflate();
                } else {
                    this.errorLayout.setVisibility(View.VISIBLE);
                }

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().logException(e);
                result = false;
            }
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * 隐藏网络异常提示页面
     */
    private boolean hideErrorView() {
        boolean result = false;

        try {
            try {
                // There is nothing to hide until the stub has been inflated; INVISIBLE keeps its
                // space in the layout.
                if (this.errorLayout != null) {
                    this.errorLayout.setVisibility(View.INVISIBLE);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().logException(e);
                result = false;
            }
        } catch (Throwable t) {
        }


        return result;
    }

    final boolean hideLoading2() {
        boolean result = false;
        try {
            try {
                // The overlay is hidden only while the animation is running, so once it has been
                // stopped later calls leave the overlay as it is.
                if (this.loadingAnimation != null) {
                    if (this.loadingAnimation.isRunning()) {
                        this.loadingLayout.setVisibility(View.INVISIBLE);
                        this.loadingAnimation.stop();
                    }
                }
                result = true;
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
    protected void onDestroy() {
        super.onDestroy();
        title = null;
        progressBar = null;
        refreshLayout = null;
        /**
         * loading提示页面
         */
        loadingLayout = null;
        /**
         * 网络异常提示页面
         */
        errorLayout = null;
        /**
         * //网络异常提示页面容器
         */
        errorStub = null;
        /**
         * 网络异常加载动画due
         */
        loadingAnimation = null;
        /**
         * 网络异常加载动画due
         */
        errorAnimView = null;
        // Loads a blank page so the current page is replaced before the WebView is destroyed.
        webView.loadUrl("about:blank");
        webView.destroy();
    }
}

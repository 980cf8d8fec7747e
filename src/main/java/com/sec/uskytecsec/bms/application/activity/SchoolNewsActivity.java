/*
 * Shows the campus news list in the inherited WebView and sends article links to a native detail
 * screen. setupWebView loads the news URL with the session user id, "appType=android" and a
 * timestamp. onUrlOverride passes any URL containing "newsId" to PageNavigator.openNewsDetail,
 * together with the text after "newsId=", and loads every other URL in place. The title's left
 * button finishes the activity.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class SchoolNewsActivity extends WebViewActivity {

    private CommonTitle titleBar;

    private String newsUrl;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_news);
        setupTitle();
    }

    private void setupTitle() {
        initViews();
        titleBar = (CommonTitle) findViewById(R.id.pubTitle);
        titleBar.setTitleAndLeft("校园看点", "校园", R.drawable.pubtitle_b_back, new NewsTitleListener(SchoolNewsActivity.this));
    }

    /**
     * The comment send button id goes to sendComment; every other click gets only the base class
     * handling.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_write_content_send:
            sendComment();
            break;
        default:
            break;
        }

    }

    private void sendComment() {
    }

    @Override public boolean setupWebView() {
        boolean success = false;
        try {
            // Example result: news URL + "?userId=u7&appType=android&random=" + current
            // milliseconds. Here "?" is added directly, so the news URL itself carries no query.
            newsUrl = ApiUrls.getInstance().getNewsUrl() + "?userId="+UserSession.getInstance().getUserId()+"&"+"appType=android&random="+System.currentTimeMillis();
            Logger.d("TAG","校园新闻地址： "+newsUrl);
            webView.loadUrl(newsUrl);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
        } finally {
            return success;
        }
    }

    /**
     * Returns true except when an exception or other Throwable is caught. The id is the text
     * between the first "newsId=" and the next one: "...?newsId=12&x=1" gives "12&x=1". A URL
     * containing "newsId" without "=" after it throws on params[1] and returns false.
     */
    @Override protected boolean onUrlOverride(WebView view, String url) {
        boolean success = true;
        try {
            if(url.contains("newsId")){
                String[] params = url.split("newsId=");
                String newsId = params[1];
                PageNavigator.openNewsDetail(context,url,newsId);
            }else{
                view.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
            success = false;
        } catch (Throwable e) {
            success = false;
        } finally {
            return success;
        }
    }

    // the title's back closes the news
    private static class NewsTitleListener implements View.OnClickListener {
        private final SchoolNewsActivity activity;

        NewsTitleListener(SchoolNewsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}

/*
 * Shows the campus service index page in the inherited WebView. setupViews hides the suspension
 * dialog layout, reads the user id from the session and sets the title with the activity as the
 * back button's listener. setupWebView builds the index URL from that id. onUrlOverride passes any
 * URL containing "serverId" to PageNavigator.openSchoolService, together with the text after
 * "serverId=", and loads every other URL in place.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class SchoolServiceActivity extends WebViewActivity {

    private CommonTitle titleBar;

    private String serviceUrl;
    private String userId;
    private RelativeLayout suspensionDialog;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolservice);
        setupViews();

    }

    @Override public boolean setupWebView() {
        boolean success = false;
        try {
            // Example: base + "/h5/unservice_index.do?userId=u7&appType=android&random=" + current
            // milliseconds.
            serviceUrl = ApiUrls.getBaseUrl() + "/h5/unservice_index.do?userId=" + userId + "&appType=android"
                    + "&random=" + System.currentTimeMillis();
            webView.loadUrl(serviceUrl);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
        } finally {
            return success;
        }
    }

    private boolean setupViews() {
        boolean success = false;
        try {
        	suspensionDialog=(RelativeLayout) findViewById(R.id.rl_suspension_dialog);
        	suspensionDialog.setVisibility(View.GONE);
            // The user id is read before initViews, and setupWebView builds its URL from this
            // field.
            userId = UserSession.getInstance().getUserId();
            initViews();
            titleBar = (CommonTitle) findViewById(R.id.title_school_service);
            // Passing the activity as the listener routes the title's left layout click to
            // onClick, which finishes the activity.
            titleBar.setTitleAndLeft("校园服务", "校园", R.drawable.pubtitle_b_back, this);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_leftLayout:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Returns true unless something is caught. The id is the text between the first "serverId="
     * and the next one, so "...?serverId=7" gives "7". A URL containing "serverId" without "="
     * after it throws on params[1] and returns false.
     */
    @Override protected boolean onUrlOverride(WebView view, String url) {
        boolean success = true;
        try {
            if(url.contains("serverId")){
                String[] params = url.split("serverId=");
                String serverId = params[1];
               PageNavigator.openSchoolService(context,url,serverId);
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

}

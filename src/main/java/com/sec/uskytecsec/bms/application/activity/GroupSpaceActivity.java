/*
 * Shows a group's topic list as a server web page, and opens topic details and the topic composer
 * from it. onCreate reads the group id from the launching intent, then initViews3 sets up the
 * layout, the title bar and a JavaScript bridge. setupWebView builds the list address from the
 * server base, the group id and the current user's id, then loads it. onUrlOverride intercepts the
 * page's links: a list link reloads the stored address, and a detail link on the same server opens
 * GroupSpaceDetailsActivity. Opening a detail and tapping the title's publish button both set
 * reloadOnStart, so onStart reloads the list once the user comes back.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class GroupSpaceActivity extends WebViewActivity {

    private CommonTitle title;

    private String url;

    /**
     * Read in onCreate from the "chatGroupId" extra and handed on to the composer by
     * SendClickListener; package-visible so the nested listener can read it.
     */
    String groupId;
    /**
     * One-shot flag. It is set just before leaving for another screen and cleared by onStart as
     * that method reloads, so an ordinary return from the background keeps the page as it was.
     */
    public boolean reloadOnStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_space);
        groupId = getIntent().getStringExtra("chatGroupId");
        initViews3();
    }

    private boolean initViews3() {
        boolean ok = false;
        try {
            try {
                initViews();
                // The title must be found before initTitleBar runs, because that method calls into
                // it.
                title = (CommonTitle) findViewById(R.id.group_space_title);
                // Exposes PubInterfaceForJSAgent to the page's script under that same name; the
                // empty third argument goes to the base class as is.
                addJsInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent", "");
                initTitleBar();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable e) {
        }
        return ok;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is false on the first start, so this branch only runs after a return from a
        // screen that was opened with the flag set.
        if (reloadOnStart) {
            reloadOnStart = false;
            setupWebView();
        }
    }

    @Override
    public boolean setupWebView() {
        boolean ok = false;
        try {
            try {
                // Example: with group id 7 and user id u1 this gives
                // <server>/group/loadGroupWapList.do?groupId=7&userId=u1&appType=android&version=3.0.
                // The values are joined as they are, without URL encoding, and the result is kept
                // in url so that onUrlOverride can reload it.
                url = ApiUrls.getServerUrl() + "/group/loadGroupWapList.do?groupId=" + groupId
                        + "&userId=" + UserManager.getInstance().getUser().getUSERID() + "&appType=android&version=3.0";
                Logger.debug("GroupSpaceActivity", url);
                webView.loadUrl(url);
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable e) {
        }
        return ok;
    }

    @Override
    protected boolean onUrlOverride(WebView view, String url) {
        // ok starts true and turns false only when an exception is caught; a link that matches
        // neither case below is not loaded here.
        boolean ok = true;
        try {
            try {
                // A link back to the list loads the stored address rather than the link itself, so
                // the user and group parameters built in setupWebView stay in force.
                if (url.contains("loadGroupWapList")) {
                    view.loadUrl(this.url);
                }
                // A detail opens only when the link's scheme, host and port match the server base;
                // a detail link that points elsewhere does nothing here.
                if (url.contains("loadGroupWapCont") && isServerUrl(url)) {
                    reloadOnStart = true;
                    Intent intent = new Intent(context, GroupSpaceDetailsActivity.class);
                    // The full link is passed on, and GroupSpaceDetailsActivity reads topicId,
                    // replyId and praiseCount from it.
                    intent.putExtra("chatGroupRelease", url);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                ok = false;
            }
        } catch (Throwable e) {
            ok = false;
        }
        return ok;
    }

    private static boolean isServerUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(ApiUrls.getServerUrl());
        return server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme())
                && server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getPort() == target.getPort();
    }

    private boolean initTitleBar() {
        boolean ok = false;
        try {
            try {
                title.setTitleAndLeft("群空间", "我", R.drawable.pubtitle_b_back, new BackClickListener(this));
                title.setRightText("发布");
                title.setRightTextColor(Color.parseColor("#3ecd7b"));
                title.setRightClickListener(new SendClickListener(this));
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable e) {
        }
        return ok;
    }

    @Override
    public boolean addJsInterface(Object obj, String interfaceName, String method) {
        return super.addJsInterface(obj, interfaceName, method);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** The title's back: leaves the space. */
    static class BackClickListener implements android.view.View.OnClickListener {
        private final GroupSpaceActivity activity;

        BackClickListener(GroupSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.view.View v) {
            activity.finish();
        }
    }

    /** The title's publish: the composer of a topic for this group; the list reloads on return. */
    static class SendClickListener implements android.view.View.OnClickListener {
        private final GroupSpaceActivity activity;

        SendClickListener(GroupSpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.view.View v) {
            // Set before leaving, so the list reloads when the composer closes and this activity
            // starts again.
            activity.reloadOnStart = true;
            Intent intent = new Intent(activity, GroupSpaceReleaseActivity.class);
            intent.putExtra("chatGroupId", activity.groupId);
            activity.startActivity(intent);
        }
    }
}

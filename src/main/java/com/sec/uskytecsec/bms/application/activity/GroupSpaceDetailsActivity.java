/*
 * Shows one topic's page in a web view and lets the user reply to the topic or to a reply.
 * onCreate takes the page address from the "chatGroupRelease" extra and keeps it as both
 * initialUrl and currentUrl. initViews4 then sets up the title, a comment counter seeded from the
 * praiseCount parameter, the reply bar with its emoji grid, and a JavaScript bridge. onResume
 * reloads the page each time the activity comes to the front. Links on the same server load in
 * place; the first one followed while the inherited ignoreBack flag is set switches the screen to
 * reply mode, swapping the topic bar for the reply bar and becoming currentUrl. getTopicId and
 * getReplyId read ids from currentUrl for sendReply and the comment page, and the back key returns
 * the bars to topic mode.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.ApiClient;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.ClearableTextWatcher;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.jalsalor.http.params.RequestParams;

import org.json.JSONObject;

public class GroupSpaceDetailsActivity extends WebViewActivity {

    private Button replySendButton;

    private ImageView moreFaceButton;

    /**
     * Package-visible; shows praiseCount as text.
     */
    TextView commentCountView;

    /**
     * Starts from the address's praiseCount parameter, or 0, and goes up by one for each RESULT_OK
     * from the comment page.
     */
    int praiseCount;

    CommonTitle title;

    GridView faceGrid;

    /**
     * The bar that opens the comment page; visible in topic mode and hidden in reply mode.
     */
    View topicMessageView;

    EditText replyEdit;

    /**
     * The inline reply bar; visible only in reply mode.
     */
    View replyView;

    /**
     * initialUrl never changes after onCreate. currentUrl follows the page, and while ignoreBack
     * is set, getTopicId, getReplyId and setupWebView reset it to initialUrl.
     */
    private String initialUrl, currentUrl;

    private boolean detailsLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_space_second);
        currentUrl = getIntent().getStringExtra("chatGroupRelease");
        initialUrl = currentUrl;
        initViews4();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and each return from the
        // comment page, so the page shows new comments; without an address nothing is loaded.
        if (!TextUtils.isEmpty(currentUrl))
            setupWebView();
    }

    private boolean initViews4() {
        boolean ok = false;
        try {
            try {
                initViews();
                initTitleBar();
                topicMessageView = findViewById(R.id.show_your_topic_message);
                replyView = findViewById(R.id.reply_sencond);
                replySendButton = (Button) findViewById(R.id.btn_reply_send);
                // Without an address the topic bar keeps its layout visibility and gets no click
                // listener.
                if (!TextUtils.isEmpty(currentUrl)) {
                    topicMessageView.setVisibility(View.VISIBLE);
                    topicMessageView.setOnClickListener(this);
                }
                // Takes the digits between "praiseCount=" and the next '&' or the end:
                // "...praiseCount=12&topicId=5" gives 12. If the value is missing or not an
                // integer, the count stays 0 and the remaining setup still runs.
                String pstr = "praiseCount=";
                commentCountView = (TextView) findViewById(R.id.tv_conment_num);
                try {
                    // A null initialUrl throws here and ends in the same catch, leaving the count
                    // at 0.
                    int keyIndex = initialUrl.indexOf(pstr);
                    if (keyIndex >= 0) {
                        int lastIndex = keyIndex + pstr.length();
                        int lastIndex2 = initialUrl.indexOf("&", lastIndex);
                        if (lastIndex2 < 0)
                            lastIndex2 = initialUrl.length();
                        praiseCount = Integer.parseInt(initialUrl.substring(lastIndex, lastIndex2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report(e);
                }
                // Adding "" turns the int into its decimal text.
                commentCountView.setText(praiseCount + "");
                //初始化 回复的布局内容
                replyEdit = (EditText) findViewById(R.id.chat_edit_write);
                faceGrid = (GridView) findViewById(R.id.face_gridview);
                moreFaceButton = (ImageView) findViewById(R.id.show_more_face);
                replySendButton.setOnClickListener(this);
                replyEdit.setOnClickListener(this);
                faceGrid.setAdapter(new EmojiAdapter(this,
                        EmojiList.EMOJIS));
                replyEdit.setOnFocusChangeListener(new ReplyFocusChangeListener(this));
                faceGrid.setOnItemClickListener(new ReplyFaceItemClickListener(this));
                replyEdit.addTextChangedListener(new ClearableTextWatcher(this, replyEdit));
                moreFaceButton.setOnClickListener(this);
                // The same bridge as on the list screen, under the same name.
                addJsInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent", "");
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable e) {
        }
        return ok;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_your_topic_message:
                // Passes the ids parsed from the current address; either one is null when the
                // address lacks it.
                PageNavigator.openCommentPage(this, getTopicId(), getReplyId());
                break;
            case R.id.btn_reply_send:
                sendReply();
                break;
            case R.id.chat_edit_write://点击编辑框
                if (faceGrid.getVisibility() == View.VISIBLE)
                    faceGrid.setVisibility(View.GONE);
                break;
            case R.id.show_more_face://点击表情按钮
                InputMethodManager inputMethManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the grid is toggled, so the two do not both take
                // the screen.
                inputMethManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                int vis = faceGrid.getVisibility();
                if (vis == View.VISIBLE) {
                    faceGrid.setVisibility(View.GONE);
                } else {
                    faceGrid.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void sendReply() {
        try {
            // Example: with currentUrl ".../loadGroupWapCont.do?topicId=5&replyId=9" the request
            // carries topicId 5 and replyId 9, plus the trimmed text of the reply field.
            RequestParams params = RequestFactory.getInstance().createParams();
            String topicId = getTopicId();
            String replyId = getReplyId();
            params.put("topicId", topicId);
            params.put("replyId", replyId);
            params.put("userId", userManager.getUserId());
            params.put("moContent", replyEdit.getText().toString().trim());
            params.put("appType", "android");
            ApiClient.getInstance().addTopicReply(params, new SendReplyResponseListener(this));
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Splits on "topicId=" and keeps the text up to the next '&', so "...?topicId=5&x=1" and
     * "...?topicId=5" both give "5". Returns null when the address is empty or has no such key.
     */
    private String getTopicId() {
        String topicId = null;
        try {
            // This writes shared state: outside reply mode, ids always come from the topic's own
            // address, and so does the next setupWebView.
            if (ignoreBack)
                currentUrl = initialUrl;
            if (!TextUtils.isEmpty(currentUrl)) {
                String[] topicParts = currentUrl.split("topicId=");
                if (topicParts != null && topicParts.length > 1) {
                    String[] idParts = topicParts[1].split("&");
                    if (idParts != null && idParts.length > 0) {
                        topicId = idParts[0];
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return topicId;
    }

    /**
     * Same rule as getTopicId, for the key "replyId=": "...?topicId=5&replyId=9" gives "9".
     */
    private String getReplyId() {
        String replyId = null;
        try {
            if (ignoreBack)
                currentUrl = initialUrl;
            if (!TextUtils.isEmpty(currentUrl)) {
                String[] topicParts = currentUrl.split("replyId=");
                if (topicParts != null && topicParts.length > 1) {
                    String[] idParts = topicParts[1].split("&");
                    if (idParts != null && idParts.length > 0) {
                        replyId = idParts[0];
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return replyId;
    }

    @Override
    public boolean setupWebView() {
        boolean ok = false;
        try {
            try {
                // While ignoreBack is set, a reload always shows the original topic; once reply
                // mode has started, the followed link reloads instead.
                if (ignoreBack)
                    currentUrl = initialUrl;
                // Only addresses on the server base are loaded here; any other leaves ok false.
                if (isServerUrl(currentUrl)) {
                    webView.loadUrl(currentUrl);
                    ok = true;
                }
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
        boolean ok = false;
        try {
            try {

                // Same-server links load in this web view, and any other link is handed to the
                // system with ACTION_VIEW. If no app can open it, the exception is caught below
                // and ok stays false.
                if (isServerUrl(url)) {
                    // Reply mode starts with the first server link followed while ignoreBack is
                    // set. Clearing the flag keeps later links from repeating the switch, and it
                    // stops the id getters and setupWebView from resetting currentUrl, so ids now
                    // come from this link.
                    if (ignoreBack) {
                        Logger.debug("url", url);
                        topicMessageView.setVisibility(View.GONE);
                        replyView.setVisibility(View.VISIBLE);
                        ignoreBack = false;
                        currentUrl = url;
                        title.setCenterText("评论");
                    }
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable e) {
        }
        return ok;
    }

    /**
     * The same check as on the list screen: scheme and host must match ignoring case, and ports
     * must be equal, where -1 means no port was written.
     */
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
                title = (CommonTitle) findViewById(R.id.group_space_title);
                title.setTitleAndLeft("话题详情", "返回",
                        R.drawable.pubtitle_b_back, new DetailsBackClickListener(this));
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The bars change only when the web view has history and ignoreBack is clear: they go back
        // to topic mode and the grid closes. In every case the key still goes on to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (ignoreBack) {
                return super.onKeyDown(keyCode, event);
            } else {
                title.setCenterText("话题详情");
                topicMessageView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.GONE);
                if (faceGrid.getVisibility() == View.VISIBLE)
                    faceGrid.setVisibility(View.GONE);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK counts, whatever the request code; GroupSpaceCommentActivity sends it only
        // after a reply to the topic itself.
        if (resultCode == RESULT_OK) { // 评论
            praiseCount++;
            commentCountView.setText(praiseCount + "");
        }
    }

    /** The title's back: leaves the topic. */
    static class DetailsBackClickListener implements View.OnClickListener {
        private final GroupSpaceDetailsActivity activity;

        DetailsBackClickListener(GroupSpaceDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The reply field taking the focus closes the emoji grid, as a tap on it does. */
    static class ReplyFocusChangeListener implements View.OnFocusChangeListener {
        private final GroupSpaceDetailsActivity activity;

        ReplyFocusChangeListener(GroupSpaceDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only on gaining focus; losing it leaves the grid as it is.
            if (hasFocus && activity.faceGrid.getVisibility() == View.VISIBLE)
                activity.faceGrid.setVisibility(View.GONE);
        }
    }

    /** An emoji of the grid goes at the end of the reply. */
    static class ReplyFaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final GroupSpaceDetailsActivity activity;

        ReplyFaceItemClickListener(GroupSpaceDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of EmojiList.EMOJIS are ignored.
            if (position < EmojiList.EMOJIS.length)
                activity.replyEdit.append(EmojiList.EMOJIS[position]);
        }
    }

    /** The reply's answer: sent, the field is emptied and the page shows it; else the server's word. */
    static class SendReplyResponseListener extends VolleyJsonResponseListener {
        private final GroupSpaceDetailsActivity activity;

        SendReplyResponseListener(GroupSpaceDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Only the string "0" counts as success. The field is then emptied and the grid
            // closed, and setupWebView reloads the page so it shows the new reply.
            if ("0".equals(response.optString("code"))) {
                activity.replyEdit.setText("");
                activity.faceGrid.setVisibility(View.GONE);
                ToastUtils.show("回复成功");
                activity.setupWebView();
            } else {
                // With org.json's optString the fallback text appears only when the response has
                // no desc at all.
                ToastUtils.show(response.optString("desc", "回复失败"));
            }
        }

        @Override
        public void onFailure(Request request, Exception error) {
            // The typed text stays in the field, so the reply can be sent again.
            ToastUtils.show("回复失败");
        }
    }
}

/*
 * Shows one event's detail page in a WebView, with native controls around it for joining,
 * commenting and managing the event. On every resume, the activity pulls the event id out of the
 * "comUrl" intent URL, fetches the event record and copies it into fields through bindEventParams.
 * updateButtonVisibility then uses those fields to pick which bottom panel and title-bar button to
 * show. Join, share, disband, quit and comment actions each send one request through the api
 * singletons, and these handlers read the same shared fields. Reply targets arrive as handler
 * messages and set commentType and commentId, and a successful comment resets them.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.EventParams;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.api.EventApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.CallBack;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.net.RequestCallBack;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;
import java.util.UUID;

public class SchoolEventDetailActivity extends WebViewActivity {

    private CommonTitle titleBar;
    /**
     * Read once from UserManager during setup and sent with most requests, but submitComment reads
     * the user id fresh instead.
     */
    private String userId;
    private String schoolId;
    /**
     * Event image from the detail response, sent as photoUrl when the event is shared.
     */
    private String photo;
    /**
     * The more-menu uses this as a permission flag: "0" shows edit and disband, and any other
     * value shows quit instead.
     */
    private String status;
    private String name;
    private String content;
    LinearLayout joinLayout;
    private LinearLayout commentLayout;//评论内容的父控件
    LinearLayout reviewLayout;

    private Button submitButton;
    EditText commentInput;
    ImageButton selectImageButton;

    private File imageFile;
    private String replyName;
    /**
     * Id of the comment being replied to; empty for a top-level comment, and set from the fourth
     * segment of a 303001 message.
     */
    private String commentId;
    /**
     * Used as the groupId by joinGroup, and an empty value means the event needs no group step
     * before an application.
     */
    String eventTypeId;
    String eventId;
    /**
     * Group membership state from the server: updateButtonVisibility treats "2" as pending review,
     * onClick treats "0" as needing the join dialog, and the quit dialog allows quitting only on
     * "1".
     */
    String isJoinGroup;
    /**
     * "1" means the user is in the event, which shows the comment panel and the more-menu button.
     */
    String isJoinEvent;
    private String detailUrl;//从新闻列表传进来的url

    private String commentInfo;
    /**
     * "0" for a new comment and "1" after a reply target was picked; sent unchanged as the
     * commentType upload parameter.
     */
    String commentType;

    /**
     * Shared by the join, disband and quit dialogs; each new dialog overwrites it, and the button
     * listeners read this field when clicked.
     */
    AlertDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_event_detail);
        // Only binds views and listeners here; the event data and the page load happen in
        // onResume.
        initDetailViews();

    }


    /**
     * Binds the views, sets up the WebView bridge, wires the input and buttons, and resets reply
     * state to a new comment. joinGroup also calls it again after a group join. The whole body
     * sits in one catch that does nothing, so an exception leaves every view after the failing
     * step unbound.
     */
    private void initDetailViews() {
        try {

            // Source of the event id for loadEventById and the page for setupWebView; no null
            // check is made here.
            detailUrl = getIntent().getStringExtra("comUrl");
            userId = UserManager.getInstance().getUserId();
            commentLayout = (LinearLayout)findViewById(R.id.ll_comment_detail);
            joinLayout = (LinearLayout)findViewById(R.id.ll_join);
            joinLayout.setOnClickListener(this);
            reviewLayout = (LinearLayout)findViewById(R.id.ll_shenhe);
            // Resetting these here means that a rerun through joinGroup also drops any pending
            // reply target.
            commentType = "0";
            commentId = "";

            // Runs before the first webView access below, which uses the inherited webView field.
            initViews();
            webView.getSettings().setJavaScriptEnabled(true);

            // Exposes a PubInterfaceForJSAgent object to page scripts under that name, so the page
            // can call into the app.
            webView.addJavascriptInterface(new PubInterfaceForJSAgent(context),
                    "PubInterfaceForJSAgent");

            titleBar = (CommonTitle) findViewById(R.id.pubTitle);

            selectImageButton = (ImageButton) findViewById(R.id.ibtn_select_image);
            selectImageButton.setOnClickListener(this);

            titleBar.setTitleAndLeft("活动详情", "返回", R.drawable.pubtitle_b_back, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            commentInput = (EditText) findViewById(R.id.edit_write_comment);
            // Caps comment input at 3000 characters.
            commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
            // submitButton is looked up only after this watcher is added, which works because the
            // watcher reads it only when the text changes after setup.
            commentInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 有内容时才允许提交
                    submitButton.setEnabled(!"".equals(commentInput.getText().toString().trim()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            submitButton = (Button) findViewById(R.id.btn_submit_comment);
            submitButton.setOnClickListener(this);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, including a return from the image picker, so the event data
        // and the page are refreshed each time.
        loadEventById(detailUrl);
        setupWebView();
    }

    /**
     * Takes the event id from the text after "activityId=" up to the next "&", then requests the
     * event record. For example, "...?activityId=42&x=1" splits to "42&x=1" and is cut to "42". A
     * URL with no "activityId" leaves the id empty, and nothing is sent. If the URL has
     * "activityId" but not "activityId=", the index [1] throws and the outer catch ends the call.
     * A null URL throws and is caught the same way.
     */
    private boolean loadEventById(String detailUrl) {
        boolean ret = false;
        try {
            String id = "";

            if (detailUrl.contains("activityId")) {
                String activityId = detailUrl.split("activityId=")[1];
                if (activityId.contains("&")) {
                    activityId = activityId.substring(0, activityId.indexOf("&"));
                }
                id = activityId;

            }
            if (!TextUtils.isEmpty(id)) {

                RequestParams para = new RequestParams();
                para.put("eventId", id);
                para.put("userId", userId);
                para.put("appType", "android");

                CircleApi.getInstance().getEventDetail(para, new CallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);

                        try {
                            if (t != null) {
                                // A null response body skips all handling, and JSON that does not
                                // parse goes to ErrorReporter.
                                JSONObject jsonStr = new JSONObject(t.toString());

                                // Only code "1" with an "event" object updates the fields and the
                                // buttons. A code-"1" reply without that object changes nothing.
                                if (jsonStr.optString("code").equals("1")) {

                                    JSONObject jSObject = jsonStr.optJSONObject("event");
                                    if (jSObject != null) {
                                        EventParams ep = new EventParams();

                                        ep.setContent(jSObject.optString("content", ""));//活动说明
                                        ep.setEventTypeId(jSObject.optString("eventTypeId", ""));
                                        ep.setIsJoinGroup(jSObject.optString("isJoinGroup", ""));
                                        ep.setIsJoinEvent(jSObject.optString("isJoinEvent", ""));

                                        ep.setId(jSObject.optString("id", ""));
                                        ep.setName(jSObject.optString("name", ""));//活动名称
                                        ep.setPhoto(jSObject.optString("photo", ""));
                                        ep.setStatus(jSObject.optString("status", ""));
                                        ep.setSchoolId(jSObject.optString("fromOrg", ""));
                                        bindEventParams(ep);

                                        updateButtonVisibility();
                                    }
                                } else if (!jsonStr.optString("retcode").equals("1")) {
                                    ToastUtils.show(jsonStr.optString("msg"));
                                }
                            }

                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Transport failures get a toast with the library's error text and leave
                        // the current fields unchanged.
                        ToastUtils.show("获取活动详细信息失败：" + strMsg);
                    }
                });

            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 按钮可见性切换
     */
    final void updateButtonVisibility() {
        // Picks one of three bottom panels. If the user is not in the event and there is no group,
        // the join panel shows. If they are not in the event and isJoinGroup is "2", the review
        // panel shows; with any other isJoinGroup value the join panel shows. Any isJoinEvent
        // other than "0" shows the comment panel. For example, isJoinEvent "0", eventTypeId "g1"
        // and isJoinGroup "2" give the review panel.
        if ("0".equalsIgnoreCase(isJoinEvent)) {
            if ("".equalsIgnoreCase(eventTypeId)) {
                joinLayout.setVisibility(View.VISIBLE);
                reviewLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            }else {
                if ("2".equalsIgnoreCase(isJoinGroup)) {//待审核
                    reviewLayout.setVisibility(View.VISIBLE);
                    joinLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }else{
                    joinLayout.setVisibility(View.VISIBLE);
                    reviewLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }


            }
        } else {
            joinLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            reviewLayout.setVisibility(View.GONE);
        }
        // Only members get the more-menu button. It is set and never cleared, so a later refresh
        // that returns non-member state keeps it.
        if ("1".equalsIgnoreCase(isJoinEvent)){
            titleBar.setRightButtonBackground(R.drawable.chat_group_more);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDialog();
                }
            });
        }
    }
    /**
     * Copies each EventParams value into the activity fields read by the buttons and requests.
     * Values come from optString with "" defaults, so they are empty rather than null when
     * missing.
     */
    private boolean bindEventParams(EventParams ep) {
        boolean success = false;
        try {

            eventId = ep.getId();
            schoolId = ep.getSchoolId();
            photo = ep.getPhoto();
            name = ep.getName();
            status = ep.getStatus();
            eventTypeId = ep.getEventTypeId();
            isJoinGroup = ep.getIsJoinGroup();
            isJoinEvent = ep.getIsJoinEvent();
            content = ep.getContent();

            // The log label calls status the owner id, but the value logged is the status field.
            Logger.debug("EventDetail", "isJoinGroup-" + isJoinGroup + "-isJoinEvent-" + isJoinEvent + "-EventOwnerId-" + status + "-userId-" + userId);

            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Shares the event as a message. It returns true once the request is handed to CircleApi, not
     * when the server accepts it. An empty eventId or userId sends nothing and only reports
     * "请求参数为空" (request parameters are empty).
     */
    final boolean publishEventMessage() {
        boolean success = false;
        try {

            RequestParams para = new RequestParams();
            if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(userId)) {
                para.put("eventId", eventId);
                para.put("appType", "android");
                para.put("userId", userId);
                para.put("sayType", "0");
                para.put("type", "1");
                para.put("photoUrl", photo);//活动图标
                para.put("deptId", schoolId);
                // localId and keyId each get their own new random UUID, so repeated shares never
                // reuse an id.
                para.put("localId", UUID.randomUUID().toString());
                para.put("saveFlag", "1");
                para.put("keyId", UUID.randomUUID().toString());
                // The event name is wrapped in quotes, and the Java escape "\\n" puts a backslash
                // and the letter n into the text, not a line break.
                para.put("content", "\"" + name + "\" 活动不错哦\\n欢迎参加");

                CircleApi.getInstance().sendEventMessage(para, new CallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        try {
                            if (t != null) {
                                JSONObject jsonStr = new JSONObject(t.toString());
                                if (!jsonStr.optString("code").equals("1")
                                        && !jsonStr.optString("retcode").equals("1")) {
                                    ToastUtils.show(jsonStr.optString("msg"));
                                }
                            }

                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(e);
                        }
                    }
                });

                // Set before any reply arrives, so a later server-side failure only shows up as a
                // toast.
                success = true;
            } else {
                ErrorReporter.getInstance().reportMessage("请求参数为空");
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Sends a disbandEvent request for the current event; the disband confirmation calls it. A
     * reply is silent when either code or retcode is "1", and no screen refresh follows.
     */
    final void requestEventDetail() {
        RequestParams para = new RequestParams();
        para.put("eventId", eventId);
        para.put("userId", userId);
        para.put("appType", "android");

        EventApi.getInstance().disbandEvent(para, new CallBack() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    if (t != null) {
                        JSONObject jsonStr = new JSONObject(t.toString());
                        if (!jsonStr.optString("code").equals("1")
                                && !jsonStr.optString("retcode").equals("1")) {
                            ToastUtils.show(jsonStr.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        });
    }

    /**
     * Sends a quitEvent request for the current event, and the quit dialog calls it only when
     * isJoinGroup is "1". Replies are handled exactly as in the disband request above.
     */
    final void requestEventMembers() {
        RequestParams para = new RequestParams();
        para.put("eventId", eventId);
        para.put("userId", userId);
        para.put("appType", "android");

        EventApi.getInstance().quitEvent(para, new CallBack() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    if (t != null) {
                        JSONObject jsonStr = new JSONObject(t.toString());
                        if (!jsonStr.optString("code").equals("1")
                                && !jsonStr.optString("retcode").equals("1")) {
                            ToastUtils.show(jsonStr.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        });
    }

    /**
     * Reloads detailUrl into the WebView; this is also how the page refreshes after a comment is
     * posted and after quitting. It returns false only if loadUrl throws.
     */
    @Override
    public boolean setupWebView() {
        boolean ret = false;
        try {
            webView.loadUrl(detailUrl);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }

        return ret;
    }

    /**
     * Keeps every link inside this WebView by loading it here and reporting it as handled.
     */
    @Override
    protected boolean onUrlOverride(WebView view, String url) {
        boolean ret = false;
        try {
            view.loadUrl(url);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Message 111111 hides the comment panel if it is showing. Message 303001 switches the input
     * into reply mode for the comment carried in msg.obj.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 111111: {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 303001: {
                // 回复评论：内容以 ^^^ 分隔，第2段为被回复人，第4段为评论ID
                commentInfo = (String) msg.obj;
                // The caret escapes make "^^^" a literal separator. For example,
                // "x^^^Tom^^^y^^^c9" gives the reply name "Tom" and the comment id "c9". Fewer
                // than four segments make the index 3 read throw, and this method does not catch
                // it.
                String[] commentInfos = commentInfo.split("\\^\\^\\^");
                commentType = "1";
                replyName = commentInfos[1];
                if (!TextUtils.isEmpty(replyName)) {
                    commentInput.setHint("评论" + replyName);
                }
                // Replies are text only, so the image picker is hidden until a comment succeeds
                // and brings it back.
                selectImageButton.setVisibility(View.GONE);
                commentId = commentInfos[3];
                break;
            }
            default:
                break;
        }
    }

    /**
     * Picking an image hands off to PageNavigator, and the result returns through
     * onActivityResult. Submit checks the trimmed text first. The join panel's route depends on
     * eventTypeId and isJoinGroup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_select_image: {
                PageNavigator.openImagePicker(SchoolEventDetailActivity.this);
                break;
            }
            case R.id.btn_submit_comment: {
                String content = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // An empty path makes submitComment send a text comment.
                    submitComment("");
                } else {
                    ToastUtils.show("评论内容不能为空哦~");
                }
                break;
            }
            case R.id.ll_join: {
                // With no group attached, the join request goes straight out, as long as the
                // network is up.
                if ("".equalsIgnoreCase(eventTypeId)) {
                    if (ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
                        applyJoinEvent();
                    } else {
                        ToastUtils.show("网络未连接,请检查网络状态");
                    }
                } else {
                    // If the user has not joined the group, the join dialog appears with its
                    // default layout text instead of a request. Any other group state sends the
                    // join request directly.
                    if ("0".equalsIgnoreCase(isJoinGroup)) {
                        showJoinDialog("");
                    }else {

                        if (ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
                            applyJoinEvent();
                        } else {
                            ToastUtils.show("网络未连接,请检查网络状态");
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks to join the event, sending the stored content as the application text and status "0".
     * Like the other senders, it returns true once the request is queued.
     */
    private boolean applyJoinEvent() {
        boolean success = false;
        try {

            RequestParams para = RequestFactory.getInstance().createParams();
            para.put("eventId", eventId);
            para.put("userId", userId);
            para.put("content", content);
            para.put("status", "0");
            para.put("appType", "android");

            EventApi.getInstance().applyJoinEvent(para, new CallBack() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    try {
                        if (t != null) {
                            JSONObject jsonStr = new JSONObject(t.toString());
                            // With code "1", retcode "1" opens the join dialog showing the server
                            // message, retcode "0" reloads the event so the panels update, and any
                            // other retcode shows the server message. A code other than "1" shows
                            // a generic failure toast.
                            if (jsonStr.optString("code").equals("1")) {
                                if (jsonStr.optString("retcode").equals("1")) {
                                    showJoinDialog(jsonStr.optString("msg"));

                                } else if ("0".equalsIgnoreCase(jsonStr.optString("retcode"))) {
                                    Logger.debug("ApplyJoinEvent", "申请加入活动下发检索群组" + jsonStr.optString("retcode") + jsonStr.optString("msg"));
                                    loadEventById(detailUrl);
                                } else {
                                    ToastUtils.show(jsonStr.optString("msg"));
                                }
                            } else {
                                ToastUtils.show("申请失败，请重试");
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
            });

            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so one of its two buttons has to
     * close it. A non-empty s replaces the layout's default message text.
     */
    private void showJoinDialog(String s) {
        dialog = new AlertDialog.Builder(this).create();
        final View dialogView = View.inflate(SchoolEventDetailActivity.this, R.layout.dialog_join, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_error_message);
        if (!TextUtils.isEmpty(s)) {
            tv.setText(s);
        }
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCancelable(false);

        // The btn_cancel view acts as the confirm button and btn_ok only closes the dialog, as set
        // up in the listeners below.
        Button noButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button yesButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming joins the group only while isJoinGroup is "0"; otherwise it only
                // closes the dialog.
                if ("0".equalsIgnoreCase(isJoinGroup)) {
                    joinGroup();//重新加入聊天室
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }


    /**
     * Joins the chat group whose id is the event's eventTypeId. It returns true once the request
     * is queued.
     */
    final boolean joinGroup() {
        boolean success = false;
        try {

            RequestParams para = RequestFactory.getInstance().createParams();
            para.put("groupId", eventTypeId);
            para.put("userId", userId);
            para.put("appType", "android");
            CircleApi.getInstance().joinGroup(para, new CallBack() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    try {
                        if (t != null) {
                            JSONObject jsonStr = new JSONObject(t.toString());
                            if (jsonStr.optString("code").equals("1")) {
                                if (jsonStr.optString("retcode").equals("1")) {
                                    Logger.debug("FindActionFragment", jsonStr.optString("msg"));
                                } else if ("0".equalsIgnoreCase(jsonStr.optString("retcode"))) {
                                    // On retcode "0" the views are rebound and reply state is
                                    // reset. The event data is not fetched again here, so the
                                    // panels change only on the next resume. Retcode "1" is only
                                    // logged, and retcode "2" shows a retry toast.
                                    initDetailViews();
                                } else if ("2".equalsIgnoreCase(jsonStr.optString("retcode"))) {
                                    ToastUtils.show("加入失败，请重试");
                                }
                            }
                        }

                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
            });

            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Builds one multipart upload. A non-empty path naming an existing file sends that image with
     * no text. An empty path, or a path whose file is missing, sends the trimmed input text, and
     * the method returns without sending anything if that text is empty too. The reply fields, the
     * user, and a noticeId taken from eventId are then added to the same request.
     */
    private void submitComment(String path) {
        String content = commentInput.getText().toString().trim();
        MultipartRequest mulRequest = HttpClient.getInstance().createMultipartRequest(ApiUrls.getCommentUploadUrl());
        if (TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            mulRequest.addParam("content", content);
        } else {
            imageFile = new File(path);
            if (imageFile.exists()) {
                try {
                    // The upload file name is the part after the last "/", so "/sdcard/img/ab.jpg"
                    // becomes "ab.jpg". A failure to attach is only printed, and the request is
                    // still sent without the file.
                    mulRequest.addFile("commentFile", path.substring(path.lastIndexOf("/") + 1),
                            new File(path));
                    Logger.debug("压缩后文件大小", String.valueOf(imageFile.length() / 1024));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // This fallback lets a failed image save still post whatever text is in the box.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                mulRequest.addParam("content", content);
            }
        }
        mulRequest.addParam("funType", "event");
        mulRequest.addParam("commentType", commentType);
        mulRequest.addParam("commentId", commentId);
        mulRequest.addParam("userId", UserManager.getInstance().getUserId());
        mulRequest.addParam("appType", "android");
        // eventId 可能带有以 & 分隔的后缀，只取第一段
        String noticeID="";
        if(!TextUtils.isEmpty(eventId)){
            // For a non-empty string, split always returns at least one element. For example,
            // "42&x" gives "42", and an empty eventId leaves noticeId empty.
            String [] eventList=eventId.split("&");
            if(eventList.length>0){
                noticeID=eventList[0];
                Logger.info("SchoolNewsDetailActivity","noticeID: "+noticeID);
            }
        }
        mulRequest.addParam("noticeId",  noticeID);
        // Only a success callback is supplied, so a failed upload changes nothing on screen and
        // the reply state is kept.
        mulRequest.build().send(new RequestCallBack() {

            @Override
            public void onSuccess(Object s) {
                ToastUtils.show("评论成功");
                // Resets the input to new-comment mode, which undoes what message 303001 set, then
                // reloads the page so the new comment appears. The typed text stays in the box.
                commentType = "0";
                commentId = "";
                commentInput.setHint("评论");
                selectImageButton.setVisibility(View.VISIBLE);

                Logger.debug("SchoolEventDetailActivity", "提交事件回调: " + s.toString());
                setupWebView();
            }
        });
    }

    /**
     * Routes by resultCode only; requestCode is ignored. The three checks are separate ifs, not
     * else-ifs. A null data intent throws inside the try and is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A gallery pick that needs cropping is passed to ImageCutActivity with the picked
            // path. Its result comes back here as RESULT_CUT_DONE.
            if (resultCode == LocalImageGalleryActivity.RESULT_PICK_FOR_CUT) {
                String picPath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
                Intent itt = new Intent(this, ImageCutActivity.class);
                itt.putExtra(ImageCutActivity.EXTRA_IMAGE_PATH, picPath);
                startActivityForResult(itt, 0);

            }

            // A cropped image is decoded, saved by BitmapUtils.compressAndSave under the app's
            // image directory with a random UUID name (30 is passed as is), and then posted as an
            // image comment.
            if (resultCode == ImageCutActivity.RESULT_CUT_DONE) {
                String path = BitmapUtils.compressAndSave(
                        BitmapFactory.decodeFile(data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH)),
                        FileStorage.getInstance().getRootPath() + AppConfig.IMAGE_DIR,
                        UUID.randomUUID().toString(), 30);
                submitComment(path);
            }
            // A direct pick skips cropping but goes through the same save and upload steps,
            // reading its path from the same extra key.
            if (resultCode == LocalImageGalleryActivity.RESULT_PICK_DIRECT) {
                String path = BitmapUtils.compressAndSave(
                        BitmapFactory.decodeFile(data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH)),
                        FileStorage.getInstance().getRootPath() + AppConfig.IMAGE_DIR,
                        UUID.randomUUID().toString(), 30);

                submitComment(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the members' action sheet: share is always shown, and edit and disband or quit are
     * shown according to status. Every action dismisses the sheet after starting its own dialog or
     * request. It returns true when the sheet is shown, and false if building it threw.
     */
    final boolean showMoreDialog() {
        boolean result = false;
        final Dialog mMenuDialog = new Dialog(context, R.style.pdDialog);
        try {
            mMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mMenuDialog.setContentView(R.layout.alert_dialog_event_more);
            Window dialogWindow = mMenuDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // These window settings anchor the sheet to the bottom at full width with the popup
            // animation, and they must be set before show().
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.PopupAnimation;
            dialogWindow.setAttributes(lp);

            LinearLayout ll_event_share = (LinearLayout) mMenuDialog.findViewById(R.id.ll_event_share);
            LinearLayout ll_event_edit = (LinearLayout) mMenuDialog.findViewById(R.id.ll_event_edit);

            Button btnDisband = (Button) mMenuDialog.findViewById(R.id.btn_event_dis);
            Button btnShare = (Button) mMenuDialog.findViewById(R.id.btn_event_share);
            final Button btnEdit = (Button) mMenuDialog.findViewById(R.id.btn_event_edit);
            Button btnCancel = (Button) mMenuDialog.findViewById(R.id.btn_event_cancle);
            ImageButton ib_close_more = (ImageButton) mMenuDialog.findViewById(R.id.ib_close_more);

            //显示转发按钮
            ll_event_share.setVisibility(View.VISIBLE);
            //按权限显示修改活动或解散活动
            if ("0".equalsIgnoreCase(status)) {
                // Status "0" shows edit and disband and hides quit; any other status gets only
                // quit besides share.
                ll_event_edit.setVisibility(View.VISIBLE);
                btnDisband.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
            }else {
                ll_event_edit.setVisibility(View.GONE);
                btnDisband.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
            }

            // Edit is not implemented here; it only shows a "coming soon" toast.
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show("敬请期待");
                    mMenuDialog.dismiss();
                }
            });

            // Disband and quit each open their own confirmation dialog rather than sending a
            // request right away.
            btnDisband.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDisbandDialog("");
                    mMenuDialog.dismiss();
                }

            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuitDialog("");
                    mMenuDialog.dismiss();
                }
            });

            // Share posts the event message right away, with no confirmation step.
            btnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    publishEventMessage();
                    mMenuDialog.dismiss();
                }
            });

            ib_close_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDialog.dismiss();
                }
            });


            // An outside tap closes this menu, unlike the confirmation dialogs, which can only be
            // closed with their buttons.
            mMenuDialog.setCanceledOnTouchOutside(true);
            mMenuDialog.show();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            result = false;
        }
        return result;

    }

    /**
     * 解散活动确认对话框
     */
    final void showDisbandDialog(String s) {
        // Reuses the join dialog layout, retitled to "解散活动" (disband event) with its second
        // message hidden. Its buttons are relabelled so btn_cancel reads "确定" (OK) and confirms,
        // and btn_ok reads "取消" (Cancel).
        dialog = new AlertDialog.Builder(this).create();
        final View dialogView = View.inflate(SchoolEventDetailActivity.this, R.layout.dialog_join, null);
        TextView tvt = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv_message);
        tv2.setVisibility(View.GONE);
        tvt.setText("解散活动");
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_error_message);
        if (!TextUtils.isEmpty(s)) {
            tv.setText(s);
        }

        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCancelable(false);

        Button noButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button yesButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        noButton.setText("取消");
        yesButton.setText("确定");
        // Gives the confirm button a grey text color.
        yesButton.setTextColor(Color.parseColor("#cccccc"));

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sends the disband request only when the network is up; either way the
                // dialog closes, with no page reload.
                if (ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
                    requestEventDetail();
                } else {
                    ToastUtils.show("网络未连接,请检查网络状态");
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    final void showQuitDialog(String s) {
        // Built like the disband dialog but titled "退出活动" (quit event).
        dialog = new AlertDialog.Builder(this).create();
        final View dialogView = View.inflate(SchoolEventDetailActivity.this, R.layout.dialog_join, null);
        TextView tvt = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv_message);
        tv2.setVisibility(View.GONE);
        tvt.setText("退出活动");
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_error_message);
        if (!TextUtils.isEmpty(s)) {
            tv.setText(s);
        }

        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCancelable(false);

        Button noButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button yesButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        noButton.setText("取消");
        yesButton.setText("确定");
        yesButton.setTextColor(Color.parseColor("#cccccc"));

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ErrorReporter.getInstance().isNetworkAvailable(getApplicationContext())) {
                    // Quitting is allowed only when isJoinGroup is "1"; otherwise a "你还没加入活动" (you
                    // have not joined the event) toast shows.
                    if ("1".equalsIgnoreCase(isJoinGroup)) {
                        requestEventMembers();
                    } else {
                        ToastUtils.show("你还没加入活动");
                    }
                } else {
                    ToastUtils.show("网络未连接,请检查网络状态");
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Runs on every confirm, right after the request is handed off, without waiting
                // for its callback, and even when nothing was sent.
                setupWebView();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }
}

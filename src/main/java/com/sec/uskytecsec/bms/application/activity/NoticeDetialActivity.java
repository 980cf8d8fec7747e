/*
 * Shows a notice page in a WebView and lets the user post a comment or a reply under it, with an
 * optional cropped image. The page URL comes from the intent's "comUrl" extra. onStart hides the
 * comment bar when that URL carries isNeedReply=0. A 303001 message turns the next post into a
 * reply by setting commentType to "1" and storing the target id. submitComment packs the text,
 * reply fields, user id and notice id into a multipart request. CommentCallback turns the state
 * back into a plain comment and reloads the page after a successful post.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;
import java.util.UUID;

public class NoticeDetialActivity extends WebViewActivity {// 通知详情

    private CommonTitle titleBar;/** 标题栏 **/
    /**
     * Page URL from the "comUrl" extra, with a random suffix added once in initViews6;
     * setupWebView, onStart and every reload reuse this same string.
     */
    private String url5;
    private LinearLayout commentLayout;/** 评论布局 **/
    EditText commentEdit;/** 输入框 **/
    /**
     * Only the part before the first '&' is sent, as noticeId, in submitComment.
     */
    private String bizId;/* 业务ID */
    private Button submitButton;/** 提交评论按钮 **/
    /**
     * Empty for a plain comment; holds the fourth "^^^" part of a reply message until a post
     * succeeds.
     */
    private String commentId;/** 被回复人的用户ID **/
    /**
     * Starts as "0", becomes "1" on a 303001 message, and CommentCallback sets it back to "0"
     * after a successful post.
     */
    String commentType;/** 评论类型 **/
    /**
     * Set only when submitComment gets an image path, so it can check that the file exists.
     */
    private File imageFile;/** 评论图片 **/
    private String replyInfo;/** 回复信息 **/
    private String replyName;/** 回复人名称 **/
    ImageButton selectImageButton;/** 选择图片按钮 **/

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout must be set before initViews6, which looks up its views by id.
        setContentView(R.layout.school_news_detail);
        initViews6();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity comes to the front, so the bar's visibility is worked out
        // again from the URL; a 111111 message can hide it in between.
        if (url5.contains("isNeedReply=0")) {//不需要上传评论
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews6() {
        boolean flag = true;
        commentType = "0";/** 默认0 **/
        commentId = "";/** 默认空 **/
        // The extras are read here, before initViews(), so url5 and bizId are already set by the
        // time the inherited setup code runs.
        url5 = getIntent().getStringExtra("comUrl");
        if (!TextUtils.isEmpty(url5)) {
            // Adds "&random=" and the current milliseconds, so each opening of the page asks for a
            // URL different from the ones before.
            url5 += "&random=" +System.currentTimeMillis();
        }
        bizId = getIntent().getStringExtra("bizId");/* 业务ID */
        initViews();
        // webView, context and loadingDialog are not declared here; they are inherited from
        // WebViewActivity.
        webView.getSettings().setJavaScriptEnabled(flag);
        // Scripts in the loaded page can call this object under the name "PubInterfaceForJSAgent".
        webView.addJavascriptInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent");

        titleBar = (CommonTitle) findViewById(R.id.pubTitle);
        loadingDialog.setMessage("上传中，请稍后");
        titleBar.setTitleAndLeft("通知详情", "返回", R.drawable.pubtitle_b_back, new NoticeBackClickListener(NoticeDetialActivity.this));
        /** 初始化评论框数据 **/
        commentEdit = (EditText) findViewById(R.id.edit_write_comment);
        submitButton = (Button) findViewById(R.id.btn_submit_comment);
        submitButton.setOnClickListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment_detail);
        commentEdit.setHint("写回复");
        selectImageButton = (ImageButton) findViewById(R.id.ibtn_select_image);/**
         * 选择图片按钮
         **/
        selectImageButton.setOnClickListener(this);
    }

    @Override
    public boolean setupWebView() {
        boolean retValue = false;
        try {
            webView.loadUrl(url5);
            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
        return retValue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history, and only when there is none left
        // does the default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 111111://不需要上传评论
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.setVisibility(View.GONE);
                }
                break;
            case 303001:
                // msg.obj must be a String with at least four parts split on a literal "^^^"; for
                // "a^^^Li^^^b^^^42" the hint becomes "评论Li" and commentId becomes "42".
                replyInfo = (String) msg.obj;
                String[] tempStrings = replyInfo.split("\\^\\^\\^");/** 拆分回复信息 **/
                commentType = "1";/** 表回复**/
                replyName = tempStrings[1];/** 回复人名称 **/
                if (!TextUtils.isEmpty(replyName)) {
                    commentEdit.setHint("评论" + replyName);
                }
                // Hides the image button, so while a reply is pending no image pick can be
                // started.
                selectImageButton.setVisibility(ImageButton.GONE);
                commentId = tempStrings[3];/** 被回复人的id **/
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean onUrlOverride(WebView p1, String p2) {
        boolean retValue = false;
        try {
            webView.loadUrl(p2);
            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ibtn_select_image:/** 选择图片按钮，弹出对话框 **/
                PageNavigator.showImagePicker(this);
                break;
            case R.id.btn_submit_comment:/** 提交评论 **/
                // The submit button always passes an empty path, so a post from here is text only;
                // text that is blank after trimming is refused with a toast.
                if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    submitComment("");
                } else {
                    ToastUtils.show("评论内容不能为空哦~");
                }

                break;
            default:
                break;
        }
    }

    /**
     * An empty coverPath means a text-only post. A path to an existing file is attached as
     * "commentFile". A path whose file is missing falls back to text only. In both text-only paths
     * the method returns without sending anything when the content is empty.
     */
    private void submitComment(String coverPath) {
        try {
            String content = commentEdit.getText().toString().trim();
            MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getCommentUrl());
            if(TextUtils.isEmpty(coverPath)){
                if (TextUtils.isEmpty(content)) { //提交失败
                    return;
                }
                request.addParam("content", content);
            }else{
                imageFile = new File(coverPath);
                if(imageFile.exists()){
                    // The upload name is the part after the last '/', so "/x/img/abc.jpg" is sent
                    // as "abc.jpg".
                    request.addFile("commentFile", coverPath.substring(coverPath.lastIndexOf("/") + 1), new File(coverPath));
                } else{
                    if (TextUtils.isEmpty(content)) { //提交失败
                        return;
                    }
                    request.addParam("content", content);
                }
            }
            request.addParam("content", content);
            request.addParam("funType", "notice");/** 模块标识 **/
            request.addParam("commentType", commentType);//0 , 提交评论,1 表示回复
            request.addParam("commentId", commentId);/** 被回复人的userId,提交评论时为空即可 **/
            request.addParam("userId", UserManager.getInstance().getUserId());
            request.addParam("appType", "android");
            String noticeId = "";
            // For bizId "88&x=1" the notice id is "88"; a null or empty bizId sends an empty
            // notice id.
            if (!TextUtils.isEmpty(bizId)) {
                String[] strings = bizId.split("&");
                if (strings.length > 0) {
                    noticeId = strings[0];/** 校园通知 **/
                    Logger.log("NoticeDetialActivity", "noticeID: " + noticeId);
                }
            }
            request.addParam("noticeId", noticeId);
            // The callback keeps this activity so it can reset the reply state and reload the page
            // when the server accepts the post.
            request.build().execute(new CommentCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The branches test resultCode. A gallery pick opens the crop screen with the chosen
            // path. A crop result is saved as a new image file and posted at once, together with
            // the text already typed.
            if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {  //图片选择成功，返回带选择图片URL
                String chosedImageUrl = data.getStringExtra(ImageCutActivity.PATH_KEY);//返回图片地址
                Intent intent = new Intent(this, ImageCutActivity.class);
                intent.putExtra(ImageCutActivity.PATH_KEY, chosedImageUrl);
                startActivityForResult(intent, 0);
            }
            if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {  //接受剪切结果，返回剪切图URL
                String clipImageUrl = data.getStringExtra(ImageCutActivity.PATH_KEY);//返回图片地址
                // The cropped image is saved under the app's image directory with a random UUID as
                // its name, and the returned path is posted straight away.
                String path = BitmapUtils.saveBitmap(BitmapFactory.decodeFile(clipImageUrl), FileStorage.getInstance().getRootDir() + AppConfig.IMAGE_DIR, UUID.randomUUID().toString(), 30);
                submitComment(path);
            }
            if(resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE){
                String clipImageUrl = data.getStringExtra(ImageCutActivity.PATH_KEY);//返回图片地址
                String path = BitmapUtils.saveBitmap(BitmapFactory.decodeFile(clipImageUrl), FileStorage.getInstance().getRootDir() + AppConfig.IMAGE_DIR, UUID.randomUUID().toString(), 30);
                submitComment(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // the title's back closes the notice
    private static class NoticeBackClickListener implements View.OnClickListener {
        private final NoticeDetialActivity activity;

        NoticeBackClickListener(NoticeDetialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    // a comment taken: the box is emptied and back to a plain comment, and the page shows it
    private static class CommentCallback extends MultipartRequest.Callback {
        private final NoticeDetialActivity activity;

        CommentCallback(NoticeDetialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // code and desc start empty, so a reply that is not JSON falls through to the "评论失败"
            // toast.
            String code = "";
            String desc = "";
            try {
                org.json.JSONObject json = new org.json.JSONObject(response);
                code = json.optString("code");
                desc = json.optString("desc");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // Only code "0" counts as success; for {"code":"1","desc":"x"} the toast shows "x" and
            // nothing is reset.
            if (!"0".equals(code)) {
                ToastUtils.show(TextUtils.isEmpty(desc) ? "评论失败" : desc);
                return;
            }
            activity.commentEdit.setText("");
            activity.commentEdit.setHint("写回复");
            activity.commentType = "0";
            activity.commentId = "";
            activity.selectImageButton.setVisibility(View.VISIBLE);
            ToastUtils.show("评论成功");
            // Reloads url5 with the random suffix it got when the page was created, so the page
            // shows the new comment.
            activity.setupWebView();
        }

        @Override
        public void onFailure(String message, Exception error) {
            // Network failures only show a toast; the text and reply state stay, so the user can
            // post again.
            ToastUtils.show("评论失败");
        }
    }
}

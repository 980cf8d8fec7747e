/*
 * Shows one news article in the inherited WebView, with a comment bar under it. setupViews reads
 * the "comUrl" and "bizId" extras, exposes the JS bridge and wires the comment box and its
 * buttons. handleMessage hides the bar (111111) or turns the next comment into a reply (303001).
 * submitComment sends either text or one compressed image as a multipart request. The request also
 * carries reply type, comment id, user id and a notice id cut from bizId. On success,
 * CommentSubmitCallback empties the box and reloads the page. A picked image goes through
 * ImageCutActivity, is compressed into the cache and then submitted.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConstants;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.upload.UploadClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.UUID;

public class SchoolNewsDetailActivity extends WebViewActivity {

    private Button submitButton;

    private CommonTitle titleBar;

    private String pageUrl;

    EditText commentEdit;

    /**
     * File of the image last passed to submitComment.
     */
    private File tempFile;

    /**
     * "0" means a plain comment and "1" a reply; it is sent as commentType. Message 303001 sets it
     * to "1", and CommentTextWatcher sets it back to "0" when the box is emptied.
     */
    String replyType;

    /**
     * Id of the comment being replied to. It is empty for a plain comment and sent as commentId
     * either way.
     */
    private String commentId;

    private LinearLayout commentLayout;

    private String replyInfo;

    private String replyTo;

    /**
     * Only the part before the first "&" is sent, as noticeId.
     */
    private String bizId;

    ImageButton selectImageButton;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_news_detail);
        setupViews();
    }

    private void setupViews() {
        replyType = "0";
        commentId = "";
        pageUrl = getIntent().getStringExtra("comUrl");
        if (!TextUtils.isEmpty(pageUrl)) {
            // The timestamp is added with "&", so comUrl must already hold a query string. A null
            // or empty comUrl is left as it is.
            pageUrl = pageUrl + "&" + "random=" + System.currentTimeMillis();
        }

        bizId = getIntent().getStringExtra("bizId");
        initViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent");
        titleBar = (CommonTitle) findViewById(R.id.pubTitle);
        loadingDialog.setMessage("上传中，请稍后");
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment_detail);
        selectImageButton = (ImageButton) findViewById(R.id.ibtn_select_image);
        selectImageButton.setOnClickListener(this);
        titleBar.setTitleAndLeft("看点详情", "返回", R.drawable.pubtitle_b_back, new DetailTitleListener(SchoolNewsDetailActivity.this));
        commentEdit = (EditText) findViewById(R.id.edit_write_comment);
        // Caps the comment box at 3000 characters.
        commentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3000) });
        commentEdit.addTextChangedListener(new CommentTextWatcher(SchoolNewsDetailActivity.this));
        submitButton = (Button) findViewById(R.id.btn_submit_comment);
        submitButton.setOnClickListener(this);
    }

    @Override public boolean setupWebView() {
        boolean success = false;
        try {
            webView.loadUrl(pageUrl);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(e);
        } finally {
            return success;
        }
    }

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

    /**
     * Code 111111 hides the comment bar if it is showing. Code 303001 switches the box to reply
     * mode.
     */
    @Override protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 111111: {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                commentLayout.setVisibility(View.GONE);
            }
        }
            break;
        case 303001: {
            // reply info is separated by ^^^; index 1 is the reply target, index 3 the comment id
            replyInfo = (String) msg.obj;
            // Example: "p^^^r1^^^q^^^c9" gives replyTo "r1" and commentId "c9". With fewer than
            // four parts, strings[3] throws after replyType and replyTo are already set.
            String[] strings = replyInfo.split("\\^\\^\\^");
            replyType = "1";
            replyTo = strings[1];
            if (!TextUtils.isEmpty(replyTo)) {
                commentEdit.setHint("评论" + replyTo);
            }
            // A reply carries no picture, so the image button stays hidden until
            // CommentTextWatcher brings back plain mode.
            selectImageButton.setVisibility(View.GONE);
            commentId = strings[3];
        }
            break;
        default:
            break;
        }
    }

    /**
     * The image button opens the picker. Submit requires text that is not blank after trimming,
     * and then sends a text-only comment.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ibtn_select_image:
            PageNavigator.openImagePicker(this);
            break;
        case R.id.btn_submit_comment:
            String commentContent = commentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(commentContent)) {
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
     * With no image path, the text is required; without it, the method returns silently and sends
     * nothing. When the path's file exists, only the file is attached, as "commentFile", named
     * after its last "/" (so "/cache/img/ab12" gives "ab12"), and no text is sent. When the file
     * does not exist, the text is sent instead, and it is again required.
     */
    private void submitComment(String compressedImagesPath) {
        String commentContent = commentEdit.getText().toString().trim();
        MultipartRequest request = UploadClient.getInstance().newMultipartRequest(ApiUrls.getCommentUrl());
        if (TextUtils.isEmpty(compressedImagesPath)) {
            if (TextUtils.isEmpty(commentContent)) {
                return;
            } else {
                request.addParam("content", commentContent);
            }
        } else {
            tempFile = new File(compressedImagesPath);
            if (tempFile.exists()) {
                try {
                    String fileName = compressedImagesPath.substring(compressedImagesPath.lastIndexOf("/") + 1);
                    request.addFile("commentFile", fileName, new File(compressedImagesPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (TextUtils.isEmpty(commentContent)) {
                    return;
                } else {
                    request.addParam("content", commentContent);
                }
            }
        }
        request.addParam("funType", "news");
        request.addParam("commentType", replyType);
        request.addParam("commentId", commentId);
        request.addParam("userId", UserSession.getInstance().getUserId());
        request.addParam("appType", "android");
        String noticeID = "";
        if (!TextUtils.isEmpty(bizId)) {
            // Example: "n55&type=2" gives noticeId "n55". A bizId without "&" is sent whole, and
            // an empty bizId sends "".
            String[] params = bizId.split("&");
            if (params.length > 0) {
                noticeID = params[0];
                Logger.d("SchoolNewsDetailActivity", "noticeID: " + noticeID);
            }
        }

        request.addParam("noticeId", noticeID);
        request.build().send(new CommentSubmitCallback(SchoolNewsDetailActivity.this));
    }

    /**
     * Dispatches on resultCode, not requestCode. A pick result opens ImageCutActivity on the
     * picked path. A cut or clip result decodes the image and compresses it with the argument 30
     * into the cache image folder, under a random UUID name, then submits it. A null data intent
     * throws here and is caught and printed.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
                String path = data.getStringExtra(ImageCutActivity.PATH_KEY);
                //跳到裁剪界面
                Intent intent = new Intent(this, ImageCutActivity.class);
                intent.putExtra(ImageCutActivity.PATH_KEY, path);
                startActivityForResult(intent, 0);
            }
            if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
                //裁剪后的图片path
                String path = data.getStringExtra(ImageCutActivity.PATH_KEY);
                Bitmap sourceBitmap = BitmapFactory.decodeFile(path); //根据path 得到 bitmap;
                String cachedPath = BitmapUtils.compressAndSave(sourceBitmap, FileStorage.getInstance().getCacheDir() + AppConstants.IMAGE_DIR, UUID
                        .randomUUID().toString(), 30);
                submitComment(cachedPath);
            }
            if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
                String clipPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                Bitmap cutBitmap = BitmapFactory.decodeFile(clipPath);
                String cachedPath = BitmapUtils.compressAndSave(cutBitmap, FileStorage.getInstance().getCacheDir() + AppConstants.IMAGE_DIR, UUID
                        .randomUUID().toString(), 30);
                submitComment(cachedPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    // the title's back closes the news
    private static class DetailTitleListener implements View.OnClickListener {
        private final SchoolNewsDetailActivity activity;

        DetailTitleListener(SchoolNewsDetailActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(View v) {
            activity.finish();
        }
    }

    // an emptied box leaves the answer to a comment: it is a plain comment again, with a picture
    private static class CommentTextWatcher implements android.text.TextWatcher {
        private final SchoolNewsDetailActivity activity;

        CommentTextWatcher(SchoolNewsDetailActivity activity) {
            this.activity = activity;
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(android.text.Editable s) {
            // This acts only when the box reaches zero length while in reply mode. A plain comment
            // being emptied changes nothing.
            if (s.length() == 0 && "1".equals(activity.replyType)) {
                activity.replyType = "0";
                activity.commentId = "";
                activity.commentEdit.setHint("写评论");
                activity.selectImageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // a comment taken: the box is emptied and the page shows it
    private static class CommentSubmitCallback extends MultipartRequest.Callback {
        private final SchoolNewsDetailActivity activity;

        CommentSubmitCallback(SchoolNewsDetailActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(String response) {
            String code = "";
            String desc = "";
            try {
                org.json.JSONObject json = new org.json.JSONObject(response);
                code = json.optString("code");
                desc = json.optString("desc");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // Success means code "0" only. A body that is not JSON leaves code empty and falls
            // into the failure toast, which uses desc when it has one.
            if (!"0".equals(code)) {
                ToastUtils.show(TextUtils.isEmpty(desc) ? "评论失败" : desc);
                return;
            }
            activity.commentEdit.setText("");
            ToastUtils.show("评论成功");
            // Reloads the same pageUrl, including the timestamp it was given when the screen
            // opened.
            activity.setupWebView();
        }

        @Override public void onFailure(String message, Exception error) {
            ToastUtils.show("评论失败");
        }
    }
}

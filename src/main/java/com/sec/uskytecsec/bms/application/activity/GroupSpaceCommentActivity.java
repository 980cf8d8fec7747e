/*
 * Composes a reply to a group topic, or to one of its replies, with text, emoji and an optional
 * photo, and posts it as a multipart request. onCreate reads topicId and replyId from the intent,
 * then builds the title bar and the form. onClick handles the title buttons, the emoji grid, the
 * photo picker and photo removal. A photo that is picked, cut or taken comes back through
 * onActivityResult; handlePhotoPath then compresses it into newPhotoPath and shows a preview.
 * submitComment checks the network and the text, sends the request while loadingDialog shows, and
 * picks CommentSuccessListener or ReplySuccessListener by whether replyId is empty; both listeners
 * dismiss the dialog and close the screen on success.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.ClearableTextWatcher;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import org.json.JSONObject;

import java.io.File;

public class GroupSpaceCommentActivity extends BaseActivity {
    private CommonTitle title;
    /**
     * Package-visible so that FaceItemClickListener can append emoji to it.
     */
    EditText contentEdit;
    private ImageView sendPhotoButton;
    private ImageView sendEmojiButton;
    private GridView faceGrid;
    private ImageView photoPreview;
    private ImageView deletePhotoButton;
    /**
     * Path of the photo to attach. submitComment tests it with TextUtils.isEmpty, so null and ""
     * both mean no photo. handlePhotoPath sets it and the delete button empties it.
     */
    private String newPhotoPath;
    private String topicId;
    /**
     * Null or empty for a reply to the topic itself; otherwise the reply being answered. It also
     * decides which success listener submitComment uses.
     */
    private String replyId;
    private final int styleFlags = 16781585;
    /**
     * One placeholder drawable serves for loading, for an empty URI and for failure. Caching is
     * off in memory and on disk, so each preview is decoded from the file again.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.uschool_chat_download_image)
            .showImageForEmptyUri(R.drawable.uschool_chat_download_image)
            .showImageOnFail(R.drawable.uschool_chat_download_image)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .displayer(new SimpleBitmapDisplayer()).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_space_comment_layout);
        topicId = getIntent().getStringExtra("topicId");
        replyId = getIntent().getStringExtra("replyId");
        Logger.debug("GroupSpaceCommentActivity", "topicId: " + topicId);
        Logger.debug("GroupSpaceCommentActivity", "replyId: " + replyId);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        try {
            title = (CommonTitle) findViewById(R.id.group_space_comment_title);
            // The activity is the click listener for both sides of the title; onClick tells them
            // apart by the title_leftLayout and title_rightLayout ids.
            title.setTitleAndLeft("回帖", "返回",
                    R.drawable.pubtitle_b_back, this);
            title.setRightText("发布");
            title.setRightClickListener(this);
            // The leading byte in "#553dcd7a" is alpha, so the publish text is drawn partly
            // transparent, unlike the opaque colour on the list screen.
            title.setRightTextColor(Color.parseColor("#553dcd7a"));
            
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }

    }

    private void initViews() {
        try {
            // Created here so that submitComment and dismissLoading find it; dismissLoading still
            // checks it for null in case setup stopped before this line.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("发布中，别着急...");
            contentEdit = (EditText) findViewById(R.id.edit_content);
            sendPhotoButton = (ImageView) findViewById(R.id.send_group_photo);
            sendEmojiButton = (ImageView) findViewById(R.id.send_group_emoji);

            photoPreview = (ImageView) findViewById(R.id.choose_photo);
            deletePhotoButton = (ImageView) findViewById(R.id.delete_new_photo);
            // emotion
            faceGrid = (GridView) findViewById(R.id.face_show);
            faceGrid.setAdapter(new EmojiAdapter(this,
                    EmojiList.EMOJIS));
            faceGrid.setOnItemClickListener(new FaceItemClickListener(this));
            contentEdit.addTextChangedListener(new ClearableTextWatcher(this, contentEdit));
            // A tap in the text field hides the emoji grid; see the edit_content case in onClick.
            contentEdit.setOnClickListener(this);
            deletePhotoButton.setOnClickListener(this);
            sendPhotoButton.setOnClickListener(this);
            sendEmojiButton.setOnClickListener(this);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftLayout:
                // Handing back the launching intent with RESULT_CANCELED tells a caller waiting
                // for a result that no comment was added.
                setResult(RESULT_CANCELED, getIntent());
                finish();
                break;
            case R.id.edit_content:
                faceGrid.setVisibility(View.GONE);
                break;
            case R.id.title_rightLayout:
                submitComment();
                break;
            case R.id.send_group_emoji:
                InputMethodManager inputMethManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the grid is toggled, so the keyboard and the grid
                // do not both take the screen.
                inputMethManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                int vis = faceGrid.getVisibility();
                if (vis == View.VISIBLE) {
                    faceGrid.setVisibility(View.GONE);
                } else {
                    faceGrid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.send_group_photo://选择 图片
                faceGrid.setVisibility(View.GONE);
                // 10088 is the request code, but onActivityResult tests only resultCode, so this
                // code is not used to tell results apart.
                PageNavigator.openImagePicker(this, 10088);
                break;
            case R.id.delete_new_photo:
                // Emptying the path is enough for submitComment to send no file; hiding the
                // preview and the delete button returns the form to its no-photo state.
                newPhotoPath = ""; //删除
                photoPreview.setVisibility(View.GONE);
                deletePhotoButton.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the picker's own result codes. A gallery pick carries its path in
        // "imgPath", while a cut or a taken photo carries it in ImageCutActivity.EXTRA_IMAGE_PATH;
        // every case ends in handlePhotoPath.
        if (resultCode == LocalImageGalleryActivity.RESULT_IMAGE_SELECTED) { //选择图片返回
            handlePhotoPath(data.getStringExtra("imgPath"));
        }
        if (resultCode == ImageCutActivity.RESULT_CUT) {
            String phtopPath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
            Logger.debug("GroupSpaceCommentActivity", "截图图片地址：" + phtopPath);
            handlePhotoPath(phtopPath);
        }
        if (resultCode == LocalImageGalleryActivity.RESULT_PHOTO_TAKEN) {
            String phtopPath = data.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
            Logger.debug("GroupSpaceCommentActivity", "拍照截图图片地址：" + phtopPath);
            handlePhotoPath(phtopPath);
        }

    }

    private void handlePhotoPath(String phtopPath) {
        // A null or empty path leaves the current photo and preview as they were.
        if (!TextUtils.isEmpty(phtopPath)) {
            // Writes a compressed copy into AppConfig.IMAGE_DIR, passing 640, 640 and 300 to
            // BitmapUtils as they stand. If no path comes back, the check below falls back to
            // attaching the original file.
            newPhotoPath = BitmapUtils.compressImage(640, 640, 300, phtopPath, AppConfig.IMAGE_DIR);
            Logger.debug("GroupSpaceCommentActivity", "newPhotoPath: " + newPhotoPath);
            Logger.info("压缩后大小:", (new File(newPhotoPath).length() / 1024) + "Kb");
            if (TextUtils.isEmpty(newPhotoPath)) {
                newPhotoPath = phtopPath;
            }
            photoPreview.setVisibility(View.VISIBLE);
            deletePhotoButton.setVisibility(View.VISIBLE);
            // ImageUriHelper turns the local path into a file URI, which the image loader displays
            // with the no-cache options above.
            imageLoader.displayImage(ImageUriHelper.toFileUri(newPhotoPath),
                    photoPreview, imageOptions);
        }
    }

    private void submitComment() {
        try {
            // Checked first, so no loading dialog appears while the device is offline.
            if (!ErrorReporter.getInstance().isNetworkAvailable(this)) {
                ToastUtils.show("请检查网络状态");
            } else {
                // Trimmed before the check, so text made only of spaces counts as empty and is
                // refused.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("内容不能为空");
                } else {
                    // an empty replyId posts a reply to the topic, otherwise a reply to that reply
                    MultipartRequest request = HttpClient.post().url(ApiUrls.getAddTopicReplyUrl());
                    request.addParam("userId", UserManager.getInstance().getUserId());
                    request.addParam("appType", "android");
                    request.addParam("topicId", topicId);
                    if (!TextUtils.isEmpty(replyId))
                        request.addParam("replyId", replyId);
                    request.addParam("moContent", content);
                    if (!TextUtils.isEmpty(newPhotoPath))
                        request.addFile("photo", newPhotoPath.substring(newPhotoPath.lastIndexOf("/") + 1), new File(newPhotoPath));
                    // Shown just before execute. Both callbacks dismiss it, and so does the catch
                    // below if building or sending the request throws.
                    loadingDialog.show();
                    // The listener fixes what the caller sees: CommentSuccessListener finishes
                    // with RESULT_OK, while ReplySuccessListener finishes without setting a
                    // result.
                    if (TextUtils.isEmpty(replyId))
                        request.build().execute(new CommentSuccessListener(this));
                    else
                        request.build().execute(new ReplySuccessListener(this));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * Guarded, so it can be called when the dialog was never created or has already been
     * dismissed.
     */
    protected final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /** An emoji of the grid goes at the end of the text. */
    static class FaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final GroupSpaceCommentActivity activity;

        FaceItemClickListener(GroupSpaceCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of EmojiList.EMOJIS are ignored.
            if (position < EmojiList.EMOJIS.length)
                activity.contentEdit.append(EmojiList.EMOJIS[position]);
        }
    }

    /**
     * The server's answer to a reply to the topic: sent, the screen closes with RESULT_OK, so the topic's
     * page counts one comment more; else the server's word.
     */
    static class CommentSuccessListener extends MultipartRequest.Callback {
        /**
         * Package-visible so that ReplySuccessListener's done can reach the activity.
         */
        final GroupSpaceCommentActivity activity;

        CommentSuccessListener(GroupSpaceCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            activity.dismissLoading();
            // code and desc stay null when the response is not JSON, so the else branch below
            // shows the generic failure text.
            String code = null;
            String desc = null;
            try {
                JSONObject json = new JSONObject(response);
                code = json.optString("code");
                desc = json.optString("desc");
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            // Only the string "0" counts as success; optString gives "" for a missing code, and
            // that is treated as a failure.
            if ("0".equals(code)) {
                ToastUtils.show("回复成功");
                done();
            } else {
                ToastUtils.show(TextUtils.isEmpty(desc) ? "发布失败" : desc);
            }
        }

        /**
         * Hook run after a successful post; ReplySuccessListener overrides it so that no result is
         * set.
         */
        void done() {
            // A caller that started this screen for a result receives RESULT_OK;
            // GroupSpaceDetailsActivity adds one to its counter on that code.
            activity.setResult(RESULT_OK, activity.getIntent());
            activity.finish();
        }

        @Override
        public void onFailure(String message, Exception error) {
            // A transport failure closes the dialog but leaves the screen open with its text and
            // photo, so the post can be sent again.
            activity.dismissLoading();
            ToastUtils.show("发布失败");
        }
    }

    /** As CommentSuccessListener, for an answer to a reply, which is not one of the topic's comments. */
    static class ReplySuccessListener extends CommentSuccessListener {
        ReplySuccessListener(GroupSpaceCommentActivity activity) {
            super(activity);
        }

        @Override
        void done() {
            // Finishes without setResult, so the caller gets Android's default RESULT_CANCELED and
            // its comment count does not change.
            activity.finish();
        }
    }
}

/*
 * Screen for posting a picture with a text tag. The tag view starts with one empty tag, and every
 * edit of the text box becomes that tag's text. Pictures come back through onActivityResult: a
 * gallery pick goes on to the cut screen, and a cut or clipped picture becomes the tag view's
 * background before the keyboard is raised. Publishing snapshots the tag view on the main thread
 * and saves it in the background; when started from the title's right button the file is then
 * uploaded with the text and the user's school id as a multipart post, and a success reply closes
 * the screen.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.im.TagImageView;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.Timer;
import java.util.UUID;

/**
 * 图文添加，上传活动
 *
 */

public class BmsTalkingTuWenActivity extends BaseActivity {
    CommonTitle titleBar;
    EditText contentEdit;
    TagImageView tagImageView;
    private Button publishButton;
    private FileStorage imageUtil;
    /**
     * Path of the last picture file made; keeps its old value when a save returns null.
     */
    String photoPath = null;
    private String userId;
    /**
     * Set only by the title's right button; UploadImageTask.onPostExecute uploads only while it is
     * set and clears it first.
     */
    private boolean postWhenReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aactivity_tuwen_tag);
        PageNavigator.navigate(this, "talk");
        initTitleBar();

        imageUtil = FileStorage.getInstance();

        contentEdit = (EditText) findViewById(R.id.edit_write_comment);
        tagImageView = (TagImageView) findViewById(R.id.image_layout);
        tagImageView.setOnClickListener(new TagClickListener(this));
        publishButton = (Button) findViewById(R.id.btn_fabu);
        publishButton.setOnClickListener(this);
        // One tag with empty text and the arguments 500, 500 is placed at start;
        // ContentTextWatcher then changes its text.
        tagImageView.addTag("", 500, 500);
        contentEdit.addTextChangedListener(new ContentTextWatcher(BmsTalkingTuWenActivity.this));
    }

    /**
     * Gives true once the title is set up and false after a reported exception; the return in
     * finally ends the method with ret even when a Throwable was thrown.
     */
    private boolean initTitleBar() {
        boolean ret = false;
        try {
            this.userId = UserManager.getInstance().getUserId();
            // Sets the context field that the keyboard call in onClick uses.
            context = BmsTalkingTuWenActivity.this;

            titleBar = (CommonTitle) findViewById(R.id.ct_tu_wen);
            titleBar.setLeftText("取消");
            titleBar.setLeftTextColor(Color.parseColor("#000000"));
            titleBar.setLeftClickListener(this);
            titleBar.setCenterText("添加标签");
            titleBar.setRightText("发布");
            titleBar.setRightTextColor(Color.parseColor("#3dcd7a"));
            titleBar.setRightClickListener(this);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            ret = false;
        } catch (Throwable t) {

        } finally {
            return ret;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.title_rightLayout:
                    // Hides the keyboard, then marks the post to go out once the file is made.
                    KeyboardUtils.getInstance().hideKeyboard(contentEdit, context);
                    postWhenReady = true;
                    uploadImageTask();
                    break;
                case R.id.title_leftLayout:
                    finish();
                    break;
                case R.id.btn_fabu:
                    // Only makes the picture file; postWhenReady is not set here, so nothing is
                    // uploaded unless it was already set.
                    uploadImageTask();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {

        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Null is skipped, which happens when the view had no size, and the isRecycled check keeps
        // a bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 异步任务生成图片并创建文件
     */
    private String uploadImageTask() {
        // Returns photoPath as it is now, before the task finishes, so the caller gets the
        // previous file's path or null.
        try {
            UploadImageTask uploadImageTask = new UploadImageTask(this);
            uploadImageTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logMessage("生成图片并创建文件失败:");
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {

        } finally {
            return photoPath;
        }

    }

    /**
     * 上传图片和文字内容
     *
     * @param imagePath 图片路径
     */
    final boolean uploadPost(String imagePath) {
        try {
            // A null path gives the failure toast; loadingDialog is dismissed on each early exit,
            // as UploadPostCallback does on both answers.
            File imageFile = imagePath == null ? null : new File(imagePath);
            if (imageFile == null) {
                ToastUtils.show("获取图片异常,发布失败");
                loadingDialog.dismiss();
            } else {
                // The same random id goes as both localId and keyId.
                String syncKey = UUID.randomUUID().toString();
                String deptId = dataManager.getUserInfo().getSCHOOLID();
                if (TextUtils.isEmpty(deptId)) {
                    ToastUtils.show("缺少班级信息,发布失败");
                    loadingDialog.dismiss();
                } else {
                    MultipartRequest request = HttpClient.getInstance().newMultipartRequest(ApiUrls.getUploadPostUrl());
                    // The part's file name is what follows the last slash: for /a/b/c.jpg it is
                    // c.jpg; with no slash lastIndexOf gives -1 and the whole path is used.
                    request.addFile("photo", imagePath.substring(imagePath.lastIndexOf("/") + 1), new File(imagePath));
                    request.addParam("userId", userId);
                    request.addParam("appType", "android");
                    request.addParam("sayType", "0");
                    request.addParam("localId", syncKey);
                    request.addParam("type", "1");
                    request.addParam("deptId", deptId);
                    request.addParam("saveFlag", "1");
                    request.addParam("keyId", syncKey);
                    request.addParam("color", "");
                    String content = contentEdit.getText().toString();
                    // An empty text box sends a fixed sentence instead; text of only spaces is
                    // sent as it is.
                    request.addParam("content", (content.equals("") || content == null) ? "没有发表文字，只上传图片" : content);
                    request.build().send(new UploadPostCallback(BmsTalkingTuWenActivity.this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {

        }
        // Always false; the outcome arrives in UploadPostCallback.
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The result code, not the request code, picks the branch; 222111 navigates as
            // onCreate does, and a cancel closes the screen.
            if (resultCode == 222111) {
                PageNavigator.navigate(this, "talk");
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
                    // 图库选择后显示操作页面
                    String imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    Intent intent = new Intent(this, ImageCutActivity.class);
                    intent.putExtra("clip", true);
                    intent.putExtra("come", "talk");
                    intent.putExtra(ImageCutActivity.PATH_KEY, imagePath);
                    // Request code 0 is not checked on return; the result code from the cut screen
                    // picks the branch below.
                    startActivityForResult(intent, 0);
                }
                if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
                    String imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    if (!TextUtils.isEmpty(imagePath)) {
                        Drawable image = ErrorReporter.loadDrawable(imagePath);
                        tagImageView.setBackground(image);
                    }
                    // Focusable is set before requestFocus so the box can take the focus.
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    contentEdit.requestFocus();
                    // 300 ms after the picture is set, ImageRefreshTask raises the keyboard on the
                    // main thread.
                    new Timer().schedule(new ImageRefreshTask(this), 300);
                }
                if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
                    String imagePath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    if (!TextUtils.isEmpty(imagePath)) {
                        Drawable image = ErrorReporter.loadDrawable(imagePath);
                        tagImageView.setBackground(image);
                    }
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    contentEdit.requestFocus();
                    new Timer().schedule(new GalleryRefreshTask(this), 300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Throwable t) {

        }
    }

    /** A tap on the picture opens the tag screen. */
    static class TagClickListener implements View.OnClickListener {
        private final BmsTalkingTuWenActivity activity;

        TagClickListener(BmsTalkingTuWenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, BiaoqianActivity.class));
        }
    }

    /** What is written is the text of the tag on the picture. */
    static class ContentTextWatcher implements android.text.TextWatcher {
        private final BmsTalkingTuWenActivity activity;

        ContentTextWatcher(BmsTalkingTuWenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Trimmed, so leading and trailing spaces never show on the tag; runs after every
            // edit.
            activity.tagImageView.setTagText(s.toString().trim());
        }
    }

    /**
     * Makes the picture to post: the picture with its tag, as the screen shows it, drawn here and
     * written to a JPEG file off the main thread; its path becomes photoPath.
     */
    static class UploadImageTask extends com.galdatia.bitmapfun.task.AsyncLoadTask<Void, Void, String> {
        private final BmsTalkingTuWenActivity activity;
        private Bitmap picture;

        UploadImageTask(BmsTalkingTuWenActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread, where the view can be drawn; a view with no width or height
            // yet leaves picture null.
            View view = activity.tagImageView;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new android.graphics.Canvas(picture));
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // The file gets a random UUID name in AppConfig.imageDir; the bitmap is recycled right
            // after saving, so picture is not used again.
            String path = com.galdatia.bitmapfun.util.BitmapUtils.saveBitmap(picture,
                    com.sec.uskytecsec.bms.application.publogic.config.AppConfig.imageDir, UUID.randomUUID().toString(), 300);
            activity.recycleBitmap(picture);
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            // A null path leaves photoPath unchanged but is still passed to uploadPost, which then
            // shows the failure toast.
            if (path != null) {
                activity.photoPath = path;
            }
            if (activity.postWhenReady) {
                // Cleared before uploading, so a later run started by the publish button does not
                // post again.
                activity.postWhenReady = false;
                activity.uploadPost(path);
            }
        }
    }

    /** The say was posted: my says load anew and the screen closes; else the server's word. */
    static class UploadPostCallback extends MultipartRequest.Callback {
        private final BmsTalkingTuWenActivity activity;

        UploadPostCallback(BmsTalkingTuWenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // Dismissed before parsing, so the dialog closes on every answer, a bad one included.
            activity.loadingDialog.dismiss();
            org.json.JSONObject answer;
            try {
                answer = new org.json.JSONObject(response);
            } catch (org.json.JSONException e) {
                ToastUtils.show("发布失败");
                return;
            }
            // Success is the string code "0"; any other code shows the desc text.
            if ("0".equals(answer.optString("code"))) {
                ToastUtils.show("发布成功");
                com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().sendMessage(MyTalkingActivity.class, 899889);
                activity.finish();
            } else {
                ToastUtils.show(answer.optString("desc"));
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            activity.loadingDialog.dismiss();
            ToastUtils.show("发布失败,请检查网络状态");
        }
    }

    /** After a cut picture is shown, the keyboard comes up for the text (on the main thread). */
    static class ImageRefreshTask extends java.util.TimerTask {
        private final BmsTalkingTuWenActivity activity;

        ImageRefreshTask(BmsTalkingTuWenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The timer thread cannot touch views, so the keyboard call is moved to the main
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.getInstance().showKeyboard(activity.contentEdit, activity);
                }
            });
        }
    }

    /** As ImageRefreshTask, after a picture cut in the gallery. */
    static class GalleryRefreshTask extends ImageRefreshTask {
        GalleryRefreshTask(BmsTalkingTuWenActivity activity) {
            super(activity);
        }
    }
}

/*
 * Lets the user compose a topic for one group space and post it as a multipart request. The topic
 * has a required theme, required body text that can carry emoji, at most one picture and a
 * visibility switch. onCreate must run initViews before initListeners, because the listeners use
 * the fields that initViews assigns. A picked picture's path arrives in onActivityResult and is
 * kept in photoPath, and the delete button clears it; submitRelease later reads photoPath and
 * lookUpEnabled. The title's publish button calls submitRelease, and UploadCallback handles the
 * asynchronous answer, closing the screen on success.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.EmojiParser;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.KeyboardUtils;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.ClearableTextWatcher;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import org.json.JSONObject;

import java.io.File;

public class GroupSpaceReleaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    //群空间id
    private String groupId;
    //拍照图片地址
    private String photoPath;
    //整个布局
    private RelativeLayout releaseLayout;
    //标题栏
    CommonTitle titleBar;
    //主题输入框
    EditText themeEdit;
    //正文输入框
    EditText contentEdit;
    //图片按钮
    private ImageButton imageButton;
    //表情按钮
    private ImageButton emojiButton;
    //可见范围按钮
    private ImageView lookUpImage;
    //显示拍照图片
    private ImageView showImage;
    //删除图片按钮
    private ImageView deleteImageButton;
    //表情包
    private GridView emojiGrid;
    //图片容器
    private View imageContainer;
    //标识可见范围
    private boolean lookUpEnabled;
    //表情面板是否显示
    private boolean emojiPanelShown = false;
    /**
     * Visibility starts enabled, so a post that never touches the switch sends isLookUp as "1".
     */
    public GroupSpaceReleaseActivity(){
        //默认可见
        lookUpEnabled = true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_space_release);
        // The group this topic is posted to; submitRelease sends it unchanged as the groupId
        // parameter.
        groupId = getIntent().getStringExtra("chatGroupId");
        initViews();
        //初始化监听
        initListeners();
    }
    private void initListeners(){
        // The activity handles these clicks itself in onClick, which branches on the view id; a
        // tap on the bare layout only hides the keyboard.
        releaseLayout.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        lookUpImage.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        emojiGrid.setOnItemClickListener(this);
        // The adapter and onItemClick both index EmojiList.NAMES, so grid position n always stands
        // for the emoji named NAMES[n].
        emojiGrid.setAdapter(new EmojiAdapter(this, EmojiList.NAMES));
    }
    /**
     * 初始化页面控件
     */
    private boolean initViews() {
        // Any exception is reported and swallowed, leaving every field after the failing lookup
        // unassigned.
        boolean flag = false;
        try {
            releaseLayout = (RelativeLayout)findViewById(R.id.main_group_release);
            titleBar = (CommonTitle)findViewById(R.id.group_space_title);
            themeEdit = (EditText)findViewById(R.id.et_group_space_release_theme);
            contentEdit = (EditText)findViewById(R.id.et_group_space_release_tolerant);
            imageButton = (ImageButton)findViewById(R.id.ibtn_group_space_release_img);
            emojiButton = (ImageButton)findViewById(R.id.ibtn_group_space_release_emoji);
            lookUpImage = (ImageView)findViewById(R.id.iv_group_space_release_kj);
            showImage = (ImageView)findViewById(R.id.iv_group_space_release_showImg);
            deleteImageButton = (ImageView)findViewById(R.id.iv_group_space_release_delImg);
            emojiGrid = (GridView)findViewById(R.id.gv_group_space_release_emoji);
            imageContainer = findViewById(R.id.rl_group_space_release_imgcontainer);
            // themeEdit gets two watchers, this clearing helper and ThemeTextWatcher below;
            // contentEdit gets only ContentTextWatcher.
            themeEdit.addTextChangedListener(new ClearableTextWatcher(this, themeEdit));
            //初始化标题栏
            initTitle();
            // Both watchers check both fields, so typing in either one recomputes the publish
            // color.
            themeEdit.addTextChangedListener(new ThemeTextWatcher(this));
            contentEdit.addTextChangedListener(new ContentTextWatcher(this));
        }  catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally {
            return flag;
        }
    }
    private boolean initTitle() {
        boolean initflag = false;
        try {
            // Back only finishes through BackClickListener; nothing typed is kept.
            titleBar.setTitleAndLeft("发布话题", "返回", R.drawable.pubtitle_b_back, new BackClickListener(this));
            titleBar.setRightText("发布");
            // Starts in the same pale shade ThemeTextWatcher uses while a field is empty, so
            // publish looks inactive until both fields have text.
            titleBar.setRightTextColor(Color.parseColor("#aee8c2"));
            titleBar.setRightClickListener(new PublishClickListener(this));
            initflag = true;
        }  catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally {
            return initflag;
        }
    }

    /**
     * 提交发布活动
     */
    final boolean submitRelease() {
        // Becomes true only once the request has been handed to execute. A validation return keeps
        // it false, and the post's real outcome comes later in UploadCallback.
        boolean submitflag = false;
        try {
            //获取输入框输入内容
            String theme = themeEdit.getText().toString();
            String content = contentEdit.getText().toString();
            //过滤输入内容
            theme = TextFilter.getInstance().filter(theme);
            content = TextFilter.getInstance().filter(content);
            if(TextUtils.isEmpty(theme)){
                //主题不能为空
                ToastUtils.show("主题不能为空");
                return submitflag;
            }
            if(TextUtils.isEmpty(content)){
                //正文不能为空
                ToastUtils.show("内容不能为空");
                return submitflag;
            }
            // The request carries groupId, title (the theme), moContent (the body), isLookUp and,
            // only when a picture is set, a photo file.
            MultipartRequest multipartRequest = HttpClient.getInstance().newRequest(ApiUrls.releaseGroupTopicUrl());
            multipartRequest.addParam("groupId", groupId);
            multipartRequest.addParam("title", theme);
            multipartRequest.addParam("moContent", content);
            //添加多媒体资源
            if(!TextUtils.isEmpty(photoPath)){
                //压缩本地图片
                String compressedPath = BitmapUtils.compress(640, 640, 300, photoPath, AppConfig.IMAGE_DIR);
                // The upload's file name is the part of the compressed copy's path after the last
                // slash; for example, a path ending "/img/a.jpg" gives "a.jpg". The compressed
                // copy is sent, not the file at photoPath.
                multipartRequest.addFile("photo", compressedPath.substring(compressedPath.lastIndexOf("/")+1),  new File(compressedPath));
            }
            //判断可见范围
            if(lookUpEnabled){
                // Visibility goes as "1" while enabled, which is the default, and as "0" after the
                // switch is turned off.
                multipartRequest.addParam("isLookUp", "1");
            } else {
                multipartRequest.addParam("isLookUp", "0");
            }
            // Asynchronous: the screen stays open until UploadCallback sees a success code.
            multipartRequest.build().execute(new UploadCallback(this));
            submitflag = true;
        }  catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            // Any failure while building or dispatching, compression included, shows the same
            // failure text as a post the server rejects.
            ToastUtils.show("发布失败");
        } finally {
            return submitflag;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //把点击的表情添加到输入框内容后
        if(position < EmojiList.NAMES.length){
            // The chosen name is wrapped in brackets, so NAMES[n] becomes "[name]". The parsed
            // result is appended at the end of the body, not at the cursor, and the guard above
            // ignores grid positions past the list.
            contentEdit.append(EmojiParser.parse((CharSequence)("[" + EmojiList.NAMES[position] + "]"), (Context)this));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_group_release:
                //点击空白区域隐藏软键盘
                KeyboardUtils.getInstance().hideSoftInput(v, context);
                break;
            case R.id.ibtn_group_space_release_img:
                // Only an unspecified soft-input mode is switched to hidden, so a mode set earlier
                // is left alone. The picker is then opened with request code 10086, but
                // onActivityResult tells results apart by result code only.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                //点击图片 选择图片
                PageNavigator.toImagePicker(this, 10086);
                break;
                case R.id.ibtn_group_space_release_emoji:
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                    //根据当前表情面板是否显示，切换表情面板的显示

                    if(emojiPanelShown){
                        // emojiPanelShown mirrors the grid's visibility, so each tap on the emoji
                        // button flips both together.
                        emojiPanelShown = false;
                        emojiGrid.setVisibility(View.GONE);
                    } else {
                        emojiPanelShown = true;
                        emojiGrid.setVisibility(View.VISIBLE);
                    }
                break;

            case R.id.iv_group_space_release_delImg:
                //删除图片
                imageContainer.setVisibility(View.GONE);
                // Clearing the path is what stops submitRelease from attaching a photo; hiding the
                // container alone would not.
                photoPath = null;
                break;

            case R.id.iv_group_space_release_kj:
                //可见范围开关
                if(lookUpEnabled) {
                    // Each tap flips lookUpEnabled and swaps the icon; submitRelease reads only
                    // the flag.
                    lookUpEnabled = false;
                    lookUpImage.setImageResource(R.drawable.messagenotify_open);
                } else {
                    lookUpEnabled=true;
                    lookUpImage.setImageResource(R.drawable.messagenotify_close);
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any other result code imgPath stays null, and photoPath keeps its previous value
        // below.
        String imgPath = null;
        // Results are distinguished by result code alone; the request code is not checked.
        if(resultCode == LocalImageGalleryActivity.RESULT_SELECTED){
            //直接返回的图片地址
            imgPath = data.getStringExtra("imgPath");
        }
        // A cropped image's path is also passed to PageNavigator.handleCutImage before it is kept
        // like a directly selected path.
        if(resultCode == LocalImageGalleryActivity.RESULT_CUT){
            //裁剪后返回的图片地址
            imgPath = data.getStringExtra(ImageCutActivity.EXTRA_CUT_PATH);
            PageNavigator.handleCutImage(this, imgPath);
        }
        Logger.log("GroupSpaceReleaseActivity", "截图图片地址：" + imgPath);
        //保存图片地址
         if(!TextUtils.isEmpty(imgPath)){ photoPath = imgPath; }
        // With a new path, the preview loads photoPath, which was just set to that path, and the
        // container holding the delete button becomes visible.
        if(TextUtils.isEmpty(imgPath)){
            Logger.log("GroupSpaceReleaseActivity", "选择图片失败");
        } else {
            imageLoader.displayImage(ImageUriHelper.fromFile(photoPath), showImage);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
          // The first back press with an unspecified soft-input mode is consumed and only switches
          // the mode to hidden. Once the mode is hidden, whether by that press or by the image or
          // emoji buttons, the next back press reaches super and behaves normally.
          if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
              getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
              return true;
          } else {
              return super.onKeyDown(keyCode, event);
          }
      } else {
          return super.onKeyDown(keyCode, event);
      }
    }

    /** The title's publish shows strong once both the theme and the text are written. */
    static class ThemeTextWatcher implements android.text.TextWatcher {
        /**
         * Reads themeEdit, contentEdit and titleBar straight from the activity, which leaves them
         * package-private for this purpose.
         */
        final GroupSpaceReleaseActivity activity;

        ThemeTextWatcher(GroupSpaceReleaseActivity activity) {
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
            // TextUtils.isEmpty is true only for null or zero length, so this check sees the raw
            // text, while submitRelease judges the filtered text.
            boolean ready = !TextUtils.isEmpty(activity.themeEdit.getText()) && !TextUtils.isEmpty(activity.contentEdit.getText());
            activity.titleBar.setRightTextColor(Color.parseColor(ready ? "#3ecd7b" : "#aee8c2"));
        }
    }

    /** As ThemeTextWatcher, for the text. */
    static class ContentTextWatcher extends ThemeTextWatcher {
        /**
         * Inherits afterTextChanged unchanged; attaching it to contentEdit makes the same
         * two-field check run on body edits.
         */
        ContentTextWatcher(GroupSpaceReleaseActivity activity) {
            super(activity);
        }
    }

    /** The title's back: leaves without posting. */
    static class BackClickListener implements View.OnClickListener {
        private final GroupSpaceReleaseActivity activity;

        BackClickListener(GroupSpaceReleaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes without confirmation, dropping any typed text and chosen picture.
            activity.finish();
        }
    }

    /** The title's publish. */
    static class PublishClickListener implements View.OnClickListener {
        private final GroupSpaceReleaseActivity activity;

        PublishClickListener(GroupSpaceReleaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Validation messages and the post's outcome reach the user through toasts, so no
            // result is read here.
            activity.submitRelease();
        }
    }

    /** The post's answer: posted, the screen closes (the space reloads); else the server's word. */
    static class UploadCallback extends MultipartRequest.Callback {
        private final GroupSpaceReleaseActivity activity;

        UploadCallback(GroupSpaceReleaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // optString also turns a numeric code into text, so both "code":0 and "code":"0"
                // count as success; a missing code fails the check.
                if ("0".equals(json.optString("code"))) {
                    ToastUtils.show("发布成功");
                    activity.finish();
                } else {
                    // Shows the server's desc text, or the generic failure text when desc is
                    // absent.
                    ToastUtils.show(json.optString("desc", "发布失败"));
                }
            } catch (Exception e) {
                // A response that is not a JSON object lands here and is reported, then shown like
                // any other failure.
                ErrorReporter.getInstance().report(e);
                ToastUtils.show("发布失败");
            }
        }

        @Override
        public void onFailure(String message, Exception error) {
            // Transport errors show the generic failure text; the message and exception are not
            // reported.
            ToastUtils.show("发布失败");
        }
    }
}

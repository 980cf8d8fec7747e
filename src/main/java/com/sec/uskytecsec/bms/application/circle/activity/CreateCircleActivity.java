/*
 * Creates a new circle or edits an existing one; which mode applies depends on whether a BmsCircle
 * was passed under "bmsCircle". onCreate reads the intent and wires the views, then loadCircleData
 * fills the form when editing. The create button sends the form to submitCreate or submitEdit;
 * each validates the fields and sends a multipart request whose callback reports the server's
 * answer. photoPath is shared state set by onActivityResult after the gallery pick and crop, and
 * range is set by the three option rows. A touch outside the focused text field hides the
 * keyboard.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.logic.CircleManager;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;

/**
 * 创建群组
 */
public class CreateCircleActivity extends BaseActivity {

    private TextView descHint;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private TextView joinHintText;
    private LinearLayout optionLayout3;
    private LinearLayout optionLayout2;
    private LinearLayout optionLayout1;
    private LinearLayout inputLayout;
    private CommonTitle titleBar;
    private ImageView photoView;
    EditText nameInput;
    private EditText contentInput;
    Button deleteButton;
    Button clearContentButton;
    private Button createButton;

    /**
     * Local path of the picked or cropped image. It stays null until onActivityResult sets it;
     * submitCreate requires it, and submitEdit uploads it only when set.
     */
    private String photoPath;

    private String tag = getClass().getSimpleName();
    /**
     * Visibility option sent on create: "0", "1" or "2", set by rows ll_ck1 to ll_ck3, with "0"
     * matching the first row. In edit mode loadCircleData overwrites it with the circle's MROLE,
     * but only submitCreate sends it.
     */
    private String range = "0";

    protected ImageLoader circleImageLoader = ImageLoader.getInstance();
    /**
     * Shows head_default while loading, for an empty URI and on failure, rounds corners by 10 and
     * caches in memory and on disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_default)
            .showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
            .build();

    /**
     * Taken from the intent extra "type" and sent unchanged as circleType when creating.
     */
    private String circleType;
    /**
     * Null means create mode; onClick, loadCircleData and initViews all branch on it.
     */
    BmsCircle circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        circleType = this.getIntent().getStringExtra("type");
        circle = (BmsCircle) this.getIntent().getSerializableExtra("bmsCircle");
        // The views must be found before loadCircleData writes the circle's fields into them.
        initViews();
        // 加载群组信息
        loadCircleData();
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 
     * 加载群组信息
     * 
     */
    private boolean loadCircleData() {
        // Returns true when there is nothing to load (create mode) or loading finished. If an
        // exception is reported, it returns the isSystemCircle value reached so far.
        boolean isSystemCircle = false;
        try {
            try {
                if (circle == null)
                    return true;
                range = circle.getMROLE();
                // Image URL is the image base URL, a "/", then the circle's CIRCLEPHOTO value.
                imageLoader.displayImage(ApiUrls.getImageBaseUrl() + "/" + circle.getCIRCLEPHOTO(), photoView, displayOptions);
                createButton.setText("保  存");
                contentInput.setText(circle.getCIRCLEDESC());
                isSystemCircle = CircleManager.getInstance().isSystemCircle(circle);
                // A system circle shows its real name if it has one, else its name. The name field
                // is made unfocusable and its clear button hidden; submitEdit then sends the
                // stored CIRCLENAME instead of the field.
                if (isSystemCircle) {
                    if (TextUtils.isEmpty(circle.getCIRCLEREALNAME())) {
                        nameInput.setText(circle.getCIRCLENAME());
                    } else {
                        nameInput.setText(circle.getCIRCLEREALNAME());
                    }
                    nameInput.setFocusable(false);
                    deleteButton.setVisibility(View.GONE);
                    // 系统类型群组不能选择
                } else {
                    nameInput.setText(circle.getCIRCLENAME());
                    nameInput.setFocusable(true);
                    deleteButton.setVisibility(View.VISIBLE);
                    // 不显示群组权限设置
                }
                // Editing hides all three range rows and their hint, so range keeps the value read
                // from the circle.
                optionLayout1.setVisibility(View.GONE);
                optionLayout2.setVisibility(View.GONE);
                optionLayout3.setVisibility(View.GONE);
                joinHintText.setVisibility(View.GONE);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable ignored) {
        }
        return isSystemCircle;
    }

    /**
     * 
     * 初始化视图
     * 
     */
    private boolean initViews() {
        boolean isClub = false;
        try {
            try {
                descHint = (TextView) findViewById(R.id.tv_create_desc);
                checkBox1 = (CheckBox) findViewById(R.id.cb_1);
                checkBox2 = (CheckBox) findViewById(R.id.cb_2);
                checkBox3 = (CheckBox) findViewById(R.id.cb_3);
                // The boxes ignore direct taps, so only the row layouts change them; this lets
                // onClick keep the three in step with range.
                checkBox1.setClickable(false);
                checkBox2.setClickable(false);
                checkBox3.setClickable(false);
                joinHintText = (TextView) findViewById(R.id.tv_jiaru_wenzi);
                optionLayout3 = (LinearLayout) findViewById(R.id.ll_ck3);
                optionLayout2 = (LinearLayout) findViewById(R.id.ll_ck2);
                optionLayout1 = (LinearLayout) findViewById(R.id.ll_ck1);
                optionLayout1.setOnClickListener(this);
                optionLayout2.setOnClickListener(this);
                optionLayout3.setOnClickListener(this);
                inputLayout = (LinearLayout) findViewById(R.id.pb_build_input);
                titleBar = (CommonTitle) findViewById(R.id.title_build_group);
                photoView = (ImageView) findViewById(R.id.iv_photo);
                photoView.setOnClickListener(this);
                nameInput = (EditText) findViewById(R.id.pet_build_group);
                contentInput = (EditText) findViewById(R.id.pet_content_group);
                deleteButton = (Button) findViewById(R.id.btn_delete_build);
                clearContentButton = (Button) findViewById(R.id.btn_content_build);
                createButton = (Button) findViewById(R.id.btn_chuangjian);
                createButton.setOnClickListener(this);
                // Each field gets one watcher for text and one for focus, both driving that
                // field's own clear button.
                nameInput.addTextChangedListener(new ColumnManager(this));
                nameInput.setOnFocusChangeListener(new TextWatcherListener(this));
                contentInput.addTextChangedListener(new FunctionItemClickListener(this));
                contentInput.setOnFocusChangeListener(new FaceItemClickListener(this));
                deleteButton.setOnClickListener(this);
                clearContentButton.setOnClickListener(this);
                // Create mode gets the create title. Edit mode picks its title and hint by whether
                // CircleManager counts the circle as a club. Every back listener only finishes the
                // screen.
                if (circle == null) {
                    titleBar.setTitleAndLeft("创建群组", "返回", R.drawable.fanhui, new ChatSender(this));
                    return true;
                }
                isClub = CircleManager.getInstance().isClub(circle);
                if (isClub) {
                    descHint.setText("给你的社团起个响亮的名字吧");
                    titleBar.setTitleAndLeft("编辑社团", "返回", R.drawable.fanhui, new CircleEditBackListener(this));
                } else {
                    descHint.setText("给你的群组起个响亮的名字吧");
                    titleBar.setTitleAndLeft("群组资料", "返回", R.drawable.fanhui, new GroupInfoBackListener(this));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable ignored) {
        }
        // Returns true once wiring finishes. After a reported exception it returns the isClub
        // value computed so far.
        return isClub;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 删除群组名称
        case R.id.btn_delete_build:
            // Clearing the text also fires the name watcher; the hint wording then follows whether
            // the circle is a club.
            nameInput.setText("");
            if (CircleManager.getInstance().isClub(circle)) {
                nameInput.setHint("请输入社团名称（2-10字）");
            } else {
                nameInput.setHint("请输入群组名称（2-10字）");
            }
            deleteButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.iv_photo:
            // System circles keep their photo. Otherwise PageNavigator opens the picker, and the
            // chosen image comes back through onActivityResult.
            if (CircleManager.getInstance().isSystemCircle(circle)) {
                ToastUtils.show("系统群不可更换图片哦~");
                return;
            }
            PageNavigator.pickImage(CreateCircleActivity.this);
            break;
        // 删除群组内容
        case R.id.btn_content_build:
            contentInput.setText("");
            clearContentButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.ll_ck1:
            // Each row acts like a radio button: tapping an unchecked row checks it, sets range
            // and unchecks the other two. Tapping the row that is already checked changes nothing.
            if (!checkBox1.isChecked()) {
                checkBox1.setChecked(true);
                range = "0";
                if (checkBox2.isChecked()) {
                    checkBox2.setChecked(false);
                }
                if (checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                }
            }
            break;
        case R.id.ll_ck2:
            if (!checkBox2.isChecked()) {
                checkBox2.setChecked(true);
                range = "1";
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                }
                if (checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                }
            }
            break;
        case R.id.ll_ck3:
            if (!checkBox3.isChecked()) {
                checkBox3.setChecked(true);
                range = "2";
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                }
                if (checkBox2.isChecked()) {
                    checkBox2.setChecked(false);
                }
            }
            break;
        // 创建群组
        case R.id.btn_chuangjian:
            // The same button creates or saves depending on whether a circle was passed in.
            if (circle == null) {
                submitCreate();
            } else {
                submitEdit();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 
     * 提交修改
     * 
     */
    private boolean submitEdit() {
        try {
            try {
                // For a system circle the stored name is used, because its name field cannot be
                // edited.
                String groupName = CircleManager.getInstance().isSystemCircle(circle) ? circle.getCIRCLENAME()
                        : nameInput.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    ToastUtils.show("请输入群组名称");
                    return false;
                } else {
                    // Lengths are counted in Java chars: "ab" passes, a single character fails,
                    // and an 11-character name fails the next check.
                    if (groupName.length() < 2) {
                        ToastUtils.show("群组名称最少2个字");
                        return false;
                    }
                    if (groupName.length() > 10) {
                        ToastUtils.show("群组名称最多10个字");
                        return false;
                    }
                }
                String groupContent = contentInput.getText().toString();
                if (TextUtils.isEmpty(groupContent)) {
                    ToastUtils.show("请输入群组内容");
                    return false;
                } else {
                    if (groupContent.length() < 2) {
                        ToastUtils.show("群组内容最少为2个字");
                        return false;
                    }
                    // The description must be between 2 and 80 chars when editing.
                    if (groupContent.length() > 80) {
                        ToastUtils.show("群组内容最多为80个字");
                        return false;
                    }
                }
                MultipartRequest request = HttpClient.getInstance()
                        .newMultipartRequest(ApiUrls.getUpdateCircleUrl());
                request.addParam("circleName", groupName);
                request.addParam("circleDesc", groupContent);
                // The photo is optional when editing. The file part takes the path's last segment
                // as its name, so "/sdcard/pic/a.jpg" is sent as "a.jpg".
                if (!TextUtils.isEmpty(photoPath)) {
                    // 图片地址设置
                    request.addFile("circlePhoto", photoPath.substring(photoPath.lastIndexOf("/") + 1), new File(photoPath));
                }
                // 群组编号
                request.addParam("circleId", circle.getCIRCLEID());
                request.addParam("userId", UserManager.getInstance().getUserId());
                request.addParam("appType", "android");
                // True only means the request was sent; SubmitEditCallback handles the server's
                // answer.
                request.build().execute(new SubmitEditCallback(this));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                // Any exception while building or sending is reported and counts as not submitted.
                return false;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 
     * 提交群组
     * 
     */
    private boolean submitCreate() {
        try {
            try {
                // Checks run in the order photo, name, then description, and only the first
                // failure is shown.
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.show("请选择群组头像");
                    return false;
                }
                String groupName = nameInput.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    ToastUtils.show("请输入群组名称");
                    return false;
                } else {
                    // Only minimum lengths are checked here, for both name and description.
                    if (groupName.length() < 2) {
                        ToastUtils.show("群组名称最少2个字");
                        return false;
                    }
                }
                String groupContent = contentInput.getText().toString();
                if (TextUtils.isEmpty(groupContent)) {
                    ToastUtils.show("请输入群组内容");
                    return false;
                } else {
                    if (groupContent.length() < 2) {
                        ToastUtils.show("群组内容最少为2个字");
                        return false;
                    }
                }
                MultipartRequest request = HttpClient.getInstance()
                        .newMultipartRequest(ApiUrls.getCreateCircleUrl());
                request.addParam("circleName", groupName);
                request.addParam("circleDesc", groupContent);
                // 图片地址设置
                request.addFile("circlePhoto", photoPath.substring(photoPath.lastIndexOf("/") + 1), new File(photoPath));
                // 是否是系统的
                request.addParam("isOffice", "0");
                // Without a row tap this is the default "0".
                request.addParam("range", range);
                request.addParam("circleType", circleType);
                request.addParam("userId", UserManager.getInstance().getUserId());
                request.addParam("appType", "android");
                // SubmitCreateCallback opens the new circle's page once the server confirms.
                request.build().execute(new SubmitCreateCallback(this));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                return false;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 处理选图和截图的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. A gallery pick stores the path and starts
        // ImageCutActivity with clip on; a crop or clip result stores the final path and shows it.
        // If data is null, the exception is caught and reported.
        try {
            try {
                /**
                 * 选择本地相册图片
                 */
                if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
                    // The path is stored before cropping, so if the crop returns none of the
                    // handled codes, the uncropped image is what gets uploaded.
                    photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    Intent intent = new Intent(CreateCircleActivity.this, ImageCutActivity.class);
                    intent.putExtra("clip", true);
                    intent.putExtra(ImageCutActivity.PATH_KEY, photoPath);
                    // Request code 0 is never checked; only the result codes above matter.
                    this.startActivityForResult(intent, 0);
                }
                /**
                 * 截图图片返回
                 */
                if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
                    photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    Logger.log(tag, "截图图片地址：" + photoPath);
                    // The local path is turned into a file URI so the image loader can display it
                    // in place of the old photo.
                    imageLoader.displayImage(ImageUriHelper.toFileUri(photoPath), photoView, displayOptions);
                }
                if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
                    photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
                    imageLoader.displayImage(ImageUriHelper.toFileUri(photoPath), photoView, displayOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on touch down; the event is still passed on, so the touched view also
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Only a focused EditText qualifies; any other focused view, or no focus, leaves the
        // keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);

            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with left 20 and width 100, right is 120, and x = 120 hides the keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // No window token, such as for a detached view, means nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** The title's back: closes the screen. */
    static class ChatSender implements View.OnClickListener {
        private final CreateCircleActivity activity;

        ChatSender(CreateCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Adds nothing to ChatSender; it only marks the title used when editing a club.
     */
    static class CircleEditBackListener extends ChatSender {
        CircleEditBackListener(CreateCircleActivity activity) {
            super(activity);
        }
    }

    /**
     * Adds nothing to ChatSender; it only marks the title used when editing a group.
     */
    static class GroupInfoBackListener extends ChatSender {
        GroupInfoBackListener(CreateCircleActivity activity) {
            super(activity);
        }
    }

    /** Shows a field's clear button while the field holds text. */
    static class ClearButtonWatcher implements android.text.TextWatcher, View.OnFocusChangeListener {
        private final EditText field;
        private final Button clear;

        ClearButtonWatcher(EditText field, Button clear) {
            this.field = field;
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Shows the button only while the field has text and can take focus. A system circle's
            // name field is unfocusable, so its clear button stays hidden.
            clear.setVisibility(s.length() > 0 && field.isFocusable() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shows the button on gaining focus when text is present and hides it on losing focus.
            clear.setVisibility(hasFocus && field.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The name field's clear button, by its text. */
    static class ColumnManager extends ClearButtonWatcher {
        ColumnManager(CreateCircleActivity activity) {
            // Reads the activity's fields at construction, so it must be created after initViews
            // has found them.
            super(activity.nameInput, activity.deleteButton);
        }
    }

    /** The name field's clear button, by its focus. */
    static class TextWatcherListener extends ClearButtonWatcher {
        TextWatcherListener(CreateCircleActivity activity) {
            super(activity.nameInput, activity.deleteButton);
        }
    }

    /** The text field's clear button, by its text. */
    static class FunctionItemClickListener extends ClearButtonWatcher {
        FunctionItemClickListener(CreateCircleActivity activity) {
            super(activity.contentInput, activity.clearContentButton);
        }
    }

    /** The text field's clear button, by its focus. */
    static class FaceItemClickListener extends ClearButtonWatcher {
        FaceItemClickListener(CreateCircleActivity activity) {
            super(activity.contentInput, activity.clearContentButton);
        }
    }

    /** The new circle made: its page opens in place of this screen. */
    static class SubmitCreateCallback extends MultipartRequest.Callback {
        private final CreateCircleActivity activity;

        SubmitCreateCallback(CreateCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            // Non-JSON replies give null and count as a failure with a generic message.
            org.json.JSONObject json = parse(response);
            if (json == null || !"0".equals(json.optString("code"))) {
                ToastUtils.show(json == null ? "创建失败" : json.optString("desc"));
                return;
            }
            ToastUtils.show("创建成功");
            // Opens the new circle by its circleId with the mode "create", then finishes so back
            // does not return to the form.
            PageNavigator.openCircle(activity, json.optJSONObject("result").optString("circleId"), "create");
            activity.finish();
        }

        @Override
        public void onFailure(String message, Exception error) {
            ToastUtils.show("网络不给力");
        }

        /**
         * Shared with SubmitEditCallback; returns null instead of throwing on malformed text.
         */
        static org.json.JSONObject parse(String response) {
            try {
                return new org.json.JSONObject(response);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
    }

    /** The circle saved: its page and detail are told to reload, and this screen closes. */
    static class SubmitEditCallback extends MultipartRequest.Callback {
        private final CreateCircleActivity activity;

        SubmitEditCallback(CreateCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            org.json.JSONObject json = SubmitCreateCallback.parse(response);
            if (json == null || !"0".equals(json.optString("code"))) {
                ToastUtils.show(json == null ? "保存失败" : json.optString("desc"));
                return;
            }
            ToastUtils.show("保存成功");
            // Notifies two screens, each with its own code, before this one closes.
            com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().notifyActivity(GroupOrSocietyActivity.class,
                    66667);
            com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().notifyActivity(GroupDetailActivity.class,
                    210003);
            activity.finish();
        }

        @Override
        public void onFailure(String message, Exception error) {
            // A transport failure only shows a toast; the form stays filled so it can be sent
            // again.
            ToastUtils.show("网络不给力");
        }
    }
}

/*
 * Edits a school club's name, introduction, contact and photo, starting from values passed in the
 * intent. onCreate looks up the widgets and reads the extras, then fillFields copies them into the
 * form. Tapping the avatar opens the image picker. Its results arrive in onActivityResult, which
 * may first pass the image to the crop screen, then compresses it, keeps the path in photoPath and
 * posts that path as message 1009999 to this activity, where handleMessage shows it. Saving
 * validates the form and posts a multipart request that includes the photo only when photoPath is
 * set; on success SubmitGroupCallback sets the "editactivity" preference flag and closes the page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;

/**
 * 社团 编辑
 */
public class SchoolSocietyEditActivity extends BaseActivity {
	private ImageView avatarImage;
	private LinearLayout nameLayout;
	private LinearLayout introduceLayout;
	private LinearLayout contactLayout;
	private EditText nameEdit;
	private EditText introduceEdit;
	private EditText contactEdit;
	/**
	 * name, introduce2 and contact hold the form text read at save time. groupName, introduce and
	 * contactWay below hold the intent's original values and are used only to fill the form.
	 */
	private String name;
	private String introduce2;
	private String contact;
	private CommonTitle titleBar;
	private String groupId;
	private String groupName;
	private String introduce;
	private String contactWay;
	private String groupPhoto;
	/**
	 * Null until an image has been picked. After a crop or clip result it holds the compressed
	 * copy's path, which saveGroup uploads.
	 */
	private String photoPath;
	private String groupType;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsocietyedit);
		// Keeps the keyboard hidden when the form opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initWidgets();
		// fillFields must run after initWidgets, which both finds the EditTexts and reads the
		// extras that fillFields copies. If initWidgets stops part way, fillFields' own catch logs
		// the failure.
		fillFields();
	}

	private void initWidgets() {
		try {
			avatarImage = (ImageView) findViewById(R.id.iv_edit);
			avatarImage.setOnClickListener(this);
			nameEdit = (EditText) findViewById(R.id.edit_name);
			introduceEdit = (EditText) findViewById(R.id.edit_introduce);
			contactEdit = (EditText) findViewById(R.id.edit_contact);

			nameLayout = (LinearLayout) findViewById(R.id.ll_name);
			nameLayout.setOnClickListener(this);
			introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
			introduceLayout.setOnClickListener(this);
			contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
			contactLayout.setOnClickListener(this);
			titleBar = (CommonTitle) findViewById(R.id.edit_title);
			// 设置标题信息
			titleBar.setup("编辑社团", "返回", R.drawable.pubtitle_b_back, this);
			titleBar.setRightText("保存");
			// 设置标题栏的背景颜色
			titleBar.setTitleBarColor(Color.parseColor("#3ecd7b"));
			// 设置标题右边的点击事件
			titleBar.setRightClickListener(this);
			// The ids and the type are passed unchanged into the save request; the remaining
			// extras only pre-fill the form.
			groupId = getIntent().getStringExtra("groupId");
			groupType = getIntent().getStringExtra("groupType");
			userId = getIntent().getStringExtra("userId");

			groupName = getIntent().getStringExtra("groupName");
			introduce = getIntent().getStringExtra("introduce");
			contactWay = getIntent().getStringExtra("contactWay");
			groupPhoto = getIntent().getStringExtra("groupPhoto");
		} catch (Exception e) {
			ErrorReporter.getInstance().logError("初始化数据失败" + e);
		} finally {

		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		case R.id.iv_edit:
			PageNavigator.openImagePicker(this);
			break;
			//保存
		case R.id.title_rightLayout:
			saveGroup();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true once a request has been sent. Returns false on a validation failure or on any
	 * exception, which is logged rather than shown to the user.
	 */
	private boolean saveGroup() {
		try {
			if (null != nameEdit) {
				name = nameEdit.getText().toString();
			}
			if (null != introduceEdit) {
				introduce2 = introduceEdit.getText().toString();
			}
			if (null != contactEdit) {
				contact = contactEdit.getText().toString();
			}
			// When both name and introduction are empty, one "fill in" toast is shown. When only
			// one is empty, the checks below name the missing field; for example a name with an
			// empty introduction toasts "请输入社团内容". Contact may be empty and is sent as it is.
			if (TextUtils.isEmpty(name) && TextUtils.isEmpty(introduce2)) {
				ToastUtils.show("请填写社团信息");
				return false;
			}

			MultipartRequest multipartRequest = HttpClient.getInstance().newMultipartRequest(
					ApiUrls.editGroupUrl());

			// Without a newly picked photo the request carries only the text fields and ids, and
			// the stored groupPhoto is not sent again.
			if (null == photoPath) {
				if(TextUtils.isEmpty(name)){
					ToastUtils.show("请输入社团名称");
					return false;
				}else if(TextUtils.isEmpty(introduce2)){
					ToastUtils.show("请输入社团内容");
					return false;
				}else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(introduce2)) {
					ToastUtils.show("请填写社团信息");
					return true;
				} 
				multipartRequest.addParam("groupName", name);
				multipartRequest.addParam("introduce", introduce2);
				multipartRequest.addParam("contactWay", contact);
				multipartRequest.addParam("groupId", groupId);
				multipartRequest.addParam("groupType", groupType);
				multipartRequest.addParam("userId", userId);
				multipartRequest.addParam("appType", "android");
				multipartRequest
						.build()
						.execute(new SubmitGroupCallback(
								this));
			} else {
				if (null != photoPath) {
					if(TextUtils.isEmpty(name)){
						ToastUtils.show("请输入社团名称");
						return false;
					}else if(TextUtils.isEmpty(introduce2)){
						ToastUtils.show("请输入社团内容");
						return false;
					}else if (null == photoPath || TextUtils.isEmpty(name)
							|| TextUtils.isEmpty(introduce2)) {
						ToastUtils.show("请填写社团信息");
						return true;
					}
					multipartRequest.addParam("groupName", name);
					multipartRequest.addParam("introduce", introduce2);
					multipartRequest.addParam("contactWay", contact);
					multipartRequest.addParam("groupId", groupId);
					multipartRequest.addParam("groupType", groupType);
					multipartRequest.addParam("userId", userId);
					multipartRequest.addParam("appType", "android");
					// The upload's file name is the last path segment, so ".../img/abc.jpg" gives
					// "abc.jpg". For a path without "/", lastIndexOf returns -1 and the whole path
					// is used.
					multipartRequest.addFile("groupPhoto",
							photoPath.substring(photoPath.lastIndexOf("/") + 1),
							new File(photoPath));

				}
				// The request is built and sent right away, and SubmitGroupCallback handles the
				// reply.
				multipartRequest
						.build()
						.execute(new SubmitGroupCallback(
								this));
			}

		} catch (Exception e) {
			ErrorReporter.getInstance().logError("编辑社团资料失败：" + e);
			return false;
		} finally {

		}
		return true;
	}

	/**
	 * 填充Field,这里主要是通过Intent传递过来的参数
	 */
	protected void fillFields() {
		try {
			if (!TextUtils.isEmpty(groupName)) {
				nameEdit.setText(groupName);
			} else {
				// A missing name or introduction clears the field. A missing contact leaves that
				// field as the layout defines it.
				nameEdit.setText("");
			}
			if (!TextUtils.isEmpty(introduce)) {
				introduceEdit.setText(introduce);
			} else {
				introduceEdit.setText("");
			}
			if (!TextUtils.isEmpty(contactWay)) {
				contactEdit.setText(contactWay);
			}
			// The photo URL is the configured image base, a slash and the stored name. With no
			// stored photo, a default background is set instead.
			if (!TextUtils.isEmpty(groupPhoto)) {
				imageLoader.displayImage(ApiUrls.imageBaseUrl()
						+ "/" + groupPhoto, avatarImage);
			} else {
				avatarImage.setBackgroundResource(R.drawable.society_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("设置社团信息失败");
		}
	}

	/**
	 * BitmapFactory.decodeFile returns null for a missing or undecodable file, and the drawable
	 * then has no bitmap.
	 */
	public Drawable createDrawable(String virtualUriStr) {
		return new BitmapDrawable(BitmapFactory.decodeFile(virtualUriStr));
	}

	@TargetApi(16)
	@Override
	protected void handleMessage(Message msg0) {
		super.handleMessage(msg0);
		// Only message 1009999 is handled, and its obj must be the String file path sent from
		// onActivityResult.
		switch (msg0.what) {
		// path of the compressed image sent from onActivityResult
		case 1009999:
			String imgsePath = (String) msg0.obj;
			Drawable drawable = createDrawable(imgsePath);
			avatarImage.setImageDrawable(drawable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Each branch tests resultCode, not requestCode. A null data intent throws here and
			// the exception is only printed.
			if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {

				photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);

				Intent intent = new Intent(SchoolSocietyEditActivity.this,
						ImageCutActivity.class);
				intent.putExtra("clip", true);
				intent.putExtra(ImageCutActivity.PATH_KEY, photoPath);
				// The picked image goes to the crop screen with "clip" on, and the crop result
				// comes back here as CUT_REQUEST_CODE.
				startActivityForResult(intent, 0);
			}
			if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
				photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				Logger.log("SchoolSocietyEditActivity",
						"截图图片地址：" + photoPath);
				// 通过路径找到这张图片
				BitmapFactory.decodeFile(photoPath);
				// 得到压缩后的图片
				photoPath = BitmapUtils.compress(480, 480, 100, photoPath,
						AppConfig.IMAGE_DIR);
				// The compressed path reaches this activity's handleMessage through
				// ActivityNavigator, not by setting the view directly.
				ActivityNavigator.getInstance().sendMessage(
						SchoolSocietyEditActivity.class,
						1009999, photoPath);
			}
			// A clip result skips the crop step and is compressed with the same arguments as a
			// crop result.
			if (resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE) {
				photoPath = data.getStringExtra(ImageCutActivity.PATH_KEY);
				Log.e("imagePah", photoPath);
				BitmapFactory.decodeFile(photoPath);
				// 得到压缩后的图片
				photoPath = BitmapUtils.compress(480, 480, 100, photoPath,
						AppConfig.IMAGE_DIR);
				ActivityNavigator.getInstance().sendMessage(
						SchoolSocietyEditActivity.class,
						1009999, photoPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * The answer to saving ({code "1", retcode "0"} when saved): the club's page is told to load
	 * the club anew and this page closes; otherwise the server's message is shown.
	 */
	static class SubmitGroupCallback extends MultipartRequest.Callback {
		private final SchoolSocietyEditActivity a;

		SubmitGroupCallback(SchoolSocietyEditActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(String response) {
			org.json.JSONObject json;
			try {
				// A reply body that is not JSON is only logged, and the user sees no toast.
				json = new org.json.JSONObject(response);
			} catch (org.json.JSONException e) {
				ErrorReporter.getInstance().logError("编辑社团资料失败：" + e);
				return;
			}
			// msg is toasted whatever the result, even if it is empty.
			ToastUtils.show(json.optString("msg"));
			if ("0".equals(json.optString("retcode"))) {
				// The detail page's onResume reads this flag to reload the page and the club's
				// detail, then clears it.
				com.sec.uskytecsec.core.utils.PrefUtils.putString("editactivity", "editactivity");
				a.finish();
			}
		}

		@Override
		public void onFailure(String message, Exception error) {
			// Any failure shows a fixed network toast and keeps the page open for another try.
			ToastUtils.show("网络不给力");
		}
	}
}

/*
 * Edits a group's name and picture and uploads them. The screen starts from the chatPhoto,
 * chatName and chatGroupId extras. Tapping the picture opens ChangeHeadPicActivity, whose result
 * sets photoPath, and the title's save trims the typed name into groupName and calls
 * saveGroupInfo. The multipart upload answers to UploadGroupCallback, which turns the reply into a
 * code and a text and hands them to a SaveGroupCallback it creates. On code "0", GroupActivity is
 * told to reload and the screen closes.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.callback.RequestCallback;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubEditText;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedList;

/**
 * 群组资料
 */
public class GroupInformationActivity extends BaseActivity {
	private CircleImageView avatarView; // 圆形图片
	PubEditText nameEdit; // 群名称

	// 头像路径
	private String photoPath = null;
	/**
	 * resultList holds the [code, desc] pair only while SaveGroupCallback.onSuccess runs, and its
	 * finally block clears it.
	 */
	private LinkedList<String> resultList = null;
	/**
	 * Replaced by a new SaveGroupCallback on each upload, inside UploadGroupCallback's
	 * constructor.
	 */
	private SaveGroupCallback callback = null;
	String groupName = null; // 群名称
	private String chatName = null;
	// 用户头像地址
	private String photoUrl = null;

	/**
	 * Its activity field is not set by a constructor. UploadGroupCallback assigns it right after
	 * creating the instance, and every method here needs it.
	 */
	private class SaveGroupCallback extends RequestCallback {
		GroupInformationActivity activity;

		@Override
		public void onStart() {
			super.onStart();
			activity.loadingDialog.show();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			try {
				// The object is the two-element list built by UploadGroupCallback: index 0 is the
				// code and index 1 the text.
				activity.resultList = (LinkedList<String>) t;
				String code = activity.resultList.get(0);
				String msg = activity.resultList.get(1);
				if (code.equalsIgnoreCase("0")) {

					// 100101 is the message GroupActivity handles by reloading its list from the
					// first page.
					ActivityNavigator.getInstance().sendMessage(GroupActivity.class, 100101);
					activity.finish();

				} else {
					if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
					ToastUtils.show(TextUtils.isEmpty(msg) ? "群组资料编辑保存失败" : msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logError("成功保存资料异常：" + e);
				// Any exception here, such as a list shorter than two entries, is logged, and the
				// screen closes.
				activity.finish();
				return;
			} finally {

				// finally runs on success, on a non-zero code and after the catch's return alike;
				// the screen closes on success or an exception and stays open on a non-zero code.
				activity.resultList.clear();
				activity.resultList = null;

			}

		}

		@Override
		public void onFailure(Throwable error, int errorNo, String strMsg) {
			super.onFailure(error, errorNo, strMsg);
			// The dialog is dismissed on failure and on a non-zero code; on success the activity
			// finishes instead.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtils.show("群组资料编辑保存失败");

		}

	}

	private CommonTitle title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_information);
		initViews();

	}

	/**
	 * 初始化数据
	 */
	private boolean initViews() {
		boolean result = false;
		try {
			title = (CommonTitle) findViewById(R.id.title_group_information);
			title.setTitleAndLeft("群资料", "返回", R.drawable.pubtitle_b_back, new GroupInfoBackListener(this));
			title.setRightText("保存");
			title.setRightTextColor(Color.parseColor("#3ecd7b"));
			title.setRightClickListener(new GroupInfoSaveListener(this));

			avatarView = (CircleImageView) findViewById(R.id.civ_head_photo_group_information);
			photoUrl = ApiUrls.getImageBaseUrl() + "/" + getIntent().getStringExtra("chatPhoto");
			if (!TextUtils.isEmpty(photoUrl)) {
				imageLoader.displayImage(photoUrl, avatarView);
			}
			// Clicks on the avatar go to this activity's onClick, which opens the picture chooser.
			avatarView.setOnClickListener(this);
			nameEdit = (PubEditText) findViewById(R.id.pet_group_information);
			chatName = getIntent().getStringExtra("chatName");
			nameEdit.setText(chatName);
			result = true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.getInstance().logError("获取群资料的异常信息：" + e);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		switch (id) {
		case R.id.civ_head_photo_group_information: // 选择群图片
			// Request code 0 is the one matched in onActivityResult. The current photo URL is
			// passed along as headUrl.
			Intent intentGroup = new Intent(this, ChangeHeadPicActivity.class);
			intentGroup.putExtra("signalWhat", "GroupInformation");
			intentGroup.putExtra("headUrl", photoUrl);
			startActivityForResult(intentGroup, 0);
			break;

		}
	}

	/** 保存详情到后台服务器 */
	final boolean saveGroupInfo() {
		boolean result = false;
		try {

			MultipartRequest request = HttpClient.getInstance().newRequest(ApiUrls.getUpdateGroupUrl());
			if (photoPath != null) {
				// The file part is named after the last path segment, so "/sdcard/pic/a.jpg" gives
				// "a.jpg", and a path without a slash keeps its whole text. Without a new picture,
				// only the name and the id are sent.
				request.addFile("groupPhoto", photoPath.substring(photoPath.lastIndexOf("/") + 1), new File(photoPath));
			}

			request.addParam("groupName", groupName);
			String chatGroupId = getIntent().getStringExtra("chatGroupId");
			// A missing or empty chatGroupId stops the save with a toast before anything is sent,
			// and false comes back.
			if (null == chatGroupId || chatGroupId.equalsIgnoreCase("")) {
				ToastUtils.show("获取图片异常");
				return result;

			}
			request.addParam("groupId", chatGroupId);
			// Creating the callback also shows the loading dialog, so the dialog is up before the
			// request goes out.
			request.build().send(new UploadGroupCallback(this));

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("更新保存群资料的异常信息：" + e);

		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 for request 0 is taken. An empty imgPath gives a toast and no
		// preview; otherwise the chosen file is previewed in the avatar.
		if (resultCode == 1 && requestCode == 0) {
			if (data != null) {
				photoPath = data.getStringExtra("imgPath");
				if (TextUtils.isEmpty(photoPath)) {

					ToastUtils.show("您还没有选择群图片");
				} else {
					imageLoader.displayImage(ImageUriHelper.toUri(photoPath), avatarView);
				}

			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupName", groupName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			groupName = savedInstanceState.getString("groupName");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** The title's back: leaves without saving. */
	static class GroupInfoBackListener implements View.OnClickListener {
		private final GroupInformationActivity activity;

		GroupInfoBackListener(GroupInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The title's save: the name as typed, then the upload. */
	static class GroupInfoSaveListener implements View.OnClickListener {
		private final GroupInformationActivity activity;

		GroupInfoSaveListener(GroupInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The trimmed name is stored before saveGroupInfo reads it, so spaces around the name
			// never reach the server.
			activity.groupName = activity.nameEdit.getText().toString().trim();
			activity.saveGroupInfo();
		}
	}

	/**
	 * The upload's answer, handed to the screen's SaveGroupCallback as the code and text of the
	 * server's answer.
	 */
	static class UploadGroupCallback extends MultipartRequest.Callback {
		private final GroupInformationActivity activity;

		UploadGroupCallback(GroupInformationActivity activity) {
			this.activity = activity;
			activity.callback = activity.new SaveGroupCallback();
			activity.callback.activity = activity;
			// A LoadingDialog is created if the activity has none, because
			// SaveGroupCallback.onStart shows it without checking.
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new com.sec.uskytecsec.view.LoadingDialog(activity);
			}
			activity.callback.onStart();
		}

		@Override
		public void onSuccess(String response) {
			LinkedList<String> result = new LinkedList<String>();
			try {
				// A reply that isn't JSON goes to onFailure with the raw text. Missing fields
				// become empty strings through optString, and an empty desc leads to the default
				// failure toast.
				JSONObject json = new JSONObject(response);
				result.add(json.optString("code"));
				result.add(json.optString("desc"));
			} catch (Exception e) {
				onFailure(response, e);
				return;
			}
			activity.callback.onSuccess(result);
		}

		@Override
		public void onFailure(String message, Exception error) {
			// Failures are passed on with error number 0 and the message as their text.
			activity.callback.onFailure(error, 0, message);
		}
	}
}

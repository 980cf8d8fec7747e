/*
 * Writes a new topic post for a circle, with a title, body text, emoji and up to nine pictures,
 * and publishes it. Picked pictures come back through onActivityResult, are compressed and fill
 * photoPaths, which ends in a "default" placeholder while fewer than nine are held. Tapping the
 * title's right text starts a chain: uploadPhotos sends one picture under a shared random keyId,
 * and each UploadPhotoCallback keeps the server path and uploads the next. When the placeholder or
 * the end of the list is reached, publishPost sends the theme, the content and the gathered paths.
 * The uploading flag blocks a second send until a failure resets it.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.PhotoGridAdapter;
import com.sec.uskytecsec.bms.application.publogic.common.RequestParamsFactory;
import com.galdatia.bitmapfun.Constants;
import com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.EmojiAdapter;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.upload.HttpUploader;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 发布主题帖
 */
public class BuilderPostActivity extends BaseActivity {

	private String logTag = getClass().getSimpleName();
	EditText themeEdit;
	EditText contentEdit;
	private Button sendButton;
	private Button deleteButton;
	private ImageButton faceButton;
	GridView faceGrid;
	Dialog dialog;
	CommonTitle titleBar;
	String circleId;
	private GridView imageGrid;
	private PhotoGridAdapter photoAdapter;
	/**
	 * Compressed picture paths, followed by the "default" placeholder as the last entry while
	 * fewer than 9 are held; the grid adapter draws from this list.
	 */
	List<String> photoPaths = new LinkedList<String>();
	/**
	 * Original paths of the picked pictures, used to refuse duplicates, to cap the count at 9 and
	 * to allow sending with a picture but no text.
	 */
	List<String> selectedPhotos = new LinkedList<String>();
	/**
	 * Server paths in upload order; they are cleared whenever a chain starts again at index 1.
	 */
	List<String> uploadedPaths = new LinkedList<String>();
	String photoString = "";
	/**
	 * Set when a send starts and reset on each failure; it stays true after success because the
	 * screen then closes.
	 */
	boolean uploading = false;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.builder_post);
		circleId = getIntent().getStringExtra("circleId");
		initViews();
	}

	/**
	 * @Description: 加载控件
	 */
	private boolean initViews() {
		boolean result = false;
		try {
			try {
				titleBar = (CommonTitle) findViewById(R.id.title_build_post);
				titleBar.setTitleAndLeft("主题帖", "返回", R.drawable.pubtitle_b_back,
						new BuilderPostBackClickListener(this));
				titleBar.setRightText("发帖");
				titleBar.setRightTextColor(Color.parseColor("#C1ECC8"));
				titleBar.setRightClickListener(this);
				sendButton = (Button) findViewById(R.id.btn_content_build);
				deleteButton = (Button) findViewById(R.id.btn_delete_build);
				faceButton = (ImageButton) findViewById(R.id.ibtn_select_face);
				faceGrid = (GridView) findViewById(R.id.face_show);
				faceButton.setOnClickListener(new FaceButtonClickListener(this));
				contentEdit = (EditText) findViewById(R.id.edit_content);
				contentEdit
						.setOnFocusChangeListener(new ContentFocusChangeListener(this));
				contentEdit.addTextChangedListener(new ContentTextWatcher(this));
				contentEdit.setOnClickListener(new ContentClickListener(this));
				themeEdit = (EditText) findViewById(R.id.edit_theme);
				themeEdit
						.setOnFocusChangeListener(new ThemeFocusChangeListener(this));
				themeEdit.setOnClickListener(new ThemeClickListener(this));
				imageGrid = (GridView) findViewById(R.id.grid_post_img);
				// The grid starts with only the placeholder entry.
				photoPaths.add("default");
				photoAdapter = new PhotoGridAdapter(context);
				photoAdapter.setData(photoPaths, selectedPhotos);
				imageGrid.setAdapter(photoAdapter);
				faceGrid.setAdapter(new EmojiAdapter(this, EmojiList.emojis));
				faceGrid.setOnItemClickListener(new FaceItemClickListener(this));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logException(e);
				result = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When both fields are blank after trimming, back closes at once; otherwise the exit
			// dialog asks first.
			String content = contentEdit.getText().toString().trim();
			String info = themeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content) && TextUtils.isEmpty(info)) {
				finish();
			} else {
				showExitDialog("您有未发布的帖子，是否退出？");
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void showExitDialog(String message) {
		try {
			try {
				dialog = new Dialog(context);
				View view = View.inflate(context, R.layout.dialog_del_talking,
						null);

				TextView mTitleView = (TextView) view.findViewById(R.id.tv_title);
				mTitleView.setText("提示");
				TextView mMessageView = (TextView) view
						.findViewById(R.id.tv_error_message);
				if (!TextUtils.isEmpty(message)) {
					mMessageView.setText(message);
				}

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.getWindow().setLayout(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dialog.setCancelable(false);

				Button buttonOk = (Button) view.findViewById(R.id.btn_ok);
				Button buttonCancl = (Button) view.findViewById(R.id.btn_cancel);
				// Here too btn_ok is labelled cancel and only dismisses, while btn_cancel is
				// labelled confirm and closes the screen.
				buttonOk.setText("取消");
				buttonCancl.setText("确定");
				buttonCancl.setTextColor(Color.parseColor("#597ae4"));
				buttonOk.setTextColor(Color.parseColor("#597ae4"));
				buttonCancl.setOnClickListener(new ExitConfirmClickListener(this));
				buttonOk.setOnClickListener(new ExitCancelClickListener(this));
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			try {
				switch (view.getId()) {
				case R.id.title_rightLayout:
					// Sending needs at least 2 characters of trimmed content or one picture; " a "
					// trims to "a" and is refused unless a picture is chosen. The theme is counted
					// untrimmed, and 31 characters shows the limit toast.
					if (contentEdit.getText().toString().trim().length() >= 2
							|| (selectedPhotos.size() != 0)) {
						if (themeEdit.getText().toString().length() > 30) {
							ToastUtils.show(
									"主题最多为30个字");
						} else if (!uploading) {
							uploading = true;
							// A fresh random keyId ties the uploads and the post together, and the
							// chain starts at index 1, which is 1-based.
							uploadPhotos(1, UUID.randomUUID().toString());
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logException(e);
			}
		} catch (Throwable e) {
		}
	}

	private boolean publishPost(String theme, String content, String keyId) {
		boolean result = false;
		try {
			try {
				HttpClient httpClient = new HttpClientBuilder().build();
				RequestParams params = RequestParamsFactory
						.getInstance().createParams();
				params.put("keyId", keyId);
				params.put("circleId", circleId);// 群组id
				params.put("theme", theme);// 主题帖标题
				params.put("content", content);// 主题帖内容
				photoString = "";
				// The paths p1, p2, p3 give "[p1,p2,p3]", and with no uploads the string stays "".
				for (int i = 0; i < uploadedPaths.size(); i++) {
					if (i == 0) {
						photoString += "[" + uploadedPaths.get(i);
					} else {
						photoString += "," + uploadedPaths.get(i);
					}
					if (i == uploadedPaths.size() - 1) {
						photoString += "]";
					}
				}
				params.put("photoString", photoString);
				Log.e(logTag, "请求网络数据参数：" + params.toString());
				UrlConfig.getInstance();
				httpClient
						.sendRequest(UrlConfig
								.getBuildPostUrl(), params,
								new PublishPostCallback(this, theme,
										content));

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logException(e);
				result = false;
				// Resetting uploading here lets the user tap send again after an exception.
				uploading = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	private boolean uploadPhotos(final int i, final String keyId) {
		boolean result = false;
		try {
			try {
				// i is a 1-based position in photoPaths, and starting at 1 discards the paths from
				// an earlier attempt.
				if (i == 1) {
					uploadedPaths.clear();
				}
				HttpClient httpClient = new HttpClientBuilder().build();
				RequestParams params = RequestParamsFactory
						.getInstance().createParams();
				// The chain ends past the list end, when nine real pictures leave no placeholder,
				// or at the placeholder; either way the post is published. For example, [p1, p2,
				// default] uploads at i=1 and i=2, then publishes at i=3; with nine pictures it
				// publishes at i=10.
				if (i > photoPaths.size()) {
					publishPost(themeEdit.getText().toString(), contentEdit
							.getText().toString(), keyId);
					result = false;
				} else {
					String path = photoPaths.get(i - 1);
					if ("default".equalsIgnoreCase(path)) {
						publishPost(themeEdit.getText().toString(), contentEdit
								.getText().toString(), keyId);
						result = false;
					} else {
						MultipartRequest request = HttpUploader.getInstance()
								.createRequest(UrlConfig
										.getUploadPostImageUrl());
						// The upload file name is the part of the path after the last slash.
						request.addFile("file", path.substring(path.lastIndexOf("/") + 1),
								new File(path));
						request.addParam("keyId", keyId);
						// order is the same 1-based index, so the server receives each picture's
						// place in the post.
						request.addParam("order", "" + i);
						request.build().execute(
								new UploadPhotoCallback(this, i,
										keyId));
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logException(e);
				result = false;
				uploading = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			try {
				if (resultCode == LocalImageGalleryActivity.RESULT_CODE_GALLERY
						|| resultCode == LocalImageGalleryActivity.RESULT_CODE_CAMERA) {
					String photoPath = data
							.getStringExtra(ImageCutActivity.EXTRA_IMAGE_PATH);
					// At most 9 picks are taken, and picking the same original path twice is
					// ignored.
					if (selectedPhotos.size() < 9) {
						if (!selectedPhotos.contains(photoPath)) {
							String path = BitmapUtils.compressImage(480, 480, 100,
									photoPath, Constants.imageCacheDir);
							selectedPhotos.add(photoPath);
							// The trailing placeholder is replaced by the new picture and then put
							// back unless nine pictures are held: [default] becomes [p1, default],
							// and [p1..p8, default] becomes [p1..p9].
							photoPaths.remove(photoPaths.size() - 1); // 移除默认图
							photoPaths.add(path);
							if (photoPaths.size() != 9) {
								photoPaths.add("default");
							}
							photoAdapter.notifyDataSetChanged();
							titleBar.setRightTextColor(Color
									.parseColor("#3DCC7A"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// ContentTextWatcher posts 12345; the content length is checked again here before the
		// label goes back to its starting colour.
		case 12345:
			if (contentEdit.getText().toString().trim().length() < 2) {
				titleBar.setRightTextColor(Color.parseColor("#C1ECC8"));
			}
			break;
		default:
			break;
		}
	}


	/** The title's back: as the back key, asks first when something was written. */
	static class BuilderPostBackClickListener implements View.OnClickListener {
		private final BuilderPostActivity activity;

		BuilderPostBackClickListener(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's back runs the same onKeyDown logic as the back key, using a key-down
			// event built here.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The face button shows the emoji grid, or hides it. */
	static class FaceButtonClickListener implements View.OnClickListener {
		private final BuilderPostActivity activity;

		FaceButtonClickListener(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.faceGrid.setVisibility(activity.faceGrid.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
	}

	/** Typing in a field (a tap or the focus) hides the emoji grid. */
	static class GridHider implements View.OnClickListener, View.OnFocusChangeListener {
		private final BuilderPostActivity activity;

		GridHider(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.faceGrid.setVisibility(View.GONE);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.faceGrid.setVisibility(View.GONE);
			}
		}
	}

	static class ContentClickListener extends GridHider {
		ContentClickListener(BuilderPostActivity activity) {
			super(activity);
		}
	}

	static class ContentFocusChangeListener extends GridHider {
		ContentFocusChangeListener(BuilderPostActivity activity) {
			super(activity);
		}
	}

	static class ThemeClickListener extends GridHider {
		ThemeClickListener(BuilderPostActivity activity) {
			super(activity);
		}
	}

	static class ThemeFocusChangeListener extends GridHider {
		ThemeFocusChangeListener(BuilderPostActivity activity) {
			super(activity);
		}
	}

	/** The send label turns bright once the content may be sent (2 characters). */
	static class ContentTextWatcher implements android.text.TextWatcher {
		private final BuilderPostActivity activity;

		ContentTextWatcher(BuilderPostActivity activity) {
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
			// Below 2 characters, the colour changes only when no picture is chosen, and it goes
			// through the handler message rather than being set directly.
			if (s.toString().trim().length() >= 2) {
				activity.titleBar.setRightTextColor(Color.parseColor("#3DCC7A"));
			} else if (activity.selectedPhotos.isEmpty()) {
				activity.handler.sendEmptyMessage(12345);
			}
		}
	}

	/** An emoji picked goes into the content where the cursor is. */
	static class FaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final BuilderPostActivity activity;

		FaceItemClickListener(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// getSelectionStart gives -1 when there is no cursor, so the max with 0 inserts the
			// emoji at the start instead.
			int at = Math.max(activity.contentEdit.getSelectionStart(), 0);
			activity.contentEdit.getText().insert(at, (String) parent.getItemAtPosition(position));
		}
	}

	/** The exit dialog's confirm: the post is dropped. */
	static class ExitConfirmClickListener implements View.OnClickListener {
		private final BuilderPostActivity activity;

		ExitConfirmClickListener(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.finish();
		}
	}

	static class ExitCancelClickListener implements View.OnClickListener {
		private final BuilderPostActivity activity;

		ExitCancelClickListener(BuilderPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
		}
	}

	/** A picture uploaded: its path on the server is kept, and the next one goes. */
	static class UploadPhotoCallback extends MultipartRequest.Callback {
		private final BuilderPostActivity activity;
		private final int index;
		private final String keyId;

		UploadPhotoCallback(BuilderPostActivity activity, int index, String keyId) {
			this.activity = activity;
			this.index = index;
			this.keyId = keyId;
		}

		@Override
		public void onSuccess(String response) {
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				if (!"0".equals(json.optString("code"))) {
					activity.uploading = false;
					ToastUtils.show(json.optString("desc"));
					return;
				}
				// The next picture goes only after this one succeeds, so uploads run one at a time
				// and uploadedPaths keeps their order.
				activity.uploadedPaths.add(json.optJSONObject("result").optString("path"));
				activity.uploadPhotos(index + 1, keyId);
			} catch (org.json.JSONException e) {
				activity.uploading = false;
				ToastUtils.show("图片上传失败");
			}
		}

		@Override
		public void onFailure(String message, Exception error) {
			// A failure stops the chain without publishing; the next send starts again at 1, which
			// clears the paths gathered so far.
			activity.uploading = false;
			ToastUtils.show("图片上传失败");
		}
	}

	/** The post published: the circle's posts reload, and this screen closes. */
	static class PublishPostCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final BuilderPostActivity activity;

		PublishPostCallback(BuilderPostActivity activity, String theme, String content) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				activity.uploading = false;
				ToastUtils.show(response.optString("desc"));
				return;
			}
			ToastUtils.show("发布成功");
			com.sec.uskytecsec.core.navigation.ActivityNavigator.getInstance().notifyActivity(
					GroupOrSocietyActivity.class, 210022);
			activity.finish();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			activity.uploading = false;
			ToastUtils.show("网络不给力");
		}
	}
}

/*
 * Lets the user write a post for an event from text, an optional picture or both, and upload it.
 * Tapping the picture slot opens a bottom dialog offering the camera or the gallery, and both
 * routes pass through ImageCutActivity, whose returned path becomes filePath and is shown in the
 * image view. The title bar's right button checks the text and picture, builds the request and
 * hands it to savePostPic, which finishes the activity when the server answers code "0". mKey is
 * fixed for the activity's life and goes with every request; addPicOnly and addPostPic form a
 * separate upload path that carries a "type" parameter.
 */
package com.sec.uskytecsec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.json.JSONObject;

public class SendPostActivity extends BaseActivity {

	private EditText etContent;

	private ImageView ivSelectPic;

	private Dialog dialogHead;

	private Window dialogWindow;

	/**
	 * File URI passed to the camera as its output target; replaced on every camera tap.
	 */
	private Uri takePicUri;

	/**
	 * Path of the cropped picture: null until a crop returns and "" after DELETE_PIC, and
	 * TextUtils.isEmpty treats both as "no picture".
	 */
	String filePath;
	/**
	 * Random UUID string created once per activity instance, so every request from this screen
	 * carries the same "key".
	 */
	private String mKey = UUID.randomUUID() + "";
	/**
	 * Taken from the ENEVT_ID extra in onCreate and read only inside click handlers and requests,
	 * so its late assignment there is harmless.
	 */
	String mEventId;

	/**
	 * Result code that onActivityResult treats as a request to remove the chosen picture.
	 */
	public static final int DELETE_PIC = 100000;

	public static String ENEVT_ID = "ENEVT_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_post_view);

		setupView();
		setDataOrListeners();
		mEventId = getIntent().getStringExtra(ENEVT_ID);
	}

	private void setupView() {
		ivSelectPic = (ImageView) findViewById(R.id.iv_post_img);
		etContent = (EditText) findViewById(R.id.et_post_msg);
	}

	private void setDataOrListeners() {
		ivSelectPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the title and both buttons are set again each
		// time the screen becomes visible.
		mTitlePane.setTitle("发帖子");
		mTitlePane.setRightButtonTextAndListener("发表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				// A post needs text, a picture or both; whitespace-only text counts as empty
				// because of trim().
				if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(content)) {
					UiUtil.showToast("发布内容不能为空");
					etContent.setSelection(0);
				} else {
					AjaxParams params = new AjaxParams();
					params.put("userId", GaldaTiaData.getUserData().getUserId());
					params.put("eventId", mEventId);
					params.put("key", mKey);

					// Content is accepted only when filterEmoji returns a non-null string of the
					// same length as the content; a shorter or null result shows the "not
					// supported" toast and sends nothing.
					if (BuildSqureInfoActivity.filterEmoji(content) != null
							&& BuildSqureInfoActivity.filterEmoji(content).length() == content.length()) {

						// Three cases: text plus a non-empty file, file only (content sent as ""),
						// and text only (img sent as ""). If filePath is set but its file is
						// missing or empty and there is no text, nothing is sent and the
						// empty-content toast is shown.
						if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath) && new File(filePath).exists() && new File(filePath).length() > 0) {
							params.put("content", content);
							try {
								params.put("img", new File(filePath));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else if (!TextUtils.isEmpty(filePath) && new File(filePath).exists() && new File(filePath).length() > 0) {
							params.put("content", "");
							try {
								params.put("img", new File(filePath));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else if (!TextUtils.isEmpty(content)) {
							params.put("content", content);
							params.put("img", "");
						} else {
							UiUtil.showToast("发布内容不能为空");
							return;
						}
						// The request goes out once, and the progress dialog and the outcome are
						// handled in savePostPic's callback.
						savePostPic(params);
					} else {
						UiUtil.showToast("发送内容暂不支持");
					}
				}
			}
		});
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 只添加图片
	 */
	private void addPicOnly() {
		// Builds an upload with "type" set to "file" and calls addPostPic with type 0, so a
		// successful answer finishes the screen instead of starting another upload.
		AjaxParams params = new AjaxParams();
		params.put("userId", GaldaTiaData.getUserData().getUserId());
		params.put("eventId", mEventId);
		params.put("type", "file");
		try {
			// If filePath is null, the File constructor throws, the catch absorbs it and the
			// request goes out without "img".
			params.put("img", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("key", mKey);
		addPostPic(params, 0);
	}

	/**
	 * Each call builds a new dialog and replaces dialogHead, so only the most recent dialog is
	 * cancelled by the buttons.
	 */
	public void showAddDialog() {
		dialogHead = new Dialog(SendPostActivity.this, R.style.pdDialog);
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHead.setContentView(R.layout.popup_view_new);

		dialogWindow = dialogHead.getWindow();
		// Full width, wrap-content height and bottom gravity make the dialog sit like a sheet
		// along the bottom edge.
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.PopupAnimation;
		dialogWindow.setAttributes(lp);

		// 按钮声明
		ImageView bt1 = (ImageView) dialogHead.findViewById(R.id.bt1);
		ImageView bt2 = (ImageView) dialogHead.findViewById(R.id.bt2);

		// 拍照
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Each shot gets a fresh unique file name, kept in CropImage, so filePath keeps the
				// current picture until a new one is cropped and a cancelled capture changes nothing.
				String capturePath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/" + UUID.randomUUID() + "_big.jpg";
				CropImage.setPath(capturePath);

				File file = new File(capturePath);
				// Creates the cache directory first so the camera app has somewhere to write its
				// output file.
				if (!file.exists()) {
					File dirPath = file.getParentFile();
					dirPath.mkdirs();
				}
				takePicUri = Uri.fromFile(file);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
				// Request code 1 is how onActivityResult recognises a camera result; the dialog is
				// cancelled only after the camera has been launched.
				startActivityForResult(intent, 1);
				dialogHead.cancel();
			} // onClick()
		}); // setOnClickListener()

		// 从相册选择图片
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SendPostActivity.this, GalleryListActivity.class);
				// Gallery results are recognised by their result code, not by request code 0.
				startActivityForResult(intent, 0);
				dialogHead.cancel();
			}
		});
		dialogHead.setCanceledOnTouchOutside(true);
		dialogHead.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The checks are independent ifs: gallery and crop results are matched on result code,
		// camera results on request code 1 plus RESULT_OK.
		if (resultCode == DELETE_PIC) {
			filePath = "";
			// Shows a fixed drawable resource in place of the removed picture.
			supperImageLoader.displayImage("drawable://2130837567", ivSelectPic, options);
		}
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
			// The gallery path goes to the cropper; its answer comes back here with
			// RESULT_CODE_PIC_PATH.
			String path = data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
			Intent intent = new Intent(SendPostActivity.this, ImageCutActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 0);
		}
		if (resultCode == ImageCutActivity.RESULT_CODE_PIC_PATH) {
			String path = data.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
			ImageLoader instance = ImageLoader.getInstance();
			instance.displayImage("file://" + path, ivSelectPic, options);
			// filePath is set only from the crop output, so an uncropped gallery or camera image
			// is never uploaded.
			filePath = path;
		}
		try {
			// After a camera shot, CropImage holds the captured file, and RESULT_OK sends it on
			// to cropping.
			if (requestCode == 1 && resultCode == RESULT_OK && !TextUtils.isEmpty(CropImage.getPath())) {
				Intent intent = new Intent(SendPostActivity.this, ImageCutActivity.class);
				intent.putExtra("path", CropImage.getPath());
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With type 1, success dismisses the dialog and chains addPicOnly, which calls back here with
	 * type 0, so the chain stops after one extra upload; any other type finishes the screen on
	 * success, and a non-"0" code shows the server's desc.
	 */
	public void addPostPic(AjaxParams params, final int type) {
		XXRequestServerData.addPostPic(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMsg("正在发布,请稍候...");
				pd.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					String desc = jobj.getString("desc");
					if ("0".equals(code)) {
						if (type == 1) {
							pd.dismiss();
							addPicOnly();
						} else {
							UiUtil.showToast("帖子发布成功");
							MessageHandlerList.sendMessage(ActionActivity.class, 1110033);
							finish();
						}
					} else {
						pd.dismiss();
						UiUtil.showToast(desc);
					}
				} catch (Exception e) {
					UiUtil.showToast("帖子发布失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Unlike addPostPic, any non-"0" code shows the fixed "not supported" toast; desc is only
	 * logged.
	 */
	public void savePostPic(AjaxParams params) {
		XXRequestServerData.savePostPic(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMsg("正在发布,请稍候...");
				pd.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					String desc = jobj.getString("desc");
					LogUtil.debugI("postdebug", "desc========" + desc);
					if ("0".equals(code)) {
						UiUtil.showToast("帖子发布成功");
						MessageHandlerList.sendMessage(ActionActivity.class, 1110033);
						finish();
					} else {
						pd.dismiss();
						UiUtil.showToast("发送内容暂不支持");
					}
				} catch (Exception e) {
					pd.dismiss();
					UiUtil.showToast("帖子发布失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pd.dismiss();
				UiUtil.showToast("帖子发布失败");
			}
		});
	}
}

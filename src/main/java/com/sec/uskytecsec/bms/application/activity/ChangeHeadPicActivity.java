/*
 * Lets the user pick, crop and save a head picture. onCreate shows the current photo: the user's
 * stored photo if one is set, otherwise the headUrl extra. "Change" opens the image picker;
 * onActivityResult sends a gallery pick to ImageCutActivity, and sends a cut or clip result back
 * to this class as message 200020. handleMessage compresses that file into selectedPhotoPath and
 * previews it. "Save" branches on the signalWhat extra: "GroupInformation" returns the path to the
 * caller, while an empty string uploads it and UploadCallback passes [local path, server name] to
 * MyProfileActivity.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.ScreenUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.util.ImageUriHelper;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.LinkedList;

/**
 * 修改头像
 */
public class ChangeHeadPicActivity extends BaseActivity {
	private final String logTag = "ChangeHeadPicActivity";	
	private ImageView headView;
	private Button changeButton;
	private Button saveButton;
	private String signal = null;	
	private String headUrl;
	String selectedPhotoPath;
	/**
	 * UploadCallback fills this with the local path, then the server photo name, and sends the
	 * list whole.
	 */
	private LinkedList pathList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeheadpic);
		initHead();
	}

	private boolean initHead() {
		boolean result = false;
		try {
			pathList= new LinkedList();
			headView = (ImageView) findViewById(R.id.iv_curr_head);
			// Full width with the screen width as height makes the preview square.
			headView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ScreenUtils.getScreenWidth(context)));
			changeButton = (Button) findViewById(R.id.btn_change_head);
			changeButton.setOnClickListener(this);
			saveButton = (Button) findViewById(R.id.btn_save_head);
			saveButton.setOnClickListener(this);
			signal = getIntent().getStringExtra("signalWhat");// 对应的signalwhat
			headUrl=getIntent().getStringExtra("headUrl");
			String photo = UserManager.getInstance().getUser().getEXCOLUMN01();
			// The stored photo goes through toDisplayUri before display; headUrl is shown as
			// given.
			if(!TextUtils.isEmpty(photo)){
			String photoUrl=ImageUriHelper.toDisplayUri(photo);
			imageLoader.displayImage(photoUrl, headView);
			}else{
			imageLoader.displayImage(headUrl,headView);
			}
			result = true;
		}catch (Exception e){
			 e.printStackTrace();
		 }
		 finally { 	
		 }
		return result;
	}
	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_change_head:
			PageNavigator.openImagePicker(this);
			break;
		case R.id.btn_save_head:
			// signalWhat decides the outcome: "GroupInformation" needs a chosen photo and returns
			// it with RESULT_FIRST_USER, an empty string uploads it, and any other value does
			// nothing.
			if (signal.equalsIgnoreCase("GroupInformation")) {
				if(TextUtils.isEmpty(selectedPhotoPath)){
					ToastUtils.show("请选择群头像");
				}else{
					Intent intent = new Intent();
					intent.putExtra("imgPath", selectedPhotoPath);
					setResult(RESULT_FIRST_USER, intent);
					finish();
				}
			} if (signal.equalsIgnoreCase("")) {
				uploadPhoto();
			}
			break;
		default:
			break;
		}
	}



	private void uploadPhoto() {
		try{
		MultipartRequest request = HttpClient.getInstance().createRequest(
				ApiUrls.getUploadHeadUrl());
		// With no photo chosen, nothing is sent and no message is shown.
		if (selectedPhotoPath!=null) {
			request.put("userId", UserManager.getInstance().getUserId());
			request.put("appType", "android");
			request.put("key", "photo");

			// The part name is the text after the last "/", e.g. ".../cut/a.jpg" gives "a.jpg".
			request.putFile("photo",
					selectedPhotoPath.substring(selectedPhotoPath.lastIndexOf("/")+1),
					new File(selectedPhotoPath));

			request.build().execute(new UploadCallback(ChangeHeadPicActivity.this));
		}
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		finally{
			
		}
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200020:
			// Integer division by 1024 rounds down: 3500 bytes logs as "3Kb".
			Logger.info("压缩前大小:",new File((String)msg.obj).length()/1024+"Kb");
			BitmapFactory.decodeFile((String)msg.obj);
			// The path that compress returns, not the cut file, becomes selectedPhotoPath, so both
			// save branches use the compressed copy.
			selectedPhotoPath= BitmapUtils.compress(480, 480, 100, (String)msg.obj, AppConfig.COMPRESS_DIR);
			Logger.info("压缩后大小:",new File(selectedPhotoPath).length()/1024+"Kb");
			String imgUrl2=ImageUriHelper.toDisplayUri(selectedPhotoPath);
			imageLoader.displayImage(imgUrl2,headView,displayOptions);
			break;
		default:
			break;
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 处理相册图片选择器返回的图片地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The branches test resultCode, not requestCode: a gallery pick goes on to the cut screen,
		// and a cut or clip result goes to handleMessage as 200020.
		if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
			String imagePath = intent.getStringExtra(ImageCutActivity.PATH_KEY);
			Intent it = new Intent(this, ImageCutActivity.class);
			it.putExtra(ImageCutActivity.PATH_KEY, imagePath);
			// The cut screen's answer returns through this same method and is recognised by its
			// resultCode.
			startActivityForResult(it, 0);
		}
		if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
			String fliepath = intent.getStringExtra(ImageCutActivity.PATH_KEY);
			Logger.debug(logTag, "截图图片地址：" + fliepath);
			ActivityNavigator.getInstance().sendMessage(ChangeHeadPicActivity.class,
					200020, fliepath);
		}
		
		if(resultCode == LocalImageGalleryActivity.CLIP_RESULT_CODE){
			String path=intent.getStringExtra(ImageCutActivity.PATH_KEY);
			ActivityNavigator.getInstance().sendMessage(ChangeHeadPicActivity.class,200020, path);
		}
		
	}

	
	// the new avatar taken: the profile gets [local path, server photo name] (its message 300030)
	private static class UploadCallback extends MultipartRequest.Callback {
		private final ChangeHeadPicActivity activity;

		UploadCallback(ChangeHeadPicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String response) {
			org.json.JSONObject json;
			try {
				json = new org.json.JSONObject(response);
			} catch (org.json.JSONException e) {
				// An unparsable body is treated as a failed upload.
				onFailure(response, e);
				return;
			}
			org.json.JSONArray photos = json.optJSONArray("result");
			// Success needs code "0" and a non-empty result array, whose first element is taken as
			// the server photo name; otherwise desc is shown, or a fallback text when desc is
			// empty.
			if (!"0".equals(json.optString("code")) || photos == null || photos.length() == 0) {
				ToastUtils.show(TextUtils.isEmpty(json.optString("desc")) ? "头像上传失败" : json.optString("desc"));
				return;
			}
			activity.pathList.add(activity.selectedPhotoPath);
			activity.pathList.add(photos.optString(0));
			ActivityNavigator.getInstance().sendMessage(MyProfileActivity.class, 300030, activity.pathList);
			ToastUtils.show("头像上传成功");
			activity.finish();
		}

		@Override
		public void onFailure(String message, Exception error) {
			ToastUtils.show("头像上传失败");
		}
	}
}

/*
 * Registration screen where the user picks a profile photo and one of four sex and user-type
 * combinations, then moves on to the school province list. A photo comes from the camera or from
 * GalleryListActivity, and either one is passed through ImageCutActivity; the cut path lands in
 * filePath and is shown in ivHead. Choosing a combination writes to the shared
 * StaticValues.schoolCard and only continues once filePath names an existing file. The camera path
 * is kept in CropImage's static path so it is still available when the capture returns.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.ImageUtils;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.UskyAnimationUtils;
import com.sec.uskytecsec.view.XXRelativeLayout;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Handles all clicks itself: every view registered in setOnClickListeners passes this activity as
 * the listener, so onClick routes them by view id.
 */
public class RegGenderSelectOtherActivity extends BaseActivity {

	private ImageView ivHead;
	private XXRelativeLayout rlFemaleTeacher;
	private XXRelativeLayout rlMaleTeacher;
	private XXRelativeLayout rlFemaleStudent;
	private XXRelativeLayout rlMaleStudent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_gender_select_other);
		setUpView();
		// Listeners are attached after setUpView because they need the fields that setUpView fills
		// from the layout.
		setOnClickListeners();
	}

	private void setOnClickListeners() {
		ivHead.setOnClickListener(this);
		rlFemaleTeacher.setOnClickListener(this);
		rlMaleTeacher.setOnClickListener(this);
		rlFemaleStudent.setOnClickListener(this);
		rlMaleStudent.setOnClickListener(this);
	}

	private void setUpView() {
		ivHead = (ImageView) findViewById(R.id.iv_head);
		rlFemaleTeacher = (XXRelativeLayout) findViewById(R.id.rl_female_teacher);
		rlMaleTeacher = (XXRelativeLayout) findViewById(R.id.rl_male_teacher);
		rlFemaleStudent = (XXRelativeLayout) findViewById(R.id.rl_female_student);
		rlMaleStudent = (XXRelativeLayout) findViewById(R.id.rl_male_student);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("身份信息");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		// An empty label is passed, so the left title button only closes the screen, the same as
		// the back key.
		mTitlePane
				.setLeftButtonTextAndListener("", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						thisFinish();
					}
				});

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_head:
			showHeadSelectDialog();
			break;
		case R.id.rl_female_teacher:
			goToNextActivity(StaticValues.FEMALE,StaticValues.TEACHER);
			break;
		case R.id.rl_male_teacher:
			goToNextActivity(StaticValues.MALE,StaticValues.TEACHER);
			break;
		case R.id.rl_female_student:
			goToNextActivity(StaticValues.FEMALE,StaticValues.STUDENT);
			break;
		case R.id.rl_male_student:
			goToNextActivity(StaticValues.MALE,StaticValues.STUDENT);
			break;

		default:
			break;
		}
	}

	/**
	 * sex and userType are written to schoolCard before the photo check, so they stay set even
	 * when the method returns early with the toast. A missing or empty filePath, or a path whose
	 * file no longer exists, stops the flow here. Otherwise both a small and a big compressed copy
	 * are made, and their paths are stored as photoSmall and photo.
	 */
	private void goToNextActivity(String sex , String userType) {

		StaticValues.schoolCard.setSex(sex);
		StaticValues.schoolCard.setUserType(userType);

        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);

            if(!file.exists()){
                UiUtil.showToast("请选择您的头像");
                return;
            }

            String smallPath = ImageUtils.compressImage(filePath);
            String newfilePath = ImageUtils.compressImageBigImg(filePath);

            StaticValues.schoolCard.setPhotoSmall(smallPath);
            StaticValues.schoolCard.setPhoto(newfilePath);
        }else{
            UiUtil.showToast("请选择您的头像");
            return;
        }

		Intent intent = new Intent(this,
				RegSchoolProvinceList.class);
		startActivity(intent);

        // Runs after startActivity so the transition animation applies to the screen that was just
        // launched.
        UskyAnimationUtils.getInstance(this).showGoto();
	}

	private Dialog dialogHead;

	public void showHeadSelectDialog() {

		// Builds a full-width dialog anchored to the bottom edge with the PopupAnimation style. It
		// is rebuilt on each call and stored in dialogHead so each button handler can cancel it.
		dialogHead = new Dialog(this, R.style.pdDialog);
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialogHead.setContentView(R.layout.popup_view);

		Window dialogWindow = dialogHead.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;

		lp.windowAnimations = R.style.PopupAnimation;
		dialogWindow.setAttributes(lp);

		// The variable names are crossed with the layout ids: bt2 holds R.id.bt1 and opens the
		// gallery, and bt1 holds R.id.bt2 and opens the camera.
		Button bt2 = (Button) dialogHead.findViewById(R.id.bt1);
		Button bt1 = (Button) dialogHead.findViewById(R.id.bt2);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A random UUID gives each capture its own file, so an earlier photo in the cache
				// directory is not overwritten.
				String camPath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
						+ UUID.randomUUID() + "_big" + ".jpg";

				// The path is handed to CropImage so onActivityResult can recover it through
				// CropImage.getPath() once the capture succeeds.
				CropImage.setPath(camPath);
				File out = new File(camPath);
				// Creates the cache directory first because the camera app writes to EXTRA_OUTPUT
				// and cannot create missing folders there.
				if (!out.exists()) {
					File path = out.getParentFile();
					path.mkdirs();
				}

				takePicUri = Uri.fromFile(out);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
				// Request code 1 is matched in onActivityResult, which sends the full-size capture
				// on to ImageCutActivity.
				startActivityForResult(intent, 1);

				dialogHead.cancel();

			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						RegGenderSelectOtherActivity.this,
						GalleryListActivity.class);
				// Request code 0 is only used to start the picker. onActivityResult tells the
				// results apart by resultCode, not by requestCode.
				RegGenderSelectOtherActivity.this.startActivityForResult(intent,
						0);
				dialogHead.cancel();
			}
		});

		dialogHead.setCanceledOnTouchOutside(true);
		dialogHead.show();

	}

	public static final int PHOTORESOULT = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Uri takePicUri;
    /**
     * Empty until a photo has been cut or a camera capture has returned. goToNextActivity refuses
     * to continue while it is empty.
     */
    String filePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The checks below run one after another rather than as alternatives, so a single result
		// can pass through several of them. For example, a camera return with request 1 and
		// RESULT_OK first fills an empty filePath from CropImage.getPath() and then starts
		// ImageCutActivity.
		super.onActivityResult(requestCode, resultCode, data);

		// A gallery pick is not used directly: its path goes to ImageCutActivity, whose result
		// arrives later with RESULT_CODE_PIC_PATH.
		if (resultCode == GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH) {
			String path = data
					.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH);
			Intent intent = new Intent(
					RegGenderSelectOtherActivity.this,
					ImageCutActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, 0);
		}

		if (resultCode == ImageCutActivity.RESULT_CODE_PIC_PATH) {
			String path = data
					.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);

			ImageLoader instance = ImageLoader.getInstance();
			instance.displayImage("file://" + path, ivHead, options);
            // filePath is set to the cut result, and that cut result is what
            // goToNextActivity compresses.
            filePath = path;
		}
        LogUtils.i("filePath<<"+filePath);

		// Falls back to the last camera path. That means filePath can point to the uncut capture
		// while the cut screen is still open.
		if (TextUtils.isEmpty(filePath)) {
			filePath = CropImage.getPath();
		}
		try {
			// request code 1 is the camera capture started from the head dialog
			if (requestCode == 1
					&& resultCode == Activity.RESULT_OK
					&& !TextUtils.isEmpty(CropImage.getPath())) {
				Intent intent = new Intent(
						RegGenderSelectOtherActivity.this,
						ImageCutActivity.class);
				intent.putExtra("path", CropImage.getPath());
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // PHOTORESOULT results are shown through supperImageLoader with the same rounded display
        // options, after the same filePath fallback.
        if (requestCode == PHOTORESOULT && resultCode == Activity.RESULT_OK) {
            LogUtils.i("filePath<<"+filePath);

            if (TextUtils.isEmpty(filePath)) {
                filePath = CropImage.getPath();
            }

            LogUtils.i("filePath<<"+filePath);

            supperImageLoader.displayImage("file://" + filePath, ivHead, options);
        }
	}

	// 得到图片路径
	public static String getPath(Uri uri, Context context) {
		// Looks up the file path stored in the media DATA column for a content Uri. It returns
		// null when the resolver gives back no cursor, and it closes the cursor in the finally
		// block.
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver acr = context.getContentResolver();
		Cursor cursor = acr.query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			cursor.moveToFirst();
			int actual_image_column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String img_path = cursor.getString(actual_image_column_index);

			return img_path;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Rounds the bitmap's corners, encodes it as a quality-100 JPEG in memory, then writes it to a
	 * new UUID-named file in the cache directory. Write and close failures are only printed, so
	 * the caller gets the File object either way; a null bitmap returns null.
	 */
	public File storeImageToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		String path = ImageUtil.SDCARD_CACHE_IMG_PATH;
		File out = new File(path);
		if (!out.exists()) {
			out.mkdirs();
		}
		RandomAccessFile raf = null;
		byte[] targetByteArray = null;
		Bitmap resultBit = ImageUtil.toRoundCorner(bitmap);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		resultBit.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		targetByteArray = outputStream.toByteArray();
		try {
			path = path + "/" + UUID.randomUUID() + ".jpg";

			out = new File(path);
			if (!out.exists()) {
				out.createNewFile();
			}

			raf = new RandomAccessFile(out, "rw");
			raf.write(targetByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			outputStream.close();
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Asks the system crop action for a 1:1 crop scaled to outputX by outputY. The result is
	 * written back over the same uri, and return-data is false, so the image has to be read from
	 * that file rather than from the result Intent.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	public static int PICLEN = 400;

	/**
	 * Shared by both display calls: images are cached in memory and on disk, rotated according to
	 * EXIF data, and drawn with a corner radius of 10.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();

	@Override
	public void onBackPressed() {
		thisFinish();
	}

	public void thisFinish() {
		super.finish();
	}

}

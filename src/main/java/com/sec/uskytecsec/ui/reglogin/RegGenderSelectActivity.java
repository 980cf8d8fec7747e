/*
 * Lets the user pick a head photo and a gender during registration, then stores the photo paths,
 * sex and user type on StaticValues.schoolCard and moves on to RegInputUnPswActivity. A photo
 * comes either from the camera or from GalleryListActivity, and both are sent through
 * ImageCutActivity for cropping. onActivityResult chains these steps: a gallery result or a camera
 * result (request 1) opens the cropper, and a crop result sets filePath and shows it in ivHead.
 * The mStatus intent extra ("0" student, "1" teacher) sets the gender labels and the user type. A
 * gender tap is refused with a toast until filePath names a file that exists.
 */
package com.sec.uskytecsec.ui.reglogin;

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
import android.widget.TextView;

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

public class RegGenderSelectActivity extends BaseActivity {

	private ImageView ivMale;
	private ImageView ivFemal;
	private TextView tvMale;
	private TextView tvFemale;
	private ImageView ivHead;
	private XXRelativeLayout rlMale;
	private XXRelativeLayout rlFemale;
	private Dialog dialogHead;
	/**
	 * File URI given to the camera as EXTRA_OUTPUT; it is only assigned, not read back, in this
	 * class.
	 */
	private Uri takePicUri;
	/**
	 * "0" means student; any other value, including null, gives the teacher type in onClick, but
	 * labels are only set for "0" or "1", so other values keep the layout's default text.
	 */
	private String mStatus;

	/**
	 * Caches in memory and on disk, follows EXIF orientation and draws the head image with corners
	 * rounded by 10.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(10))
	.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_gender_select);
		setUpView();
		setOnClickListeners();
		// setUpView must run before setGenderUI, because setGenderUI writes into the text views it
		// looks up.
		mStatus = getIntent().getStringExtra("mStatus");
		setGenderUI(mStatus);
	}


	private void setGenderUI(String status) {
		if ("0".equals(status)) {
			setStudentSelect();

		}else if ("1".equals(status)) {
			setTeacherSelect();
		}
	}

	public void setTeacherSelect() {

		tvFemale.setText("女老师");
		tvMale.setText("男老师");
	}


	public void setStudentSelect() {

		tvFemale.setText("女学生");
		tvMale.setText("男学生");
	}

	private void setOnClickListeners() {
		// The activity itself is the listener, and onClick tells the three views apart by id.
		ivHead.setOnClickListener(this);
		rlMale.setOnClickListener(this);
		rlFemale.setOnClickListener(this);

	}



	private void setUpView() {

		tvMale = (TextView) findViewById(R.id.tv_male);
		tvFemale = (TextView) findViewById(R.id.tv_female);
		ivMale = (ImageView) findViewById(R.id.iv_male);
		ivFemal = (ImageView) findViewById(R.id.iv_female);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		rlMale = (XXRelativeLayout) findViewById(R.id.rl_male);
		rlFemale = (XXRelativeLayout) findViewById(R.id.rl_female);

	}

	/**
	 * 最后提交的图像文件路径
	 */
	String filePath;

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("我的身份");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thisFinish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Calls the base handler first, so BaseActivity's handling runs for every click before the
		// id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			showHeadSelectDialog();
			break;
		case R.id.rl_female:
			// For example, mStatus "0" with a female tap gives FEMALE and STUDENT; mStatus "1"
			// gives FEMALE and TEACHER.
			goToNextActivity(StaticValues.FEMALE,"0".equals(mStatus) ? StaticValues.STUDENT : StaticValues.TEACHER);
			break;
		case R.id.rl_male:
			goToNextActivity(StaticValues.MALE,"0".equals(mStatus) ? StaticValues.STUDENT : StaticValues.TEACHER);

			break;

		default:
			break;
		}
	}

	private void goToNextActivity(String sex,String userType) {
		// Two gates apply: the path must be non-empty and the file must exist; failing either
		// shows the same toast and stays on this screen.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (!file.exists()) {
				UiUtil.showToast("请选择您的头像");
			}else{
				String smallPath;
				// Both compressed copies are made from the same cropped file: the small one
				// becomes photoSmall and the big one becomes photo.
				smallPath = ImageUtils.compressImage(filePath);
				String newfilePath = ImageUtils.compressImageBigImg(filePath);
				StaticValues.schoolCard.setPhotoSmall(smallPath);
				StaticValues.schoolCard.setSex(sex);
				StaticValues.schoolCard.setUserType(userType);
				Intent intent = new Intent(this, RegInputUnPswActivity.class);
				StaticValues.schoolCard.setPhoto(newfilePath);
				// Sets a static flag on MyUniversityActivity before the next screen opens.
				MyUniversityActivity.isOtherUniversity = true;
				startActivity(intent);
				UskyAnimationUtils.getInstance(this).showGoto();
			}

		}else {
			UiUtil.showToast("请选择您的头像");
		}

	}

	public void showHeadSelectDialog() {
		// A new dialog is built on every head tap, replacing the earlier reference.
		dialogHead = new Dialog(this, R.style.pdDialog);
		dialogHead.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHead.setContentView(R.layout.popup_view);
		Window dialogWindow = dialogHead.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, content height, anchored to the bottom edge with the popup animation.
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.PopupAnimation;
		dialogWindow.setAttributes(lp);
		// The names are crossed: bt2 is the view R.id.bt1 and opens the gallery, while bt1 is the
		// view R.id.bt2 and opens the camera.
		Button bt2 = (Button) dialogHead.findViewById(R.id.bt1);
		Button bt1 = (Button) dialogHead.findViewById(R.id.bt2);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh UUID name per capture keeps earlier captures from being overwritten.
				// The capture path is kept in CropImage, so filePath keeps the current photo until
				// a new one is cropped, and CropImage.getPath() can recover it when filePath is empty.
				String capturePath = ImageUtil.SDCARD_CACHE_IMG_PATH + "/" + UUID.randomUUID() + "_big.jpg";
				CropImage.setPath(capturePath);
				File imageFile = new File(capturePath); 
				if(!imageFile.exists()){ 
					File parentDir = imageFile.getParentFile(); 
					parentDir.mkdirs(); 
				} 
				takePicUri = Uri.fromFile(imageFile); 
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri); 
				// Request code 1 is what onActivityResult matches to send the capture on to
				// cropping.
				startActivityForResult(intent, 1);
				dialogHead.cancel();
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegGenderSelectActivity.this, GalleryListActivity.class);
				// Request code 0; the gallery and crop results are told apart by their result
				// codes, not by this request code.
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
		// The local variable first holds the gallery's result code and is then reassigned to the
		// cropper's code, so each block tests its own code.
		int RESULT_CODE_RETURN_PIC_PATH = GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH;
		if (resultCode == RESULT_CODE_RETURN_PIC_PATH) {  //判断结果码，是图库返回的图片
			String path = data.getStringExtra(GalleryListActivity.RESULT_DATA_PIC_PATH); //取出图片路径的关键字对应的数据
			Intent intent = new Intent(RegGenderSelectActivity.this, ImageCutActivity.class);
			intent.putExtra("path", path);
			// A gallery pick goes straight to cropping, and the crop result comes back through
			// this same method.
			startActivityForResult(intent, 0);
		}
		RESULT_CODE_RETURN_PIC_PATH = ImageCutActivity.RESULT_CODE_PIC_PATH;
		if (resultCode == RESULT_CODE_RETURN_PIC_PATH) {  //判断结果码，是裁剪返回的图片
			String path = data.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH); //取出图片路径的关键字对应的数据
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://" + path, ivHead, options);
			// filePath is set only from a crop result; goToNextActivity checks this value.
			filePath = path;
			}
		LogUtils.i("filePath<<"+filePath);
		if (TextUtils.isEmpty(filePath)) {
			filePath = CropImage.getPath();
		}
		try {
			// Camera result: the camera wrote to the path kept in CropImage, which is then
			// cropped. A cancelled capture keeps an earlier photo in filePath; with none, filePath
			// may name the unwritten capture file, which the exists() check in goToNextActivity catches.
			if (requestCode == 1 && resultCode == RESULT_OK && !TextUtils.isEmpty(CropImage.getPath())) {
				Intent intent = new Intent(this, ImageCutActivity.class);
				intent.putExtra("path", CropImage.getPath());
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // A result under request code 4 with RESULT_OK shows filePath, or the CropImage path when
		 // filePath is empty, in ivHead.
		 if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {

			 LogUtils.i("filePath<<"+filePath);
				if (TextUtils.isEmpty(filePath)) {
					filePath = CropImage.getPath();
				}
			 LogUtils.i("filePath<<"+filePath);
			 supperImageLoader.displayImage("file://" + filePath, ivHead,options);

		}
	}



	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final int PHOTORESOULT = 4;

	/**
	 * Queries the MediaStore DATA column for the uri and returns the value from the first row; the
	 * cursor is closed in finally whether or not the read succeeds.
	 */
	public static String getPath(Uri uri, Context mContext) {
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(uri, proj, null, null, null);
		try {
			cursor.moveToFirst();
			int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			return  cursor.getString(actual_image_column_index);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes a rounded-corner JPEG at quality 100 to a new UUID-named file in the cache folder.
	 * Returns null when mBitmap is null or the file cannot be written.
	 */
	public File storeImageToFile(Bitmap mBitmap) {
		String fileName = null;
		File file = null;
		if (mBitmap != null) {
			RandomAccessFile raf = null;
			String path = ImageUtil.SDCARD_CACHE_IMG_PATH;
			file = new File(path);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}

			// 创建四周是圆角的bitmap
			Bitmap newBitmap = ImageUtil.toRoundCorner(mBitmap);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bitmap is first compressed into an in-memory buffer, and the whole buffer is
			// then written at offset 0 of the new file.
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			byte[] buffer = out.toByteArray();
			try {
				fileName = path + "/" + UUID.randomUUID() + ".jpg";
				file = new File(fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				raf = new RandomAccessFile(file, "rw");
				raf.write(buffer);

			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}

			try {
				out.close();
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to outputX by outputY and written back to the
	 * same uri as JPEG; the result arrives under requestCode.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); //uri上的是拍照后的图片，用来加载到编辑程序中去
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//传递uri，将要保存的图片地址也搞到编辑程序中去
		intent.putExtra("return-data", false); //不直接返回数据
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onBackPressed() {
		// Back press and the title's left button both end here; finish is called with no result
		// set.
		thisFinish();
	}

	public void thisFinish() {
		super.finish();
	}
}

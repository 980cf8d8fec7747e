/*
 * Shows a picture, decoded from the path in the starting intent, in a ClipImageView and saves the
 * part inside the view's frame. click copies that area out of the window's drawing cache, using
 * the frame origin, size and stroke width from the view plus the status and title bar heights.
 * SaveClipTask then writes it as a JPEG off the main thread. A saved path goes back under
 * EXTRA_PATH with REQUEST_CODE as the result code; a failed capture or save shows a toast and
 * keeps the screen open.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.widget.ClipImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class ImageClipActivity extends Activity {

	public static int REQUEST_CODE = 101;
	public static String EXTRA_PATH = "path";
	
	private ClipImageView clipImageView;
	
	private boolean clipEnabled = true;

	String imagePath;
	ProgressDialog progressDialog;

	private int screenHeight;
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_image_activity);
		clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
		
		//拿屏幕尺寸
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		progressDialog = new ProgressDialog(this);
		
		imagePath = getIntent().getStringExtra(EXTRA_PATH);
		
		// decodeFile returns null for a file it can't decode.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		clipImageView.setBitmap(bitmap);
	}
	
	public void click(View view) {

		Bitmap bitmap = captureClipArea();

		if (bitmap == null) {
			Toast.makeText(ImageClipActivity.this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();		
		} else {	
			new SaveClipTask(ImageClipActivity.this, bitmap).execute();
		}
	}
	
	
	/**
	 * 截取矩形框中的图片
	 */
	@SuppressWarnings("deprecation")
	public Bitmap captureClipArea() {
		Bitmap bmp = null;
		View view = null;
		try {
			view = getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap drawingCache = view.getDrawingCache();
			
			int titleBarHeight = getTitleBarHeight();
			int statusBarHeight = getStatusBarHeight();
			// The crop starts one full stroke inside the frame origin and loses two strokes from
			// each side length. Example: origin (40,200), stroke 3, status bar 50, title bar 0,
			// frame 640x640 gives a 634x634 crop from (43,253).
			int frameStrokeWidth = (int) clipImageView.getFrameStrokeWidth();
	        
			int rectStartX = clipImageView.getFrameOrigin().x + frameStrokeWidth;
			int rectStartY = clipImageView.getFrameOrigin().y + frameStrokeWidth + statusBarHeight
					+ titleBarHeight;
			
			Log.e("LIMING", "DrawStarX : ==" + rectStartX + "--- RectStartX : ==" + clipImageView.getFrameOrigin().x);
			
			int cropWidth = 0, cropHeight = 0;
			
			cropWidth = (int) (clipImageView.getFrameWidth() - frameStrokeWidth * 2);
			cropHeight =(int) ( clipImageView.getFrameHeight() - frameStrokeWidth * 2);
			// Skipped only when all four values are zero; createBitmap throws if the area leaves
			// the cache, and the catch keeps bmp null.
			if (rectStartX != 0 || rectStartY != 0 || cropWidth != 0 || cropHeight != 0) {
				try {
					
					bmp = Bitmap.createBitmap(drawingCache, rectStartX, rectStartY, cropWidth, cropHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bmp;
	}
	
	/**
	 * 
	 * 保存图片
	 * 
	 * */
	public String saveBitmapToFile(Bitmap bitmap) {
		// Same steps as AddBOWActivity.saveBitmapToFile, into the directory from
		// AddBOWActivity.getImageDirectory; null for a null bitmap or a failed write.
		String filePath = null;

		if (bitmap != null) {
			//图片真正保存地址
			String folder = AddBOWActivity.getImageDirectory();
			File folderFile = new File(folder);
			if (!folderFile.exists())
				//不存在则创建
				folderFile.mkdirs();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			byte[] bytes = stream.toByteArray();
			RandomAccessFile raf = null;
			File imageFile = null;
			try {
				String name = UUID.randomUUID() + ".jpg";
				filePath = folder + "/" + name;
				imageFile = new File(filePath);
				if (!imageFile.exists())
					imageFile.createNewFile();
				raf = new RandomAccessFile(imageFile, "rw");
				raf.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing filePath here is what makes the method return null on failure.
				filePath = null;
			}
			try {
				stream.close();
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (filePath != null)
				filePath = imageFile.getPath();
		}
		return filePath;
	}
	
	/**
	 * 
	 * @return 状态栏高度
	 * 
	 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		// 获取状态栏高度
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge is taken as the status bar height.
		return frame.top;
	}
	
	/**
	 * 
	 * @return 获取标题栏高度
	 * 
	 */
	private int getTitleBarHeight() {
		// statusBarHeight是上面所求的状态栏的高度
		int statusBarHeight = getStatusBarHeight();
		int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

		// Distance from the status bar to the content view's top. Example: content top 98 and
		// status bar 50 give 48.
		return contentViewTop - statusBarHeight;
	}

	/**
	 * Saves the clipped picture off the main thread, then hands its path back to the caller.
	 */
	static class SaveClipTask extends AsyncTask<Void, Void, String> {
		private final ImageClipActivity activity;
		private final Bitmap bitmap;

		SaveClipTask(ImageClipActivity activity, Bitmap bitmap) {
			this.activity = activity;
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			activity.progressDialog.setMessage("请稍候...");
			activity.progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return activity.saveBitmapToFile(bitmap);
		}

		@Override
		protected void onPostExecute(String path) {
			if (!activity.isFinishing()) {
				activity.progressDialog.dismiss();
			}
			if (path == null) {
				Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra(EXTRA_PATH, path);
			activity.setResult(REQUEST_CODE, data);
			activity.finish();
		}
	}
}

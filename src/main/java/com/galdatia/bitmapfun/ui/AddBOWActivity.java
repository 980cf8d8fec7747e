/*
 * Shows a picture, decoded from the path in the starting intent, under a square crop frame and
 * saves the part of it that lies inside the frame. When CutImageView first reports its size,
 * CropChangeListener adds the CropFrame and shifts the picture by the given start position through
 * imageMatrix. click then reads the window's drawing cache and intersects the picture's on-screen
 * bounds from getImageBounds with the frame's inner square. It cuts that region out, and
 * SaveBitmapTask writes it as a JPEG and returns its path to the caller. click relies on cutFrame,
 * which exists only after that first size report; before it the capture yields null.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galdatia.bitmapfun.Constants;
import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.widget.CropFrame;
import com.galdatia.bitmapfun.widget.CutImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class AddBOWActivity extends Activity{
	/**
	 * Starts as identity and only ever gets the one translate from applyInitialTranslate.
	 */
	private Matrix imageMatrix = new Matrix();
	/**
	 * Key for the source path in the starting intent and for the saved path in the result.
	 */
	public static String EXTRA_PATH = "path";
	public static int REQUEST_CODE = 101;
	
	public static final String BMS_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ Constants.APP_FOLDER + "/bms/image";
	
	public static final String STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ Constants.APP_FOLDER;
	
	CutImageView cutImageView;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Same path as BMS_IMAGE_DIR; this is the one getImageDirectory uses.
	 */
	public static final String imageDirPath = Environment.getExternalStorageDirectory()
			.getPath() + Constants.APP_FOLDER + "/bms/image";

	/**
	 * Edges of the scaled picture as placed by the image matrix, filled by getImageBounds.
	 */
	class ImageBounds {

		private float left;

		private float top;

		private float right;

		private float bottom;

		public float getLeft() {
			return left;
		}

		public void setLeft(float left) {
			this.left = left;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		public float getRight() {
			return right;
		}

		public void setRight(float right) {
			this.right = right;
		}

		public float getBottom() {
			return bottom;
		}

		public void setBottom(float bottom) {
			this.bottom = bottom;
		}

	}

	String imagePath;
	CropFrame cutFrame;
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	/**
	 * Cleared by CropChangeListener so the frame is added and the picture moved only on the first
	 * size report.
	 */
	public boolean isFirst = true;
	int picStartX;
	int picStartY;
	RelativeLayout titleLayout;

	int takePicEndX;
	int takePicEndY;

	int screenHeight;
	int screenWidth;
    RelativeLayout mainLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picStartX = getIntent().getIntExtra("picStartX", 0);
		picStartY = getIntent().getIntExtra("picStartY", 0);

		// The start Y is raised by 50 before use, e.g. an extra of 300 gives a translate of 250;
		// with no extra it becomes -50.
		picStartY = picStartY - 50;
		takePicEndX = getIntent().getIntExtra("takePicEndX", 0);
		takePicEndY = getIntent().getIntExtra("takePicEndY", 0);

		imagePath = getIntent().getStringExtra(EXTRA_PATH);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_addbow_image_activity);
		progressDialog = new ProgressDialog(this);

		//拿屏幕尺寸
		Display display = getWindowManager().getDefaultDisplay();
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		int titleHeight = titleLayout.getLayoutParams().height;
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		cutImageView = (CutImageView) findViewById(R.id.pv);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		cutImageView.setSizeListener(new CropChangeListener(this));

		// decodeFile returns null if the file can't be decoded, leaving the view without a
		// picture.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		cutImageView.setImageBitmap(bitmap);
	}

	final void applyInitialTranslate() {
		// postTranslate adds to the current matrix, so a second call would shift the picture
		// again; isFirst keeps it to one call.
		imageMatrix.postTranslate(picStartX, picStartY);
		cutImageView.setImageMatrix(imageMatrix);
		cutImageView.invalidate();
	}

	public void click(View view) {

		// The capture must run first: it resets and then sets clippedRight and clippedBottom,
		// which the toast below reads.
		Bitmap bitmap = captureCropArea(AddBOWActivity.this, cutFrame);

		//宽和高都被方框截断时，提示为正方形
		if(clippedRight && clippedBottom){
			Toast.makeText(AddBOWActivity.this, "这是一个正方形", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(AddBOWActivity.this, "不是正方形", Toast.LENGTH_SHORT).show();
		}
		if (bitmap == null) {

			Toast.makeText(AddBOWActivity.this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();		
		}else{
			
			new SaveBitmapTask(AddBOWActivity.this, bitmap).execute();
		}
	}
	
    /**
     * Cleared at the start of each capture, set to true when the image extends past both sides of
     * the crop square on that axis.
     */
    private boolean clippedRight = false;
    private boolean clippedBottom = false;
	/**
	 * 截图
	 */
	@SuppressWarnings("deprecation")
	public Bitmap captureCropArea(Activity activity, CropFrame cropFrame) {
		// Works in the coordinates of the decor view's drawing cache: picture and frame edges
		// become one rectangle each, their overlap is cut out of the cache, and null comes back
		// when they don't overlap or any step throws.
		Bitmap bmp = null;
		clippedRight = false;
		clippedBottom = false;
		View view = null;
		try {
			view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap drawingCache = view.getDrawingCache();
			
			// 获取状态栏高度
			Rect frame = new Rect();
			view.getWindowVisibleDisplayFrame(frame);
			// Y values from the matrix and from the frame origin get this height added to line up
			// with the cache; X values are used as they are.
			int statusBarHeight = frame.top;

			Point point = cropFrame.getOrigin();
			cropFrame.refresh();
	        
			int frameStrokeWidth = (int) cropFrame.getStrokeWidth();
			ImageBounds bounds = getImageBounds();
			
			int imageStartX = (int) bounds.getLeft();
			int imageStartY = (int) bounds.getTop() + statusBarHeight;
			int imageEndX = (int) bounds.getRight();
			int imageEndY = (int) bounds.getBottom() + statusBarHeight;
			
			// The inner square starts half a stroke inside the frame. Example: origin (0,100),
			// stroke 4, status bar 50, screenWidth 720 gives start (2,152) and end (698,868).
			int rectStartX = point.x + frameStrokeWidth / 2;
			int rectStartY = point.y + statusBarHeight + frameStrokeWidth / 2;
			
			int rectEndX = rectStartX + screenWidth - frameStrokeWidth - 20;
			int rectEndY = rectStartY + screenWidth - frameStrokeWidth;
			
			//判断图片与方框无交集时，返回空
			if (imageStartX > rectEndX || imageStartY > rectEndY 
					|| imageEndX < rectStartX || imageEndY < rectStartY) {
				return null;
			}
	
			//得到截图的坐标信息
			int cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;
			
			// Horizontal overlap: start at the larger left edge and end at the smaller right edge.
			// Example: picture 100..900 against square 2..698 gives cropX 100 and cropWidth 598.
			if (imageStartX > rectStartX ) {
				if (imageEndX > rectEndX) {
					cropX = imageStartX;
					cropWidth = rectEndX - imageStartX;
				} else {
					cropX = imageStartX;
					cropWidth = imageEndX - imageStartX;
				}
			} else {
				// Only this branch, with the picture covering both sides of the square, marks
				// clippedRight.
				if (imageEndX > rectEndX) {
					cropX = rectStartX;
					cropWidth = rectEndX - rectStartX;
	                clippedRight = true;
				} else {
					cropX = rectStartX;
					cropWidth = imageEndX - rectStartX;
				}
			}
			
			// Same choice on the vertical axis, with clippedBottom set when the picture covers
			// both top and bottom.
			if (imageStartY > rectStartY) {
				if (imageEndY > rectEndY) {
					cropY = imageStartY;
					cropHeight = rectEndY - imageStartY;
				} else {
					cropY = imageStartY;
					cropHeight = imageEndY - imageStartY;
				}
			} else {
				if (imageEndY > rectEndY) {
					cropY = rectStartY;
	                clippedBottom = true;
					cropHeight = rectEndY - rectStartY;
				} else {
					cropY = rectStartY;
					cropHeight = imageEndY - rectStartY;
				}
			}
			
			if (cropX != 0 || cropY != 0 || cropWidth != 0 || cropHeight != 0) {
				try {
					// Moves the left and top edges 2 pixels in while the right and bottom edges
					// stay put: cropX 100 with width 598 becomes 102 with width 596, still ending
					// at 698.
					cropX += 2;
					cropY += 2;
					cropWidth -= 2;
					cropHeight -= 2;
					
					this.cropY = cropY;
					this.cropWidth = cropWidth;
					// createBitmap throws when the region leaves the cache bounds; the catch
					// leaves bmp null.
					bmp = Bitmap.createBitmap(drawingCache, cropX, cropY, cropWidth, cropHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Turns the cache off and frees it on every path out of the try.
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bmp;
	}
	private int cropY,cropWidth;
	/**
	 * 获得图片的四边界
	 */
	public AddBOWActivity.ImageBounds getImageBounds() {
		// Reads the translate entries as the left and top edges and MSCALE_X as the scale on both
		// axes. Example: drawable 400x300, scale 1.5, translate (100,50) gives right 700 and
		// bottom 500. Any exception, such as one from a missing drawable, yields null, which makes
		// captureCropArea fail inside its try and return null.
		AddBOWActivity.ImageBounds bounds = null;
		try {
			Matrix matrix = cutImageView.getImageMatrix();
			Rect bound = cutImageView.getDrawable().getBounds();
			
            //0, 1, 2,
            //3, 4, 5,
            //6, 7, 8
			float[] values = new float[9];
			matrix.getValues(values);
			bounds = new AddBOWActivity.ImageBounds();
			// 获取偏移距离
			bounds.setLeft(values[Matrix.MTRANS_X]);
			bounds.setTop(values[Matrix.MTRANS_Y]);
			//xImage 和 yImage 为缩放前原图的宽高
			float xImage = bound.width();
			float yImage = bound.height();
			float scale = values[Matrix.MSCALE_X];//当前缩放大小
			
			// 获取图片缩放后的宽高
			float xNowImage = xImage * scale;
			float yNowImage = yImage * scale;

            bounds.setRight(bounds.getLeft() + xNowImage);
            bounds.setBottom(bounds.getTop() + yNowImage);
		} catch (Exception e) {
			e.printStackTrace();
			bounds = null;
		}

		return bounds;
	}

	ProgressDialog progressDialog;

	public String saveBitmapToFile(Bitmap bitmap) {
		// Returns null for a null bitmap or when writing fails; otherwise the path of a new file
		// with a random UUID name.
		String filePath = null;

		if (bitmap != null) {
			String folder = getImageDirectory();
			File folderFile = new File(folder);
			if (!folderFile.exists())
				folderFile.mkdirs();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The whole JPEG, at quality 70, is built in memory first and then written in one
			// call.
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
				imageFile = null;
			}
			try {
				stream.close();
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed write nulls imageFile, which makes the result null.
			filePath = imageFile == null ? null : imageFile.getPath();
		}
		return filePath;
	}

	/**
	 * 获取图片保存路径，不存在时会自动创建
	 */
	public static String getImageDirectory() {
		File file = new File(imageDirPath);
		// mkdir creates only the last level; saveBitmapToFile follows up with mkdirs.
		if (!file.exists())
			file.mkdir();
		return imageDirPath;
	}

	/**
	 * On the picture view's first measure: lays the crop frame over it and moves the picture to
	 * the start position it was given.
	 */
	static class CropChangeListener implements CutImageView.OnCutSizeListener {
		private final AddBOWActivity activity;

		CropChangeListener(AddBOWActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSizeMeasured(int width, int height) {
			if (!activity.isFirst) {
				return;
			}
			activity.isFirst = false;
			// The frame is screenWidth wide and as tall as the measured view, and it fills
			// mainLayout.
			activity.cutFrame = new CropFrame(activity, activity.screenWidth, height, 0);
			activity.mainLayout.addView(activity.cutFrame, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			activity.applyInitialTranslate();
		}
	}

	/**
	 * Saves the cut picture off the main thread, then hands its path back to the caller.
	 */
	static class SaveBitmapTask extends AsyncTask<Void, Void, String> {
		private final AddBOWActivity activity;
		private final Bitmap bitmap;

		SaveBitmapTask(AddBOWActivity activity, Bitmap bitmap) {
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
			Intent data = new Intent();
			// The path goes back even when the save failed and it is null.
			data.putExtra(EXTRA_PATH, path);
			activity.setResult(REQUEST_CODE, data);
			activity.finish();
		}
	}
}

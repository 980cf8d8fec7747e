/*
 * Runs the same drag, zoom and crop screen, but shows the picture through Universal Image Loader
 * in RGB_565 without a memory cache and places the frame once CutImageView reports its size to
 * BwLayoutListener. captureCropBitmap takes the cut's width and height from the screen width and
 * not from the frame's bottom-right corner, and it stores the rectangle in cropX, cropY, cropWidth
 * and cropHeight. click shows whether isWidthSquare and isHeightSquare are both set and passes any
 * non-null cut to BwSaveBitmapTask. saveBitmap writes JPEG at quality 70 and leaves the bitmap to
 * its caller.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.image.ImageUriHelper;
import com.galdatia.bitmapfun.widget.CropFrame;
import com.galdatia.bitmapfun.widget.CutImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class ImageCutBwActivity extends Activity {

	public static String PATH_KEY = "path";
	public static int CUT_REQUEST_CODE = 101;

	RelativeLayout mainLayout;

	CutImageView imageView;
	CropFrame cropFrame;

	int screenHeight;
	/**
	 * Static, so it holds the display width read by the most recent onCreate of any instance.
	 */
	static int screenWidth;
	RelativeLayout titleLayout;

	ProgressDialog progressDialog;

	String imagePath;
	/**
	 * The last cut rectangle, set just before createBitmap is called.
	 */
	int cropX, cropY, cropWidth, cropHeight;

	private Point imageSize = new Point(480, 690);

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();

	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	int touchMode = 0;

	float oldDistance = 0.0f;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * RGB_565 uses two bytes per pixel and has no alpha; the decoded picture is not kept in the
	 * loader's memory cache.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).displayer(new SimpleBitmapDisplayer()).build();
	public boolean autoCrop = true;
    private boolean isHeightSquare;
    private boolean isWidthSquare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_cut_image_activity);
		progressDialog = new ProgressDialog(this);

		Display display = getWindowManager().getDefaultDisplay();
		titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
		int titleHeight = titleLayout.getLayoutParams().height;
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		imageView = (CutImageView) this.findViewById(R.id.pv);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		imagePath = getIntent().getStringExtra(PATH_KEY);
		// The size listener takes over the role the global layout listener has in
		// ImageCutActivity.
		imageView.setSizeListener(new BwLayoutListener(this, titleHeight));
		imagePath = ImageUriHelper.toImageUri(imagePath);
		ImageLoader.getInstance().displayImage(imagePath, imageView, displayOptions);

		bindTouchListener();

	}

	/**
	 * Moves the picture so its top sits 10 px above the frame's top, starting from savedMatrix.
	 */
	final void refreshImageMatrix() {

		Point point = cropFrame.getTopLeft();

		imageMatrix.set(savedMatrix);
		imageMatrix.postTranslate(0, point.y - 10);
		imageView.setImageMatrix(imageMatrix);
		imageView.invalidate();

	}

	private void bindTouchListener() {
		imageView.setOnTouchListener(new BwCropTouchListener(this));
	}

	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	final PointF getMidPoint(MotionEvent event) {
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		PointF point = new PointF(x / 2, y / 2);
		return point;
	}

	public void click(View view) {

		Bitmap bitmap = captureCropBitmap(this, this.cropFrame);

		// This message appears on every click, before the cut is checked for null.
		if (isWidthSquare && isHeightSquare) {
			Toast.makeText(this, "这是一个正方形", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "不是正方形", Toast.LENGTH_SHORT).show();
		}

		if (bitmap == null) {
			Toast.makeText(this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();
		} else {
			new BwSaveBitmapTask(this, bitmap).execute();
		}

	}

	/**
	 * The test area and the cut are the same rectangle: with screenWidth 1080 and border 4, x2 is
	 * x1 + 1056 and y2 is y1 + 1076, giving a 1056 x 1076 cut. The method returns null when the
	 * picture misses that area or creating the cut fails.
	 */
	public Bitmap captureCropBitmap(Activity activity, CropFrame cropPolygon) {

		Bitmap bitmap = null;
		View view = null;
		try {

			view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap drawingCache = view.getDrawingCache();

			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);

			int top = rect.top;

			Point leftPoint = cropPolygon.getTopLeft();
			cropPolygon.getBottomRight();

			// The border width is cast to int, so halving it below rounds down.
			int wh = (int) cropPolygon.getBorderWidth();

			CropBoundsBw cropBounds = getCropBounds();

			int cropLeft = (int) cropBounds.getLeft();
			int cropTop = (int) cropBounds.getTop() + top;
			int cropRight = (int) cropBounds.getRight();
			int cropBottom = (int) cropBounds.getBottom() + top;

			int x1 = leftPoint.x + wh / 2;
			int y1 = leftPoint.y + wh / 2 + top;
			int x2 = screenWidth - 20 - wh + x1;
			int y2 = screenWidth - wh + y1;

			// the image has to overlap the crop area
			if (cropLeft > x2 || cropTop > y2 || cropRight < x1 || cropBottom < y1) {

				// Returning from inside the try still runs finally, so the drawing cache is
				// released.
				return bitmap;
			} else {

				// Right and bottom turn into width and height here.
				x2 = x2 - x1;
				y2 = y2 - y1;
				if (!(x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0)) {
					try {
						cropX = x1;
						cropY = y1;
						cropWidth = x2;
						cropHeight = y2;

						bitmap = Bitmap.createBitmap(drawingCache, cropX, cropY, cropWidth, cropHeight);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}

		return bitmap;

	}

	class CropBoundsBw {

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

	/**
	 * Same computation as in ImageCutActivity: the translation and the x scale, applied to both
	 * axes, and null on any exception.
	 */
	public CropBoundsBw getCropBounds() {

		CropBoundsBw bounds = null;

		try {
			Matrix m = imageView.getImageMatrix();

			Drawable image = imageView.getDrawable();

			Rect rect = image.getBounds();

			float x_trans;
			float y_trans;

			float[] values = new float[9];
			m.getValues(values);

			bounds = new CropBoundsBw();

			x_trans = values[2];
			y_trans = values[5];

			bounds.setLeft(x_trans);
			bounds.setTop(y_trans);

			bounds.setRight(bounds.getLeft() + rect.width() * values[0]);
			bounds.setBottom(bounds.getTop() + rect.height() * values[0]);

		} catch (Exception ex) {
			ex.printStackTrace();
			bounds = null;
		}
		return bounds;
	}

	/**
	 * Unlike ImageCutActivity, this does not recycle the bitmap, so the caller keeps ownership.
	 * Returns null when the bitmap is null or the write failed.
	 */
	public String saveBitmap(Bitmap bitmap) {

		String path = null;
		if (bitmap == null) {
			return path;
		}

		String root = AddBOWActivity.getImageDirectory();
		File file = new File(root);
		if (!file.exists()) {
			file.mkdirs();
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Quality 70, where ImageCutActivity uses 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
		byte[] buffers = outputStream.toByteArray();

		RandomAccessFile accessFile = null;
		try {

			String filePath = root + '/' + UUID.randomUUID() + ".jpg";
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}

			accessFile = new RandomAccessFile(file, "rw");
			accessFile.write(buffers);

		} catch (Exception ex) {
			ex.printStackTrace();
			// A null file marks the failure, so the returned path becomes null.
			file = null;
		}

		// These closes run after success and failure alike.
		try {

			outputStream.close();
			accessFile.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		path = file == null ? null : file.getPath();
		return path;

	}

}

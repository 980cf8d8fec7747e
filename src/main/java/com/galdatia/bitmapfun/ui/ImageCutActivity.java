/*
 * Lets the user drag and pinch-zoom a picture under a fixed crop frame, then cuts the framed area
 * out of a capture of the whole window and saves it as a JPEG. onCreate starts loading the bitmap
 * through BitmapLoader and registers a one-shot layout listener that builds the CropFrame and
 * moves the picture to the frame's top. CropTouchListener rewrites the shared imageMatrix from the
 * savedMatrix snapshot on every touch. click needs cropFrame, which exists only after that layout
 * pass; it calls captureCropBitmap, which tests the picture's on-screen bounds from getCropBounds
 * against the frame. SaveBitmapTask then writes the file off the main thread and returns its path
 * under PATH_KEY with result code CUT_REQUEST_CODE.
 */
package com.galdatia.bitmapfun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatia.bitmapfun.R;
import com.galdatia.bitmapfun.image.BitmapLoader;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.widget.CropFrame;
import com.galdatia.bitmapfun.widget.CutImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class ImageCutActivity extends Activity {

	/**
	 * Read as the extra naming the source picture, and written as the result extra carrying the
	 * saved file's path.
	 */
	public static String PATH_KEY = "path";
	/**
	 * Used here only as the success result code; the back key and the back button return 222111
	 * instead.
	 */
	public static int CUT_REQUEST_CODE = 101;
	/** The same key and result code under the names the main generation's screens use. */
	public static String RESULT_DATA_PIC_PATH = PATH_KEY;
	public static String EXTRA_IMAGE_PATH = PATH_KEY;
	public static String EXTRA_PATH = PATH_KEY;
	public static int RESULT_CODE_PIC_PATH = CUT_REQUEST_CODE;
	/** The same result code under the name the activation's password screen uses. */
	public static int RESULT_CUT_OK = CUT_REQUEST_CODE;
	public static int RESULT_CUT_DONE = CUT_REQUEST_CODE;
	/** The same code and key under the names the group space's screens use. */
	public static int RESULT_CUT = CUT_REQUEST_CODE;
	public static String EXTRA_CUT_PATH = PATH_KEY;

	RelativeLayout mainLayout;
	private RelativeLayout titleLayout, backLayout;
	private Button nextButton;
	private TextView backButton;

	CutImageView imageView;
	CropFrame cropFrame;

	int screenHeight;
	int screenWidth;

	ProgressDialog progressDialog;

	private String imagePath;

	/**
	 * Comes from the "ratio" extra, default 1, and is applied only when the "clip" extra turned
	 * clipEnabled on.
	 */
	float ratio;
	Bitmap loadedBitmap;
	/**
	 * True means the next changeBg call sets white; each call flips it.
	 */
	private boolean isWhiteBackground = true;

	/**
	 * Replaced by the display size when both its sides are positive.
	 */
	private Point imageSize = new Point(480, 690);

	PointF midPoint = new PointF();
	PointF startPoint = new PointF();

	/**
	 * imageMatrix is what the view draws; savedMatrix is the snapshot taken at gesture start, so
	 * every move applies the full offset from that snapshot instead of adding up small steps.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	/**
	 * 0 is idle, 1 drag and 2 zoom, matching the constants in CropTouchListener.
	 */
	int touchMode = 0;

	float oldDistance = 0.0f;
	private boolean clipEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_cut_image_activity);
		progressDialog = new ProgressDialog(this);

		titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
		nextButton = (Button) this.findViewById(R.id.button1);
		backButton = (TextView) findViewById(R.id.button_back);

		String comeFrom = getIntent().getStringExtra("come");
		ratio = getIntent().getFloatExtra("ratio", 1f);
		// Only the "talk" caller, compared without case, gets the other next-button label and the
		// grey back text.
		if (comeFrom != null && "talk".equalsIgnoreCase(comeFrom)) {
			nextButton.setText("下一步");
			backButton.setTextColor(Color.parseColor("#666666"));
		}

		imageView = (CutImageView) this.findViewById(R.id.pv);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new BackClickListener(this));
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		if (screenHeight > 0 && screenWidth > 0) {
			this.imageSize = new Point(screenWidth, screenHeight);
		}

		LayoutParams params = titleLayout.getLayoutParams();
		// This is the height declared in the layout params, handed to the crop frame as its
		// vertical offset.
		int titleHeight = params.height;

		imagePath = getIntent().getStringExtra(PATH_KEY);
		clipEnabled = getIntent().getBooleanExtra("clip", false);

		// The listener builds cropFrame, so click must not run before the first layout pass.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener(this, titleHeight));
		// The returned bitmap is kept in loadedBitmap, and it is recycled on the main thread after
		// a successful save.
		loadedBitmap = BitmapLoader.getInstance().loadBitmap(imagePath, imageSize, screenWidth, new BitmapLoadListener(this));
		bindTouchListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 222111 is the cancel result the caller gets, the same one BackClickListener sends.
			setResult(222111);

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts from savedMatrix, which is still the identity unless a touch came first, and shifts
	 * the picture so its top sits 10 px above the frame's top; a frame top of 150 gives a
	 * translation of 140. The width and height arguments are not read.
	 */
	private void refreshImageMatrix(int width, int height) {
		Point point = cropFrame.getTopLeft();

		imageMatrix.set(savedMatrix);
		imageMatrix.postTranslate(0, point.y - 10);
		imageView.setImageMatrix(imageMatrix);
		imageView.invalidate();
	}

	private void bindTouchListener() {

		imageView.setOnTouchListener(new CropTouchListener(this));
	}

	/**
	 * Distance between the first two pointers, so the event must carry at least two.
	 */
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Average of the first two pointers, used as the zoom pivot.
	 */
	final PointF getMidPoint(MotionEvent event) {
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		PointF point = new PointF(x / 2, y / 2);
		return point;
	}

	public void click(View view) {

		// Yields null when there is no overlap, when the crop cannot be made or on any exception.
		Bitmap bitmap = captureCropBitmap(this, this.cropFrame);

		if (bitmap == null) {
			Toast.makeText(this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();
			return;
		}

		new SaveBitmapTask(this, bitmap).execute();
	}

	/**
	 * Renders the decor view into its drawing cache, cuts the framed rectangle out of it and
	 * releases the cache in finally, so the returned bitmap is a separate cut of that cache.
	 */
	public Bitmap captureCropBitmap(Activity activity, CropFrame cropPolygon) {

		Bitmap bitmap = null;
		View view = null;
		try {

			view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			Bitmap drawingCache = view.getDrawingCache();

			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);

			// The top of the window's visible area, added to every y value below.
			int top = rect.top;

			Point leftTopPoint = cropPolygon.getTopLeft();
			Point rightBottomPoint = cropPolygon.getBottomRight();

			int cropSize = cropPolygon.getBorderWidth();

			CropBounds cropBounds = getCropBounds();

			int imageScreenLeft = (int) cropBounds.getLeft();
			// If getCropBounds returned null, this dereference throws and the outer catch returns
			// null.
			int imageScreenTop = (int) cropBounds.getTop() + top;
			int imageScreenRight = (int) cropBounds.getRight();
			int imageScreenBottom = (int) cropBounds.getBottom() + top;

			// Inset by half the border so the stroke is left out. The right and bottom edges come
			// from the screen width, not the frame. With screenWidth 1080, border 4 and frame left
			// 20, cropLeft is 22 and cropRight is 1078. Like the frame and the cut below, the test
			// area is 20 px taller than wide.
			int cropLeft = leftTopPoint.x + cropSize / 2;
			int cropTop = leftTopPoint.y + cropSize / 2 + top;
			int cropRight = screenWidth - 20 - cropSize + cropLeft;
			int cropBottom = screenWidth - cropSize + cropTop;

			// the image has to overlap the crop area
			if (!(imageScreenLeft > cropRight || imageScreenTop > cropBottom || imageScreenRight < cropLeft || imageScreenBottom < cropTop)) {

				// The cut starts 2 px further in than the inset edge. Example: frame (20,150) to
				// (1060,1210), border 4 and top 0 give x 24, y 154, width 1036 and height 1056.
				int x = cropLeft + 2;
				int y = cropTop + 2;
				int width = rightBottomPoint.x - leftTopPoint.x - cropSize;
				int height = rightBottomPoint.y - leftTopPoint.y - cropSize;

				// Skipped only when all four values are zero.
				if (!(x == 0 && y == 0 && width == 0 && height == 0)) {
					try {
						// createBitmap throws when the rectangle leaves the cache; the exception
						// is caught and bitmap stays null.
						bitmap = Bitmap.createBitmap(drawingCache, x, y, width, height);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bitmap;
	}

	/**
	 * The picture's drawn rectangle in image-view coordinates, as computed by getCropBounds.
	 */
	class CropBounds {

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
	 * Takes the translation and the x scale from the image matrix and applies that scale to both
	 * axes, which holds because the touch code only translates and scales evenly. Example:
	 * drawable 800x600, scale 1.5, translation (-100,40) give left -100, top 40, right 1100,
	 * bottom 940. Any exception, such as having no drawable yet, returns null.
	 */
	public CropBounds getCropBounds() {

		CropBounds bounds = null;

		try {
			Matrix m = imageView.getImageMatrix();

			Drawable image = imageView.getDrawable();

			Rect rect = image.getBounds();

			float m00;
			float x_trans;
			float y_trans;

			float[] values = new float[9];
			m.getValues(values);

			bounds = new CropBounds();

			x_trans = values[2];
			y_trans = values[5];

			m00 = values[0];

			bounds.setLeft(x_trans);
			bounds.setTop(y_trans);

			bounds.setRight(bounds.getLeft() + rect.width() * m00);
			bounds.setBottom(bounds.getTop() + rect.height() * m00);

		} catch (Exception ex) {
			ex.printStackTrace();
			bounds = null;
		}
		return bounds;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to a new UUID-named file in the image directory.
	 * Input null returns null. For any other input the path is returned, or null if creating or
	 * writing the file fails.
	 */
	public String saveBitmap(Bitmap bitmap) {

		String path = null;
		if (bitmap == null) {
			return path;
		}
		if (clipEnabled) {
			// The clipped result replaces the local reference, so it is what gets compressed and
			// recycled below.
			bitmap = BitmapUtils.clipToRatio(bitmap, this.ratio);
		}
		String root = AddBOWActivity.getImageDirectory();
		File file = new File(root);
		if (!file.exists()) {
			file.mkdirs();
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The whole JPEG is built in memory first and then written in one call.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		byte[] buffers = outputStream.toByteArray();

		RandomAccessFile accessFile = null;
		try {

			// A random UUID name makes every save a new file.
			String filePath = root + '/' + UUID.randomUUID() + ".jpg";
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}

			accessFile = new RandomAccessFile(file, "rw");
			accessFile.write(buffers);

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				outputStream.close();
				accessFile.close();

			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The saved bitmap is recycled on every path, so callers must not use it afterwards.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		// file now refers to the new JPEG, not the directory.
		path = file.getPath();
		return path;

	}

	public void changeBg(View view) {

		if (isWhiteBackground) {
			imageView.setBackgroundColor(Color.WHITE);
			isWhiteBackground = false;
		} else {
			imageView.setBackgroundColor(Color.BLACK);
			isWhiteBackground = true;
		}

	}

	/**
	 * Once the picture view has its size: lays the crop frame over it, below the title bar, and
	 * moves the picture to the frame's top. Runs once.
	 */
	static class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final ImageCutActivity activity;
		private final int titleHeight;

		ToolbarLayoutListener(ImageCutActivity activity, int titleHeight) {
			this.activity = activity;
			this.titleHeight = titleHeight;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			CutImageView view = activity.imageView;
			// Removed first, because otherwise every later layout pass would add another CropFrame
			// and move the picture back.
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// The frame gets the screen width, the view's measured height and the title height.
			activity.cropFrame = new CropFrame(activity, activity.screenWidth, view.getHeight(), titleHeight);
			activity.mainLayout.addView(activity.cropFrame, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			activity.refreshImageMatrix(view.getWidth(), view.getHeight());
		}
	}

	/**
	 * Shows the picture once it is loaded and keeps it for recycling after the save.
	 */
	static class BitmapLoadListener implements BitmapLoader.OnBitmapLoadedListener {
		private final ImageCutActivity activity;

		BitmapLoadListener(ImageCutActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, String path) {
			if (bitmap != null) {
				// Replaces whatever loadBitmap returned, so the bitmap shown is the one recycled
				// after saving.
				activity.loadedBitmap = bitmap;
				activity.imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * The title bar's back: leaves as the back key does.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final ImageCutActivity activity;

		BackClickListener(ImageCutActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(222111);
			activity.finish();
		}
	}

	/**
	 * One finger drags the picture, two fingers zoom it around their middle.
	 */
	static class CropTouchListener implements View.OnTouchListener {
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		private final ImageCutActivity activity;

		CropTouchListener(ImageCutActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageCutActivity a = activity;
			// The mask drops the pointer index, so a second finger's down and up reach the POINTER
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				a.startPoint.set(event.getX(), event.getY());
				a.savedMatrix.set(a.imageMatrix);
				a.touchMode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				a.oldDistance = a.getFingerSpacing(event);
				// Fingers closer than 10 px do not start a zoom, and the mode stays as it was.
				if (a.oldDistance > 10f) {
					a.savedMatrix.set(a.imageMatrix);
					a.midPoint = a.getMidPoint(event);
					a.touchMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture; the remaining finger does nothing until
				// the next ACTION_DOWN.
				a.touchMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (a.touchMode == DRAG) {
					a.imageMatrix.set(a.savedMatrix);
					a.imageMatrix.postTranslate(event.getX() - a.startPoint.x, event.getY() - a.startPoint.y);
				} else if (a.touchMode == ZOOM) {
					float distance = a.getFingerSpacing(event);
					if (distance > 10f) {
						// Example: fingers 200 px apart at the start and 300 px now give scale 1.5
						// about the saved midpoint.
						float scale = distance / a.oldDistance;
						a.imageMatrix.set(a.savedMatrix);
						a.imageMatrix.postScale(scale, scale, a.midPoint.x, a.midPoint.y);
					}
				}
				break;
			default:
				break;
			}
			// The matrix is reapplied on every event, including the ones that left it unchanged.
			a.imageView.setImageMatrix(a.imageMatrix);
			a.imageView.invalidate();
			return true;
		}
	}

	/**
	 * Saves the cut picture off the main thread, then hands its path back to the caller.
	 */
	static class SaveBitmapTask extends AsyncTask<Void, Void, String> {
		private final ImageCutActivity activity;
		private final Bitmap bitmap;

		SaveBitmapTask(ImageCutActivity activity, Bitmap bitmap) {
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
			return activity.saveBitmap(bitmap);
		}

		@Override
		protected void onPostExecute(String path) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!activity.isFinishing()) {
				activity.progressDialog.dismiss();
			}
			if (path == null) {
				Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The view lets go of the bitmap before it is recycled, so it cannot draw a recycled
			// bitmap.
			activity.imageView.setImageBitmap(null);
			BitmapUtils.recycle(activity.loadedBitmap);
			Intent data = new Intent();
			data.putExtra(PATH_KEY, path);
			activity.setResult(CUT_REQUEST_CODE, data);
			activity.finish();
		}
	}

}

/*
 * Lets the user drag and pinch-zoom a local image behind a fixed crop frame, then saves what lies
 * inside the frame as a JPEG and opens AddBOWActivity with it. The source path arrives under
 * RESULT_DATA_PIC_PATH. When the image view first reports its size, the frame and a four-rectangle
 * mask around it are added and the image is shifted down toward the frame's top. Touch events
 * rebuild matrix from the snapshot in currentMatrix, and getFourPoint reads the image box back
 * from the view's matrix. click grabs the window's drawing cache, crops the frame area when the
 * image box overlaps it, and writes the file in a background task.
 */
package com.prirotec.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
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
import com.galdatia.bitmapfun.ui.AddBOWActivity;
import com.prirotec.gallery.data.RetViewData;
import com.prirotec.gallery.tools.NativeImageLoader;
import com.galdatia.bitmapfun.widget.CutImageView;
import com.prirotec.widget.RectView;
import com.prirotec.widget.RectViewOther;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageCutBwActivity extends Activity {

	/**
	 * Key used both for the source path read in onCreate and for the saved file's path sent on to
	 * AddBOWActivity.
	 */
	public static String RESULT_DATA_PIC_PATH = "path";
	public static int RESULT_CODE_PIC_PATH = 101;
	CutImageView imageView;
	String path;
	ProgressDialog pd;

	private RectView rectView;// 裁剪区域
	private RelativeLayout rlMain;
	/**
	 * Static, so it is shared by every instance of this activity; the frame's width and height are
	 * both derived from it.
	 */
	private static int sWidth; // 屏幕的宽度
	RelativeLayout rlTitle;
	private int sHeight;
	private Point mPoint = new Point(480, 690);

	/**
	 * Finger position at ACTION_DOWN; drag offsets are measured from it.
	 */
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts; each move rebuilds matrix from it, so
	 * offsets and scales do not pile up across events.
	 */
	private Matrix currentMatrix = new Matrix();
	/**
	 * 0 means no gesture; set to DRAG on the first finger, ZOOM on a second finger more than 10px
	 * away, and back to 0 when a second finger lifts.
	 */
	private int type = 0;
	private static final int DRAG = 1; // 拖动
	private static final int ZOOM = 2; // 缩放
	/**
	 * Finger spacing when zoom began; the zoom factor is the current spacing divided by this.
	 */
	private float startDist = 0;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
			.displayer(new SimpleBitmapDisplayer()).build();

	private boolean isXSquare;// 判断x轴是否是正方形
	private boolean isYSquare;// 判断y轴是否是正方形
	/**
	 * 截到图片的位置大小信息
	 */
	private int takePicStartX;
	private int takePicStartY;
	/**
	 * Despite the names, takePicEndX and takePicEndY hold the crop width and height;
	 * takeScreenShot sets them and the save task reads them afterwards.
	 */
	private int takePicEndX;
	private int takePicEndY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_cut_image_activity);
		pd = new ProgressDialog(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		// Title bar height, used as the top edge of the upper mask rectangle.
		int rlHeight = rlTitle.getLayoutParams().height;
		sHeight = mDisplay.getHeight();
		sWidth = mDisplay.getWidth();
		imageView = (CutImageView) findViewById(R.id.pv);
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		path = getIntent().getStringExtra(RESULT_DATA_PIC_PATH);

		// Measure can fire several times; isDrow lets the frame and mask be added only on the
		// first call.
		imageView.setOnMeasureListener(new CutImageView.OnMeasureListener() {

			@Override
			public void onMeasureSize(int width, int height) {
				if (isDrow) {
					RetViewData ret = new RetViewData();
					ret.setScreenHeight(sHeight);
					ret.setScreenWidth(sWidth);
					ret.setImageViewHeight(height);
					rectView = new RectView(getApplicationContext(), ret);
					int rectLineWidth = (int) rectView.getRectLineWidth();
					Point startXy = rectView.getStartXy();
					int rectStartX = startXy.x + rectLineWidth / 2;
					int rectStartY = startXy.y - rectLineWidth / 2;
					int rectEndX_temp = sWidth - 20 - rectLineWidth;
					int rectEndY_temp = sWidth + rectLineWidth;
					// The mask's lower edge: with sWidth 720 and line width 4, rectEndY =
					// rectStartY + 724.
					int rectEndY = rectStartY + rectEndY_temp;

					// 实现遮盖层
					List<Rect> rects = new ArrayList<Rect>();
					// 最上面
					Rect r1 = new Rect(0, rlHeight, sWidth, rectStartY);
					// 左边
					Rect r2 = new Rect(0, rectStartY, 10 - rectLineWidth / 2,
							rectEndY);
					// 右边
					Rect r3 = new Rect(sWidth - 10 + rectLineWidth / 2,
							rectStartY, sWidth, rectEndY);
					// 下边
					Rect r4 = new Rect(0, rectEndY, sWidth, sHeight);
					// The four rectangles span the title bar's bottom to the frame's top, a strip
					// left of x = 10, a strip right of sWidth - 10, and everything below the
					// frame, each edge offset by half the line width.
					rects.add(r1);
					rects.add(r2);
					rects.add(r3);
					rects.add(r4);
					RectViewOther rectViewOther = new RectViewOther(
							getApplicationContext(), rects);

					rlMain.addView(rectView);
					rlMain.addView(rectViewOther);
					// Runs only after rectView exists, since setImagePosition reads its start
					// point.
					setImagePosition();
					isDrow = false;
				}
			}
		});

		// The bitmap may come back directly or later through the callback; both paths set it on
		// the view.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
				mPoint, sWidth, new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}

		setListeners();

	}

	/**
	 * True until the first measure has built the frame and mask.
	 */
	public boolean isDrow = true;

	/**
	 * 为图片设置初始状态
	 */
	private void setImagePosition() {
		Point startXy = rectView.getStartXy();
		// currentMatrix is still the identity unless a touch came first, so the image is moved
		// down by the frame's start y minus 10.
		matrix.set(currentMatrix);
		matrix.postTranslate(0, startXy.y - 10);
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}

	private void setListeners() {

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any
				// finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:// 手指压下屏幕
					Log.i("imagecut", "一个手指按下事件  ");
					startPoint.set(event.getX(), event.getY());
					currentMatrix.set(matrix);
					type = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:// 屏幕上已有触点时，又有手指按下
					Log.i("imagecut", "第二个手指 的事件     ");
					startDist = distance(event);
					// Fingers 10px apart or closer do not start a zoom, so startDist, the later
					// divisor of the scale, is never tiny.
					if (startDist > 10f) {
						currentMatrix.set(matrix);
						type = ZOOM;
						midPoint = midPoint(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动，该事件会不断地被触发
					if (type == DRAG) {// 图片拖动事件
						Log.i("imagecut", "移动的事件   ");
						float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
						float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
						// 在没有移动之前的位置上进行移动
						matrix.set(currentMatrix);
						matrix.postTranslate(dx, dy);
					} else if (type == ZOOM) { // 图片放大缩小事件
						Log.i("imagecut", "缩放的事件     ");
						float endDist = distance(event); // 结束距离
						if (endDist > 10f) { // 两个手指并拢在一起的时候像素大于10
							// E.g. fingers going from 100px to 150px apart give 1.5, applied to
							// the snapshot about the midpoint fixed at the second touch.
							float scale = endDist / startDist;
							// The box comes from the view's current matrix, the state after the
							// previous move, not from the snapshot.
							ImageState imageState = getFourPoint();
							if (imageState != null) {
								int picStartX = (int) imageState.getLeft();
								int picStartY = (int) imageState.getTop();
								int picEndX = (int) imageState.getRight();
								int picEndY = (int) imageState.getBottom();
								// When the image box is at most 200px in both width and height,
								// only zoom-in is applied; a 180x150 box with a 0.8 pinch leaves
								// matrix as it was. The break leaves the switch, so the current
								// matrix is still pushed to the view below.
								if ((picEndX - picStartX) <= 200
										&& (picEndY - picStartY) <= 200) {
									if (scale > 1) {
										matrix.set(currentMatrix);
										matrix.postScale(scale, scale, midPoint.x,
												midPoint.y);
									}
									break;
								}
								matrix.set(currentMatrix);
								matrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:// 手指离开屏幕
					break;
				case MotionEvent.ACTION_POINTER_UP:// 当屏幕上还有触点(手指)，手指离开屏幕
					// After one of two fingers lifts, moves are ignored until a new ACTION_DOWN
					// starts a drag.
					type = 0;
					break;
				}
				// Applied after every event, even ones that changed nothing; returning true keeps
				// the gesture's later events coming to this listener.
				imageView.setImageMatrix(matrix);
				imageView.invalidate();
				return true;
			}

		});
	}

	/**
	 * Needs at least two pointers; it is called only on a second finger down and in ZOOM mode.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers, used as the zoom pivot.
	 */
	private PointF midPoint(MotionEvent event) {
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}

	public void click(View view) {
		// Also fills the takePic fields, which the task reads when it finishes.
		final Bitmap takeScreenShot = takeScreenShot(this, rectView);
		if (isXSquare && isYSquare) {
			Toast.makeText(this, "这是一个正方形", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "不是正方形", Toast.LENGTH_LONG).show();
		}
		if (takeScreenShot == null) {
			Toast.makeText(this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();
		} else {
			// Compression and file writing run off the UI thread. When they succeed, the region
			// origin and size are passed to AddBOWActivity, with the size carried under the keys
			// "takePicEndX" and "takePicEndY".
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd.setMessage("请稍候...");
					pd.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String compressBitmapToFile = compressBitmapToFile(takeScreenShot);
					return compressBitmapToFile;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (!isFinishing() && pd != null)
						pd.cancel();
					if (result == null) {
						Toast.makeText(ImageCutBwActivity.this, "保存图片失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// This activity stays open beneath AddBOWActivity.
					Intent data = new Intent(ImageCutBwActivity.this,
							AddBOWActivity.class);
					data.putExtra("picStartX", takePicStartX);
					data.putExtra("picStartY", takePicStartY);
					data.putExtra("takePicEndX", takePicEndX);
					data.putExtra("takePicEndY", takePicEndY);
					data.putExtra(RESULT_DATA_PIC_PATH, result);
					ImageCutBwActivity.this.startActivity(data);
					// 回收内存
					System.gc();
				}

			};
			task.execute();
		}

	}

	/**
	 * 获取View截图
	 * 
	 * @param pActivity
	 * @param rectView
	 * @return 裁剪区域内的截图，图片不在区域内或失败时为null
	 */
	public Bitmap takeScreenShot(Activity pActivity, RectView rectView) {
		Bitmap bitmap = null;
		View view = null;
		try {
			// The whole window, frame and mask included, is drawn into the cache, so the crop
			// holds what is on screen inside the frame.
			view = pActivity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap viewBmp = view.getDrawingCache();
			// 放入全局缓存
			NativeImageLoader
					.getInstance().addBitmapToMemoryCache("bitmap", viewBmp);
			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);
			// Status bar height, added to the image box and the frame start so both are compared
			// in window coordinates.
			int stautsHeight = rect.top; // 系统通知栏高度

			Point startXy = rectView.getStartXy();
			rectView.getEndXy();
			int rectLineWidth = (int) rectView.getRectLineWidth();
			// A null box (no drawable set) makes the next line throw, which the outer catch turns
			// into a null result.
			ImageState imageState = getFourPoint();
			int picStartX = (int) imageState.getLeft(); // 图片左上角x
			int picStartY = (int) imageState.getTop() + stautsHeight; // 图片左上角y
			int picEndX = (int) imageState.getRight(); // 图片右下角x
			int picEndY = (int) imageState.getBottom() + stautsHeight; // 图片右下角y

			int rectStartX = startXy.x + rectLineWidth / 2; // 区域左上角x
			int rectStartY = startXy.y + stautsHeight + rectLineWidth / 2; // 区域左上角y
			int rectEndX_temp = sWidth - 20 - rectLineWidth;
			// With sWidth 720, line width 4, start (10,100) and status bar 50: the frame spans x
			// 12..708 and y 152..868, a 696x716 crop.
			int rectEndX = rectStartX + rectEndX_temp; // 区域右下角x
			int rectEndY_temp = sWidth - rectLineWidth;
			int rectEndY = rectStartY + rectEndY_temp; // 区域右下角y

			// The boxes overlap unless one lies wholly left of, right of, above or below the
			// other; touching edges count as overlap.
			boolean isIntersect = !(picStartX > rectEndX
					|| picStartY > rectEndY || picEndX < rectStartX || picEndY < rectStartY);
			if (isIntersect) {
				// 有交集，截取整个区域
				int drawStartX = rectStartX;
				int drawStartY = rectStartY;
				int drawEndX = rectEndX - rectStartX;
				int drawEndY = rectEndY - rectStartY;

				if (drawStartX == 0 && drawStartY == 0 && drawEndX == 0
						&& drawEndY == 0) {
					bitmap = null;
				} else {
					try {
						// 保存参数,在startACtivity时传递
						takePicStartX = drawStartX;
						takePicStartY = drawStartY;
						takePicEndX = drawEndX;
						takePicEndY = drawEndY;
						// createBitmap throws if the region runs past the cached bitmap, e.g. a
						// frame lower than the window's bottom; the catch then yields null.
						bitmap = Bitmap.createBitmap(viewBmp, takePicStartX,
								takePicStartY, drawEndX, drawEndY);
						// 放入全局缓存
						NativeImageLoader
								.getInstance()
								.addBitmapToMemoryCache("bitmap", bitmap);
					} catch (Exception e) {
						bitmap = null;
						e.printStackTrace();
					}
				}
			} else {
				// 无交集
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on the early returns too, so the decor view's cache is released after each
			// capture.
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bitmap;
	}

	/**
	 * Reads the translation and x scale from the view's matrix and scales the drawable bounds: a
	 * 400x300 drawable at scale 1.5 translated to (10,120) gives left 10, top 120, right 610,
	 * bottom 570. Skew and rotation are ignored and the x scale is used for the height too; the
	 * touch handler only applies uniform scales. Returns null when no drawable is set.
	 */
	public ImageState getFourPoint() {
		ImageState imageState = null;
		try {
			Matrix matrix = imageView.getImageMatrix();
			Rect bounds = imageView.getDrawable().getBounds();
			float[] values = new float[9];
			matrix.getValues(values);
			imageState = new ImageState();
			imageState.setLeft(values[Matrix.MTRANS_X]);
			imageState.setTop(values[Matrix.MTRANS_Y]);
			imageState.setRight(imageState.getLeft() + bounds.width()
					* values[Matrix.MSCALE_X]);
			imageState.setBottom(imageState.getTop() + bounds.height()
					* values[Matrix.MSCALE_X]);
		} catch (Exception e) {
			e.printStackTrace();
			imageState = null;
		}
		return imageState;
	}

	/**
	 * 图片的四个角位置
	 */
	class ImageState {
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
	 * 将Bitmap转换成文件 保存文件
	 * 
	 * @param bitmap
	 * @return 保存后的文件路径，bitmap为null时为null
	 */
	public String compressBitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 保存文件
		String filePath = NativeImageLoader.getGalleryPath();
		// If the directory cannot be made, the write below throws and the method returns null.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 压缩bitmap
		RandomAccessFile raf = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compressed fully in memory first at JPEG quality 70, then written to the file in one
		// call.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		byte[] doodleArray = baos.toByteArray();
		try {
			// A random UUID name, so repeated saves get distinct files.
			filePath = filePath + "/" + UUID.randomUUID() + ".jpg";
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			raf = new RandomAccessFile(file, "rw");
			raf.write(doodleArray);
		} catch (Exception e) {
			e.printStackTrace();
			filePath = null;
		}
		// Closing happens whether or not writing failed; a close error is only logged and does not
		// change the result.
		try {
			baos.close();
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned when writing the file threw.
		return filePath == null ? null : file.getPath();
	}
}

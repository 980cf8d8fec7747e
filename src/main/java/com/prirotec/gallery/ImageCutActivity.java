/*
 * Lets the user drag and pinch-zoom an image behind a fixed rectangular frame, then crops the
 * framed region out of a window snapshot and returns it as a saved JPEG path. onCreate loads the
 * bitmap named by the intent extra and, once the image view has been laid out, adds the frame
 * overlay and four rectangles covering the space around it, then moves the image down to the
 * frame. Touch handling shares two matrices: currentMatrix is a snapshot taken when a gesture
 * starts, and matrix is rebuilt from that snapshot on every move. click crops through
 * takeScreenShot, writes the file on a background task, and finishes with the path as the result.
 * getFourPoint reads the image's edges from its matrix and is used both to limit zooming out and
 * to reject crops that miss the image.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galdatia.bitmapfun.R;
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

/**
 * @ClassName ImageCutActivity
 * @Description 剪切图片类
 */
public class ImageCutActivity extends Activity {

	/**
	 * Intent extra key used both to read the source image path in onCreate and to return the
	 * cropped file's path.
	 */
	public static String RESULT_DATA_PIC_PATH = "path"; //返回路径
	/**
	 * Result code passed to setResult when a crop is saved; no result is set on any other path.
	 */
	public static int RESULT_CODE_PIC_PATH = 101;     //返回编号
	CutImageView imageView;
	ProgressDialog pd;
	/**
	 * Screen size from the default display, read in onCreate; sWidth also fixes the size of the
	 * crop frame.
	 */
	private int sHeight;
	private static int sWidth;

	private RelativeLayout rlMain;
	private RectView rectView;

	RelativeLayout rlTitle;
	// 黑色背景色标志
	private boolean isBlack = true;
	String path;

	private Point mPoint = new Point(480, 690);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_cut_image_activity);

		pd = new ProgressDialog(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();

		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		// The top cover rectangle starts at this title-bar height, so the title bar stays
		// uncovered.
		int rlHeight = rlTitle.getLayoutParams().height;

		sHeight = mDisplay.getHeight();
		sWidth = mDisplay.getWidth();

		imageView = (CutImageView) findViewById(R.id.pv);

		rlMain = (RelativeLayout) findViewById(R.id.rl_main);

		path = getIntent().getStringExtra(RESULT_DATA_PIC_PATH);
		
		
		//当视图被绘制后，执行下面代码
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			// Runs after layout, when the image view has a real size; it removes itself at the end
			// so the overlays are added only once.
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				mScroller = new Scroller(ImageCutActivity.this, new DecelerateInterpolator());

				int PhotoWidth = imageView.getWidth();
				int PhotoHeight = imageView.getHeight();

				RetViewData retViewData = new RetViewData();
				retViewData.setScreenHeight(sHeight);
				retViewData.setScreenWidth(sWidth);
				retViewData.setImageViewHeight(PhotoHeight);

				// RectView is built from the screen size and the view height; its getStartXy and
				// getRectLineWidth supply the frame geometry used here and when cropping.
				rectView = new RectView(getApplicationContext(), retViewData);
				
				//根据线宽来 设置padding
				int rectLineWidth = (int) rectView.getRectLineWidth();
				
				Point startXy = rectView.getStartXy();

				// Half the line width is added or subtracted so the covers meet the stroke. With
				// sWidth 720 and line width 4, the left cover spans x 0 to 8 and the right cover
				// spans 712 to 720.
				int rectStartX = startXy.x + rectLineWidth / 2;
				int rectStartY = startXy.y - rectLineWidth / 2;
				int rectEndX = sWidth - 20 - rectLineWidth;
				int rectEndY = sWidth + rectLineWidth + rectStartY;

				List<Rect> rects = new ArrayList<Rect>();
				// The four covers are: above the frame from the title bottom, the left and right
				// strips beside it, and below it down to the screen bottom.
				Rect rect1 = new Rect(0, rlHeight, sWidth, rectStartY);
				Rect rect2 = new Rect(0, rectStartY, 10 - rectLineWidth / 2, rectEndY);
				Rect rect3 = new Rect(sWidth - 10 + rectLineWidth / 2, rectStartY, sWidth, rectEndY);
				Rect rect4 = new Rect(0, rectEndY, sWidth, sHeight);

				rects.add(rect1);
				rects.add(rect2);
				rects.add(rect3);
				rects.add(rect4);

				RectViewOther rectViewOther = new RectViewOther(getApplicationContext(), rects);

				// The frame is added first, so the covers are drawn above it.
				rlMain.addView(rectView);
				rlMain.addView(rectViewOther);

				// Must run after rectView exists, because it reads the frame's start point.
				setImagePosition();

				imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				
			}

		});

		// The immediate return value and the callback both set the image, so whichever delivers a
		// non-null bitmap shows it.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, sWidth,
				new NativeImageLoader.NativeImageCallBack() {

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
	 * currentMatrix is still the identity unless a touch came first. The image is then placed 10
	 * px above the frame's top; for example, start y 200 gives a translation of 190.
	 */
	private void setImagePosition() {

		Point startXy = rectView.getStartXy();
		
		matrix.set(currentMatrix);
		matrix.postTranslate(0, startXy.y-10);
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}

	
	/**
	 * 给图片设置触摸事件处理
	 */
	private void setListeners() {
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_MASK strips the pointer index, so a second finger going down or up
				// matches the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// 用户按下动作
				case MotionEvent.ACTION_DOWN:

				   Log.i("imagecut", "一个手指按下事件  ");
					// 记录手指 按下的位置
					startPoint.set(event.getX(), event.getY());
					// 保存手指按下时，图片的位置
					currentMatrix.set(matrix);

					type = DRAG;
					break;

				// 当屏幕上已经有一个点被按住，此时再按下其他点时触发
				case MotionEvent.ACTION_POINTER_DOWN:
					
                  Log.i("imagecut", "第二个手指 的事件     ");
					// Zoom mode starts only when the fingers are more than 10 px apart, which
					// keeps startDist away from tiny divisors later.
					startDist = distance(event);
					if (startDist > 10) {
						type = ZOOM;
						// 保存双指按下时图片的位置
						currentMatrix.set(matrix);

						midPoint = midPoint(event);

					}
					break;
				
				// 当屏幕上已经有一个点被按住，此时放开手指
				case MotionEvent.ACTION_POINTER_UP:
					Log.i("photocut", "ACTION_POINTER_UP");
					// Lifting either finger of a pinch drops to no mode, so the remaining finger
					// does nothing until a fresh ACTION_DOWN.
					type = 0;
					break;

				// 手指移动时触发
				case MotionEvent.ACTION_MOVE:

					// The offset is measured from the down point and applied to the snapshot, so
					// moves do not add up across events. Down at (100,100) and a move to (130,90)
					// give the snapshot translated by (30,-10).
					if (type == DRAG) {
						Log.i("imagecut", "移动的事件   ");
						// 手指移动的距离
						float dx = event.getX() - startPoint.x;
						float dy = event.getY() - startPoint.y;
						// 在手指之前的图片位置上加上手指移动的位置
						matrix.set(currentMatrix);
						matrix.postTranslate(dx, dy);
					} else if (type == ZOOM) {
						Log.i("imagecut", "缩放的事件     ");
						// 如果双指的距离大于10触发
						float dist = distance(event);
						if (dist > 10f) {
							// 计算双指的缩放比例
							float scale = (dist / startDist);
							ImageState fourPoint = getFourPoint();
							if (fourPoint != null) {
								int picStartX = (int) fourPoint.getLeft();
								int picStartY = (int) fourPoint.getTop();
								int picEndX = (int) fourPoint.getRight();
								int picEndY = (int) fourPoint.getBottom();
								// Once the image is at most 200 px in both dimensions, only
								// enlarging scales are applied, which stops it shrinking further.
								// With no drawable, getFourPoint returns null and nothing zooms.
								if (picEndX - picStartX <= 200 && picEndY - picStartY <= 200) {
									if (scale > 1) {
										matrix.set(currentMatrix);
										matrix.postScale(scale, scale, midPoint.x, midPoint.y);
									}
								} else {
									matrix.set(currentMatrix);
									matrix.postScale(scale, scale, midPoint.x, midPoint.y);
								}
							}
						}
					}
					break;
				// 手指放开事件
				case MotionEvent.ACTION_UP:
					Log.i("photocut", "ACTION_UP");
					break;
				}

				// The matrix is applied after every event, including down and up, where it is
				// unchanged.
				imageView.setImageMatrix(matrix);
				// 调用onDraw()方法绘制图片
				imageView.invalidate();
				// Returning true keeps the move and up events of this gesture coming to this
				// listener.
				return true;
			}
		});

	}

	/**
	 * matrix is the live image matrix; currentMatrix holds its value from the start of the
	 * gesture.
	 */
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * 0 means no gesture, otherwise DRAG or ZOOM.
	 */
	private int type = 0;
	private PointF startPoint = new PointF();
	private float startDist = 0;
	private PointF midPoint = new PointF();
	private Scroller mScroller; 

	// 计算两个手指间的距离
	private float distance(MotionEvent event) {
		// Needs two pointers; it is called only when a second finger goes down or in zoom mode.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		// For example, dx 60 and dy 80 give 100.
		return FloatMath.sqrt(x * x + y * y);
	}

	// 计算两个手指间的中间点
	private PointF midPoint(MotionEvent event) {
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false).displayer(new SimpleBitmapDisplayer()).build();
	public boolean isDrow = true;

	/**
	 * 剪裁图片，并返回剪裁后的路径
	 * 
	 * @param v
	 */
	public void click(View v) {
		// 获取截图
		final Bitmap takeScreenShot = takeScreenShot(this, rectView);
		// Null means the snapshot failed or the image lies wholly outside the frame.
		if (takeScreenShot == null) {
			Toast.makeText(this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();
		} else {
			// 此位置用异步任务的方式
			AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd.setMessage("请稍候...");
					pd.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String str = compressBitmapToFile(takeScreenShot);
					return str;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The dialog is cancelled only while the activity is not finishing.
					if (!isFinishing() && pd != null) {
						pd.cancel();
					}
					if (result == null) {
						Toast.makeText(ImageCutActivity.this, "保存图片失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The result is set before finish so the caller receives the new file's path.
					imageView.setVisibility(View.GONE);
					imageView.destroyDrawingCache();
					Intent intent = new Intent();
					intent.putExtra(RESULT_DATA_PIC_PATH, result);
					setResult(RESULT_CODE_PIC_PATH, intent);
					ImageCutActivity.this.finish();
					System.gc();
				}
			};
			asyncTask.execute();
		}
	}

	/**
	 * 对image和rect，进行裁剪位图
	 * 
	 * @param act
	 * @param rectView
	 * @return
	 */
	public Bitmap takeScreenShot(Activity act, RectView rectView) {
		Bitmap bitmap = null;
		View view = null;
		int drawStartX = 0;
		int drawStartY = 0;
		int drawEndX = 0;
		int drawEndY = 0;
		Rect rect2 = null;
		try {
			// The decor view spans the whole window, so its drawing cache includes the status bar;
			// that is why the status bar height is added below.
			view = act.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap ret = view.getDrawingCache();
			
			NativeImageLoader.getInstance().addBitmapToMemoryCache("bitmap", ret);

			rect2 = new Rect();
			act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);
			// The top of the visible display frame is the status bar height in window coordinates.
			int stautsHeight = rect2.top; // 获取状态栏的高度
			Point startXy = rectView.getStartXy();
			@SuppressWarnings("unused")
			Point endXy = rectView.getEndXy();
			int rectLineWidth = (int) rectView.getRectLineWidth();

			ImageState fourPoint = getFourPoint();
			int picStartX = (int) fourPoint.getLeft();
			// The image edges and the frame corners are both shifted by the status bar height so
			// they compare in the snapshot's coordinates.
			int picStartY = (int) fourPoint.getTop() + stautsHeight;
			int picEndX = (int) fourPoint.getRight();
			int picEndY = (int) fourPoint.getBottom() + stautsHeight;

			int rectStartX = startXy.x + rectLineWidth / 2;
			int rectStartY = startXy.y + stautsHeight + rectLineWidth / 2;
			// With sWidth 720, line width 4 and start x 10, the crop starts at x 12 and spans 696
			// px wide and 716 px tall.
			int rectEndX = rectStartX + sWidth - 20 - rectLineWidth;
			int rectEndY = rectStartY + sWidth - rectLineWidth;

			// Only an image lying entirely outside the frame is rejected; with partial overlap the
			// whole frame is still cropped, background included.
			if (picStartX > rectEndX || picStartY > rectEndY || picEndX < rectStartX
					|| picEndY < rectStartY) {
				return null;
			}

			// 截取区域为矩形框在窗口截图中的位置和大小
			drawStartX = rectStartX;
			drawStartY = rectStartY;
			drawEndX = rectEndX - rectStartX;
			drawEndY = rectEndY - rectStartY;

			if (drawStartX == 0 && drawStartY == 0 && drawEndX == 0 && drawEndY == 0) {
				return null;
			} else {
				try {
					// The crop is offset by 2 px and the width and height shrink by 2.
					// createBitmap throws if the region runs past the snapshot, and that case
					// returns null.
					bitmap = Bitmap.createBitmap(ret, drawStartX + 2, drawStartY + 2, drawEndX - 2, drawEndY - 2);
					NativeImageLoader.getInstance().addBitmapToMemoryCache("bitmap", bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The drawing cache is released whether the crop succeeded or not.
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}

		return bitmap;
	}

	/**
	 * 将所有imageview 的四个边角点 设置到 ImageState 对象中
	 * 
	 * @return
	 */
	public ImageState getFourPoint() {
		// Any exception, such as no drawable being set, yields null.
		ImageState state = null;
		try {
			state = new ImageState();
			Matrix matrix = imageView.getImageMatrix();
			Rect bounds = imageView.getDrawable().getBounds();
			float[] value = new float[9];

			// 取出所有数值放入数组中，共9个
			matrix.getValues(value);
			// 图片4个顶点的坐标
			state.setLeft(value[2]);
			state.setTop(value[5]);
			// Translation (0,190), scale 1.5 and a 400x300 drawable give left 0, top 190, right
			// 600 and bottom 640.
			state.setRight(state.getLeft() + bounds.width() * value[0]);
			state.setBottom(state.getTop() + bounds.height() * value[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return state;
	}

	/**
	 * ImageState类，用来存放imageview 四个边角点
	 *
	 */
	class ImageState {

		// 边角点坐标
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
	 * 将位图压缩到指定文件中
	 * 
	 * @param bitmap
	 * @return 指定文件的路径
	 */
	public String compressBitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		// The crop goes into the gallery directory from NativeImageLoader, which is created if it
		// is missing.
		String path = NativeImageLoader.getGalleryPath();

		File dirs = new File(path);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}

		// 将截取后的位图写入内存
		byte[] datas = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 70 in memory before the file is written.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		datas = baos.toByteArray();

		RandomAccessFile randomFile = null;
		File file = dirs;
		try {
			// 将位图写入指定文件
			path = path + "/" + UUID.randomUUID() + ".jpg";
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			randomFile = new RandomAccessFile(file, "rw");
			randomFile.write(datas);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null file marks the failure for the return below.
			file = null;
		}

		try {
			// 关闭流
			baos.close();
			randomFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a write error null is returned instead of the file's path.
		return file == null ? null : file.getPath();
	}

	/**
	 * //切换背景颜色
	 * 
	 * @param v
	 */
	public void changeBg(View v) {
		// Switches the image view's background between white and black; isBlack tracks the current
		// color and starts true.
		if (isBlack == true) {
			imageView.setBackgroundColor(0xffffffff);
			isBlack = false;
		} else {
			imageView.setBackgroundColor(0xff000000);
			isBlack = true;
		}
	}
}

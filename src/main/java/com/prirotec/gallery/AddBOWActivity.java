/*
 * Lets the user crop a picture. The image at the path given in the launching intent is decoded and
 * shown in a CutImageView. The first time that view is measured, a RectView frame is laid over it,
 * and the image is moved to the start offsets from the intent. When click runs, takeScreenShot
 * captures the whole window and cuts out the part where the frame and the image corners from
 * getFourPoint overlap. An AsyncTask then writes that crop as a JPEG via compressBitmapToFile, and
 * the file path is returned to the caller through setResult before the activity finishes.
 */
package com.prirotec.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galdatia.bitmapfun.R;
import com.prirotec.gallery.data.RetViewData;
import com.prirotec.gallery.tools.NativeImageLoader;
import com.galdatia.bitmapfun.widget.CutImageView;
import com.prirotec.widget.RectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class AddBOWActivity extends Activity{
	RelativeLayout rlTitle ;
	/**
	 * Used both as the extra key for the incoming source image path and as the key for the cropped
	 * file path in the result intent.
	 */
	public static String RESULT_DATA_PIC_PATH = "path";
	/**
	 * Passed as the result code to setResult once the crop has been written.
	 */
	public static int RESULT_CODE_PIC_PATH = 101;
	
	//原始图片的位置坐标
	int picStartX;
	int picStartY;
	int picEndX;
	int picEndY;
	
	
	CutImageView imageView;
	//拖动相关
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private Matrix matrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    // 两个常量标示现如今的模式
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
	private int type = 0;
	private float startDist = 0;
	
	//屏幕宽高
	private int sHeight;
	private int sWidth;

	 String path;
	 
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).displayer(new SimpleBitmapDisplayer()).build();
	ProgressDialog pd;
	private RectView rectView;
	private  int startX;//正方形区域相对于截图之后的x轴
	private  int startY;//正方形区域相对于截图之后的y轴
	private RelativeLayout rlMain;
	/**
	 * Stays true until the first onMeasureSize call adds the frame, so later measure passes
	 * neither add a second RectView nor translate the image again.
	 */
	public boolean isDrow=true;
	/**
	 * takeScreenShot sets the X flag only when the image reaches past both the left and right
	 * edges of the frame, and the Y flag likewise for top and bottom.
	 */
	private  boolean isXSquare;//判断选中区域是不是正方形 
	private  boolean isYSquare;//判断选中区域是不是正方形 

	 private Point mPoint = new Point(480, 690);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		// Start offsets come from the launching intent, and missing extras default to 0; the Y
		// value is reduced by 50 before use.
		picStartX = getIntent().getIntExtra("picStartX", 0);
		picStartY = getIntent().getIntExtra("picStartY", 0)-50;
		picEndX = getIntent().getIntExtra("takePicEndX", 0);
		picEndY = getIntent().getIntExtra("takePicEndY", 0);

		 path = getIntent().getStringExtra(RESULT_DATA_PIC_PATH);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prirotec_gallery_addbow_image_activity);
		
		pd = new ProgressDialog(this);
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		int tempPicStartY = rlTitle.getLayoutParams().height;//获取顶部titlebar的高度
		 sHeight = mDisplay.getHeight();
		 sWidth  = mDisplay.getWidth();
		imageView = (CutImageView) findViewById(R.id.pv);
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		// The frame needs the image view's measured height, so it is built in the measure callback
		// rather than directly in onCreate.
		imageView.setOnMeasureListener(new CutImageView.OnMeasureListener() {
			
			@Override
			public void onMeasureSize(int width, int height) {
				if (isDrow) {
					RetViewData ret=new RetViewData();
					ret.setScreenHeight(sHeight);
					ret.setScreenWidth(sWidth);
					ret.setImageViewHeight(height);
					rectView = new RectView(getApplicationContext(),ret);
					rlMain.addView(rectView);
					setImagePosition();
					Point startXy = rectView.getStartXy();
					Point endXy = rectView.getEndXy();
					Log.i("prirotec", "图片 picStartXy<<("+picStartX+","+picStartY+")" +" endXY长度<<picEndx<<"+picEndX+",picEndY<<"+picEndY);
					Log.i("prirotec", "方形startXy<<("+(startXy.x+2)+","+(startXy.y+2)+")"+" endXy<<("+endXy.x+","+endXy.y+")");
				
					isDrow = false;

				}

			}
		});
		 Bitmap mBitmap = BitmapFactory.decodeFile(path);
		 imageView.setImageBitmap(mBitmap);
		 NativeImageLoader.getInstance().addBitmapToMemoryCache(path,mBitmap);
	}
	
	/**
	 * 设置图片初始界面位置
	 */
	private void setImagePosition() {
		// postTranslate adds to the current matrix, so a second call would shift the image again;
		// isDrow keeps this to one call.
		matrix.postTranslate(picStartX, picStartY);
		imageView.setImageMatrix(matrix);
		imageView.invalidate();
	}
	public void click(View v) {

		// The screenshot is taken on the calling thread, and only encoding and writing run in the
		// AsyncTask; this call also sets the two flags read just below.
		final Bitmap takeScreenShot = takeScreenShot(AddBOWActivity.this,rectView);
		//区分是否为正方形
		if (isXSquare && isYSquare) {
			Toast.makeText(AddBOWActivity.this, "这是一个正方形", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(AddBOWActivity.this, "不是正方形", Toast.LENGTH_LONG).show();
		}
		// A null screenshot means either that the image does not overlap the frame or that the
		// crop failed; the activity stays open.
		if (takeScreenShot==null) {
			Toast.makeText(AddBOWActivity.this, "请将图片放在矩形区域进行截图", Toast.LENGTH_SHORT).show();
		}else{
			AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd.setMessage("请稍候...");
					pd.show();
				}
				
				@Override
				protected String doInBackground(Void... params) {
					// A null path from compressBitmapToFile still reaches onPostExecute, so the
					// result intent can carry a null path.
					String filePath = compressBitmapToFile(takeScreenShot);
					return filePath;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (!isFinishing()&&pd!=null) {
						pd.cancel();
					}
					imageView.setVisibility(View.GONE);
					imageView.destroyDrawingCache();
					Intent intent = new Intent();
					intent.putExtra(RESULT_DATA_PIC_PATH, result);
					setResult(RESULT_CODE_PIC_PATH,intent);
					
					finish();
					System.gc();
				}
			};
			 asyncTask.execute();
		}
	}
	
	/**
	 * 获取正方形区域截图效果
	 * @param a
	 * @param rectView
	 * @return 截图，图片不在矩形区域内时为null
	 */
	public Bitmap takeScreenShot(Activity a,RectView rectView) {
	    View v=null;
	    Bitmap b=null;
	    // Both flags are cleared first, so the early return for no overlap leaves them false.
	    isXSquare = false;
	    isYSquare = false;
	    try {
		    v=a.getWindow().getDecorView();
		    // The decor view's drawing cache is a bitmap of the whole window, and the crop region
		    // is cut from it.
		    v.setDrawingCacheEnabled(true);
		    v.buildDrawingCache();
		    b=v.getDrawingCache(); 
		    NativeImageLoader.getInstance().addBitmapToMemoryCache("bitmap",b);
		    Rect frame = new Rect();
		    a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		    //状态栏高度
		    int stautsHeight  = frame.top;
		    //获取矩形区域左上角和右下角的坐标
		    Point startXy = rectView.getStartXy();
		    Point endXy = rectView.getEndXy();
		    int rectLineWidth = (int) rectView.getRectLineWidth();
		    //获取图片左上角和右下角的坐标
		    ImageState fourPoint = getFourPoint();
		    int tempPicStartX = (int) fourPoint.getLeft();
		    // Image corners are shifted down by the status bar height, as the frame's top is
		    // below, so both boxes are compared with the same offset.
		    int tempPicStartY = (int) fourPoint.getTop()+stautsHeight;
		    int tempPicEndX = (int) fourPoint.getRight();
		    int tempPicEndY = (int) fourPoint.getBottom()+stautsHeight;
		    
		    // Moves the frame start inward by half the line width of its border.
		    int tempStartX = startXy.x+(rectLineWidth/2);
		    int tempStartY = startXy.y+stautsHeight+(rectLineWidth/2);

		    // The far edges come from the screen width rather than from endXy: with sWidth 480,
		    // line width 4 and startXy (10,100) under a 25-pixel status bar, tempStartX is 12 and
		    // tempStartY is 127, so tempEndX is 480-20-4+12 = 468 and tempEndY is 480-4+127 = 603.
		    int tempEndX = sWidth-20-rectLineWidth+tempStartX ;
		    int tempEndY = sWidth-rectLineWidth+tempStartY ;
		    int cutStartX,cutStartY,cutEndX,cutEndY;
		    //判断图片是否进入矩形内截图
		    if (tempPicStartX>tempEndX || tempPicStartY>tempEndY ||tempPicEndX<tempStartX ||tempPicEndY<tempStartY) {
				// Reached when the image lies wholly left of, right of, above or below the frame.
				return null;
			}
		    //根据各个方向分析,设置各个坐标
		    if (tempPicStartX>tempStartX) {
		    	// cutStartX takes the larger left edge, and cutEndX holds a width, not a
		    	// coordinate, running to the smaller right edge; an image from 50 to 300 inside a
		    	// frame from 12 to 468 gives start 50 and width 250.
		    	cutStartX =tempPicStartX; 
		    	if (tempPicEndX>tempEndX) {
		    		cutEndX = tempEndX-tempPicStartX;
				}else{
					cutEndX = tempPicEndX-tempPicStartX;
				}
			}else{
				cutStartX = tempStartX;
				if (tempPicEndX>tempEndX) {
					cutEndX = tempEndX -tempStartX;
					// Only this branch, where the image spans the frame on both sides, marks the
					// horizontal extent as full.
					isXSquare = true;
				}else{
					cutEndX = tempPicEndX -tempStartX;
				}
				
			}
		    // The vertical pass mirrors the horizontal one, with cutEndY holding the crop height.
		    if (tempPicStartY>tempStartY) {
		    	cutStartY =tempPicStartY; 
		    	if (tempPicEndY>tempEndY) {
		    		cutEndY = tempEndY-tempPicStartY;
				}else{
					cutEndY = tempPicEndY-tempPicStartY;
				}
			}else{
				cutStartY = tempStartY;
				if (tempPicEndY>tempEndY) {
					cutEndY = tempEndY -tempStartY;
					isYSquare = true;
				}else{
					cutEndY = tempPicEndY -tempStartY;
				}
				
			}
		    if (cutStartX==0 && cutStartY==0 && cutEndX ==0 && cutEndY ==0) {
				return null;
			}
			//保留矩形框内截图
		   startX = cutStartX+2;
		   // Moves the origin 2 pixels inward and shrinks the size by 2, so start 50 with width
		   // 250 becomes a crop covering x 52 to 299.
		   startY = cutStartY+2;
		   cutEndX=cutEndX-2;
		   cutEndY=cutEndY-2;
	       // createBitmap throws IllegalArgumentException if the region runs past the screenshot
	       // or has a non-positive size, and the catch turns that into a null result.
	       b = Bitmap.createBitmap(b, startX,startY, cutEndX,cutEndY);
	       NativeImageLoader.getInstance().addBitmapToMemoryCache("bitmap",b);
	    	
	    } catch (Exception e) {
			b = null;
			e.printStackTrace();
		}finally {
			// The window's drawing cache is switched off and freed on every path, including the
			// early returns.
			v.setDrawingCacheEnabled(false);
			v.destroyDrawingCache();
		}
	    
	    
	    return b;
	}
	
	/**
	 * 获取图片四个角的坐标位置
	 * @return
	 */
	public ImageState getFourPoint() {
		ImageState imageState = null;
		try {
			// 当前图片的变换矩阵
			Matrix matrix = imageView.getImageMatrix();
			// Drawable bounds give the unscaled image size; values[2] and values[5] are the matrix
			// translation, and values[0] is its horizontal scale.
			Rect rect = imageView.getDrawable().getBounds();
			float[] values = new float[9];
			matrix.getValues(values);
			imageState = new ImageState();
			// 图片的四个坐标
			imageState.setLeft(values[2]);// 左
			imageState.setTop(values[5]);// 上
			// Example: translation (30,80), a 400x300 drawable and scale 1.2 give right 30+480 =
			// 510 and bottom 80+360 = 440. The bottom reuses the horizontal scale, so the box fits
			// only uniform scaling with no rotation.
			imageState.setRight(values[2] + rect.width() * values[0]);// 右
			imageState.setBottom(values[5] + rect.height() * values[0]);// 下
		} catch (Exception e) {
			e.printStackTrace();
			// A null result makes the next dereference in takeScreenShot throw inside its try, and
			// that method then returns null.
			imageState = null;
		}
		return imageState;
	}
	
	/**
	 * Holds the image's four edges as floats computed from the image matrix by getFourPoint.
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
	 * Bitmap写入到文件中去
	 * 
	 * @param bitmap
	 * @return 写入的文件路径
	 */
	public String compressBitmapToFile(Bitmap bitmap) {
		// A null bitmap returns null without touching the file system.
		if (bitmap==null) {
			return null;
		}

		RandomAccessFile bfile = null;
		String galleryPath = NativeImageLoader.getGalleryPath();

		// If the directory still cannot be created, createNewFile below throws and the method
		// returns null.
		File file = new File(galleryPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//将Bitmap压缩成jpeg的图片
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		// The whole JPEG, at quality 70, is encoded in memory before any file is opened.
		byte[] data = baos.toByteArray();
		
		try {
			// A random UUID name puts each crop in its own new file.
			galleryPath = galleryPath + "/" + UUID.randomUUID() + ".jpg";
			file = new File(galleryPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			bfile = new RandomAccessFile(file,"rw");
			bfile.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			// Close failures are only logged, so they never change the returned path.
			try {
				baos.close();
				bfile.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return file.getPath();
	}
	
}

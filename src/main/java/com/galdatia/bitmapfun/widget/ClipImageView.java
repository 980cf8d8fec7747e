/*
 * Displays a bitmap under a square crop frame, lets the user drag it with one finger and
 * pinch-zoom it with two, and exposes the frame geometry for cutting. onTouchEvent only records
 * deltas, distances and a touchMode. onDraw then picks the routine for that mode, which rebuilds
 * the Matrix and stores the new imageLeft, imageTop, imageWidth and imageHeight. The next gesture
 * checks its limits against those stored values. onDraw reads the bitmap in every mode, so
 * setBitmap must run before the first draw.
 */
package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdatia.bitmapfun.R;

/**
 * 头像裁剪控件
 *
 */
public class ClipImageView extends View {
	// 测量后的控件宽度
	private int viewWidth;
	// 测量后的控件高度
	private int viewHeight;
	// 手指放在屏幕上时X坐标的最后记录
	private float lastTouchX = -1;
	// 手指放在屏幕上时Y坐标的最后记录
	private float lastTouchY = -1;
	// 当前图片的宽度
	private float imageWidth;
	// 当前图片的高度
	private float imageHeight;
	// 当前图片的左边坐标
	private float imageLeft;
	// 当前图片的顶部坐标
	private float imageTop;
	// X轴方向的移动值
	private float dx;
	// Y轴方向的移动值
	private float dy;
	// 图片的缩放值
	private float scale;
	// 图片的基准缩放值
	private float baseScale;
	// 图片允许缩小的最小值
	private float minScale;
	// 用于绘制图片的Matrix
	private Matrix matrix = new Matrix();
	// 要显示的图片
	private Bitmap bitmap;
	// 截取框的左边坐标
	private int frameLeft;
	// 截取框的右边坐标
	private int frameRight;
	// 截取框的顶部坐标
	private int frameTop;
	// 截取框的底部坐标
	private int frameBottom;
	// 截取框的宽度
	private int frameWidth;
	// 截取框的高度
	private int frameHeight;
	// 截取框边框的宽度
	private int frameStrokeWidth;
	// 当前的绘制模式：1初始化，2放大，3缩小，4移动，5抬起后重绘
	private int touchMode = 1;
	// 手指放在屏幕上时两指距离的最后记录
	private double lastDistance;
	// 两指中心点的X坐标
	private float pinchCenterX;
	// 两指中心点的Y坐标
	private float pinchCenterY;
	// 本次两指距离相对上次的变化比率
	private float scaleRatio;


	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		// A null bitmap is replaced by the built-in default picture rather than stored.
		if (bitmap == null) {
			this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myschool_default_pic);
		} else {
			this.bitmap = bitmap;
		}
		// touchMode is not reset here. The initial fit is computed only while the mode is still 1,
		// that is, before the first touch.
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// computeFrame and drawFrame derive the frame and mask from these cached sizes.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当屏幕上已经有一个手指按下时，再有其他手指按下，记录值。
			if (event.getPointerCount() == 2) {
				// Seeds the distance that the first pinch move divides by, so that ratio is
				// measured from where the second finger landed.
				lastDistance = getPinchDistance(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 当屏幕上有两个手指按，其中一个手指抬起时清空初始X、Y坐标值。
			if (event.getPointerCount() == 2) {
				// Clears the last point so the next one-finger move starts with a zero delta
				// instead of jumping from the old finger position.
				lastTouchX = -1;
				lastTouchY = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 当触屏移动来的时，如果只有一只手指按在屏幕上，做移动操作
			if (event.getPointerCount() == 1) {
				float curTouchX = event.getX();
				float curTouchY = event.getY();
				// -1 marks "no previous point". The first move seeds it with the current point, so
				// dx and dy come out as 0.
				if (lastTouchX == -1 && lastTouchY == -1) {
					lastTouchX = curTouchX;
					lastTouchY = curTouchY;
				}
				touchMode = 4;
				dx = curTouchX - lastTouchX;
				dy = curTouchY - lastTouchY;
				// A horizontal step is rejected whole (dx becomes 0), not clamped, if it would
				// leave part of the frame uncovered. With frameLeft 100, frameRight 300, imageLeft
				// 90 and width 400, a step of +20 is dropped because the left edge would cross
				// into the frame, and a step of -200 is dropped because the right edge would fall
				// to 290.
				if (imageLeft + dx > frameLeft) {
					if (imageLeft <frameLeft) {
						dx = 0;
					}else if (imageLeft + imageWidth + dx > frameRight) {
						dx = 0;
					}
				}else {
					if (frameRight - (imageLeft + dx) > imageWidth) {
						dx = 0;
					}
				}
				
				// The same whole-step rejection is applied on the vertical axis, using frameTop
				// and frameBottom.
				if (imageTop + dy > frameTop) {
					if(imageTop < frameTop){
						dy = 0;
					}else if (imageTop + imageHeight + dy > frameBottom) {
						dy = 0;
					}
				}else {
					if (frameBottom - (imageTop + dy) > imageHeight) {
						dy = 0;
					}
				}
				invalidate();
				lastTouchX = curTouchX;
				lastTouchY = curTouchY;
			} else if (event.getPointerCount() == 2) {
				// 当屏幕上有两个手指按在屏幕上时，做缩放操作
				computePinchCenter(event);
				double fingerDis = getPinchDistance(event);
				if (fingerDis > lastDistance) {
					touchMode = 2;
				} else {
					touchMode = 3;
				}
				// Scales only when not already at the limit in that direction. The factor is
				// relative to the last distance: fingers moving from 100 to 120 multiply the scale
				// by 1.2. The result is clamped to [minScale, 4 × baseScale].
				if ((touchMode == 2 && scale < baseScale * 4) || (touchMode == 3 && scale > minScale)) {
					scaleRatio = (float) (fingerDis / lastDistance);
					scale = scale * scaleRatio;
					if (scale > baseScale * 4) {
						scale = baseScale * 4;
					} else if (scale < minScale) {
						scale = minScale;
					}
					invalidate();
					// Updated only when a scale was applied. At a limit, later ratios are measured
					// from the distance where scaling stopped.
					lastDistance = fingerDis;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			lastTouchX = -1;
			lastTouchY = -1;
			// When the image fits inside the frame on both axes, mode 5 sends the redraw through
			// drawScaledImage, which centres each axis narrower than the view.
			if (imageWidth <= frameWidth && imageHeight <= frameHeight) {
				touchMode = 5;
				invalidate();
			}
			break;
		}
		// Returning true keeps the MOVE and UP events of every gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 模式1和5依次向下执行，最后统一绘制图片
		switch (touchMode) {
		// Only touch events change touchMode. Every redraw before the first touch therefore
		// recomputes the frame and the initial fit.
		case 1:
			drawInitialImage(canvas);
		case 5:
			drawScaledImage(canvas);
		default:
			canvas.drawBitmap(bitmap, matrix, null);
			break;
		case 2:
		case 3:
			drawScaledImage(canvas);
			break;
		case 4:
			drawMovedImage(canvas);
			break;
		}
		// The frame and mask are drawn last so they cover the image.
		drawFrame(canvas);
	}

	/**
	 * The mask rectangles use the same geometry as computeFrame (top and bottom quarters, side
	 * bands beside a square of side viewHeight/2), so they surround the frame exactly.
	 */
	private void drawFrame(Canvas canvas) {
		Paint paint = new Paint();
		/*
		 * 绘制截取框四周的遮罩区域
		 */
		paint.setColor(getResources().getColor(R.color.rect_layer));
		// 截取框上部的区域
		canvas.drawRect(0, 0, viewWidth, viewHeight / 4, paint);
		// 截取框左侧的区域
		canvas.drawRect(0, viewHeight / 4, (viewWidth - viewHeight / 2) / 2, viewHeight * 3 / 4, paint);
		// 截取框右侧的区域
		canvas.drawRect((viewWidth + viewHeight / 2) / 2, viewHeight / 4, viewWidth, viewHeight * 3 / 4, paint);
		// 截取框下侧的区域
		canvas.drawRect(0, viewHeight * 3 / 4, viewWidth, viewHeight, paint);

		/*
		 * 绘制截取框的边框
		 */
		paint.setStyle(Style.STROKE);
		paint.setColor(getResources().getColor(R.color.frame_line));
		paint.setStrokeWidth(frameStrokeWidth);
		canvas.drawRect(new RectF(frameLeft, frameTop, frameRight, frameBottom), paint);
	}

	/**
	 * Rebuilds the matrix from scale alone. An axis whose previous drawn size was smaller than the
	 * view is centred. Otherwise the offset is scaled about the pinch centre: left -100, centre
	 * 200 and ratio 1.5 give -150 - 100 = -250. The result is then clamped so the image still
	 * covers the view on that axis.
	 */
	private void drawScaledImage(Canvas canvas) {
		float translateX = 0;
		float translateY = 0;
		matrix.reset();
		matrix.postScale(scale, scale);
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		if (imageWidth < viewWidth) {
			translateX = (viewWidth - width) / 2;
		} else {
			translateX = imageLeft * scaleRatio + pinchCenterX * (1 - scaleRatio);
			if (translateX > 0) {
				translateX = 0;
			} else if (viewWidth - translateX > width) {
				translateX = viewWidth - width;
			}
		}
		if (imageHeight < viewHeight) {
			translateY = (viewHeight - height) / 2;
		} else {
			translateY = imageTop * scaleRatio + pinchCenterY * (1 - scaleRatio);
			if (translateY > 0) {
				translateY = 0;
			} else if (viewHeight - translateY > height) {
				translateY = viewHeight - height;
			}
		}
		matrix.postTranslate(translateX, translateY);
		// These become the limits that the next drag and the next pinch check against.
		imageLeft = translateX;
		imageTop = translateY;
		imageWidth = width;
		imageHeight = height;
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * dx and dy were already vetted in onTouchEvent. The scale is unchanged, so imageWidth and
	 * imageHeight stay valid.
	 */
	private void drawMovedImage(Canvas canvas) {
		matrix.reset();
		float translateX = imageLeft + dx;
		float translateY = imageTop + dy;
		matrix.postScale(scale, scale);
		matrix.postTranslate(translateX, translateY);
		imageLeft = translateX;
		imageTop = translateY;
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * There are three fits. A bitmap larger than the view is scaled so its longer side fills the
	 * view: 2000x1000 in a 1000x1600 view gets ratio 0.5, giving 1000x500 with top 550. A bitmap
	 * smaller than the frame on both axes is enlarged until its longer side matches the frame.
	 * Anything else is centred at 1:1. minScale is set in every branch so that the longer side can
	 * never shrink below the frame side.
	 */
	private void drawInitialImage(Canvas canvas){
		computeFrame();
		float translateX = 0;
		float translateY = 0;
		if (bitmap != null) {
			matrix.reset();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > viewWidth || height > viewHeight) {
				if (width > height) {
					float ratio = viewWidth / (1.0f * width);
					matrix.postScale(ratio, ratio);
					translateY = (viewHeight - (height * ratio)) / 2;
					matrix.postTranslate(0, translateY);
					imageTop = translateY;
					baseScale = ratio;
					scale = baseScale;
					minScale = frameWidth / (1.0f * width);
				} else {
					float ratio = viewHeight / (1.0f * height);
					matrix.postScale(ratio, ratio);
					translateX = (viewWidth - (width * ratio)) / 2;
					matrix.postTranslate(translateX, 0);
					imageLeft = translateX;
					baseScale = ratio;
					scale = baseScale;
					minScale = frameHeight / (1.0f * height);
				}
				imageWidth = width * baseScale;
				imageHeight = height * baseScale;
			} else if (width < frameWidth && height < frameHeight) {
				if (width > height) {
					minScale = frameWidth / (1.0f * width);
				} else {
					minScale = frameHeight / (1.0f * height);
				}
				// Here minScale is also the starting scale: a 100x50 bitmap with a 400px frame
				// gets 4, giving 400x200.
				matrix.postScale(minScale, minScale);
				translateX = (viewWidth - (width * minScale)) / 2;
				translateY = (viewHeight - (height * minScale)) / 2;
				matrix.postTranslate(translateX, translateY);
				imageLeft = translateX;
				imageTop = translateY;
				scale = minScale;
				baseScale = minScale;
				imageWidth = width * minScale;
				imageHeight = height * minScale;
			} else {
				if (width > height) {
					minScale = frameWidth / (1.0f * width);
				} else {
					minScale = frameHeight / (1.0f * height);
				}
				// Integer division, so an odd leftover pixel is dropped from the centring offset.
				translateX = (viewWidth - width)/2;
				translateY = (viewHeight - height)/2;
				imageLeft = translateX;
				imageTop = translateY;
				matrix.postTranslate(translateX, translateY);
				baseScale = 1;
				scale = baseScale;
				imageWidth = width * baseScale;
				imageHeight = height * baseScale;
			}
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * 计算裁剪框的位置
	 */
	private void computeFrame() {
		//正方形的裁剪区域
		frameLeft = (viewWidth - viewHeight /2)/2;
		// The square has side viewHeight/2, centred horizontally, and sits between the quarter and
		// three-quarter heights. A 1080x1600 view gives left 140, top 400, right 940 and bottom
		// 1200.
		frameTop = viewHeight / 4;
		frameRight = (viewWidth +viewHeight/2) /2;
		frameBottom = viewHeight * 3/4;
		//裁剪框的宽度和高度
		frameWidth = frameRight - frameLeft;
		frameHeight = frameBottom - frameTop;
		frameStrokeWidth = 1;
	}


	private double getPinchDistance(MotionEvent event) {
		// The Euclidean distance between the first two pointers only. Any further fingers are
		// ignored.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算双指的中心点坐标
	 */
	private void computePinchCenter(MotionEvent event) {
		float point0x = event.getX(0);
		float point0y = event.getY(0);
		float point1x = event.getX(1);
		float point1y = event.getY(1);
		pinchCenterX = (point0x + point1x) / 2;
		pinchCenterY = (point0y + point1y) / 2;
	}

	/**
	 * The frame is in view coordinates and is filled in only by computeFrame during the initial
	 * draw. Before that, the frame values are 0.
	 */
	public Point getFrameOrigin() {
		return new Point(frameLeft, frameTop);
	}

	public float getFrameWidth() {
		return frameWidth;
	}

	public float getFrameHeight() {
		return frameHeight;
	}

	public float getFrameStrokeWidth() {
		return frameStrokeWidth;
	}

}

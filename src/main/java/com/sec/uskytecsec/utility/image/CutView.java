/*
 * Draws one bitmap scaled to fit the view with its aspect ratio kept and centred. Optionally it
 * also draws a white square outline as large as the shorter drawn side. SetImage stores the bitmap
 * and flag and requests a redraw; onDraw recomputes the fit on every pass.
 */
package com.sec.uskytecsec.utility.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 显示一张图片：按比例缩放后居中；需要时在中间画出正方形的裁切框。
 */
public class CutView extends View {

	private Bitmap mBitmap;
	private boolean mShowCutFrame;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutView(Context context) {
		super(context);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		// Two density-independent pixels wide: 2 px at density 1, 6 px at density 3.
		mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * showCutFrame 为 true 时在图片中间画出边长为短边的正方形裁切框。
	 */
	public void SetImage(Bitmap bitmap, boolean showCutFrame) {
		mBitmap = bitmap;
		mShowCutFrame = showCutFrame;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recycled bitmaps are skipped because drawing one throws; an unmeasured view is skipped
		// because its zero size would give a zero scale.
		if (mBitmap == null || mBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio fits the whole bitmap: a 1000x500 bitmap in a 400x400 view gets scale
		// 0.4 and is drawn 400x200 with top 100.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float drawWidth = mBitmap.getWidth() * scale;
		float drawHeight = mBitmap.getHeight() * scale;
		float left = (getWidth() - drawWidth) / 2f;
		float top = (getHeight() - drawHeight) / 2f;
		RectF dst = new RectF(left, top, left + drawWidth, top + drawHeight);
		canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), dst, mPaint);
		if (mShowCutFrame) {
			// The square shares the drawn image's centre, so in that example it is 200x200 at left
			// 100, top 100.
			float side = Math.min(drawWidth, drawHeight);
			float frameLeft = (getWidth() - side) / 2f;
			float frameTop = (getHeight() - side) / 2f;
			canvas.drawRect(frameLeft, frameTop, frameLeft + side, frameTop + side, mFramePaint);
		}
	}
}

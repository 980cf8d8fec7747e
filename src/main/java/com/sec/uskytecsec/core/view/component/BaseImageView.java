/*
 * Draws the ImageView's drawable clipped to a mask bitmap that each subclass supplies through
 * createMask. On each draw without a cached result, the drawable is painted into a view-sized
 * offscreen bitmap and the mask is composited onto it with DST_IN, so only pixels under opaque
 * mask areas survive. That result is then drawn to the screen. The masked bitmap is held only
 * weakly and the mask is kept until invalidate, which drops both so the next draw rebuilds them at
 * the current size.
 */
package com.sec.uskytecsec.core.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {
	private final static String className = BaseImageView.class.getSimpleName();

	/**
	 * DST_IN keeps the drawn content only where the mask is opaque; it holds no state, so one
	 * instance serves all views.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	/**
	 * Weak, so the masked bitmap may be collected at any time; onDraw then simply rebuilds it.
	 */
	private WeakReference<Bitmap> cachedContent;

	private Paint maskPaint;

	private Bitmap maskBitmap;
	
	protected Context context;

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public BaseImageView(Context context) {
		super(context);
		this.init(context);
	}
	
	private void init(Context context){
		this.context = context;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		// Dropping the cache and recycling the mask makes onDraw rebuild both, so a new drawable
		// or size is picked up; the mask field stays non-null but recycled, which the isRecycled
		// check in onDraw covers.
		cachedContent = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// In the layout editor the plain ImageView drawing is used instead of the mask.
		if (!this.isInEditMode()) {
			// Drawing goes into an offscreen layer the size of the view, merged back by
			// restoreToCount in the finally block.
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap blur = null;
				if (this.cachedContent != null)
					blur = this.cachedContent.get();
				if (blur == null || blur.isRecycled()) {
					// draw the drawable into an offscreen bitmap
					Drawable source = getDrawable();
					if (source != null) {
						// createBitmap throws for a zero width or height, for example before
						// layout; the catch below absorbs that and nothing is drawn this frame.
						blur = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas blurCanvas = new Canvas(blur);
						source.setBounds(0, 0, this.getWidth(), this.getHeight());
						source.draw(blurCanvas);

						//create mask
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = createMask();
						}
						// The paint is shared with the final screen draw, so it is reset and given
						// the mask mode here, then set back to no xfermode before drawing to the
						// screen.
						maskPaint.reset();
						maskPaint.setFilterBitmap(false);
						// apply mask on bitmap
						maskPaint.setXfermode(maskXfermode);
						blurCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
						this.cachedContent = new WeakReference<Bitmap>(blur);
					}
				}
				//draw resulting bitmap on canvas
				if (blur != null) {
					maskPaint.setXfermode(null);
					canvas.drawBitmap(blur, 0, 0, maskPaint);
				}
			}catch (Exception e){
				// Any Exception from building or drawing ends this frame's drawing and only
				// requests a garbage collection; the finally block still restores the layer so the
				// canvas save stack stays balanced.
				System.gc();
			}finally {
				canvas.restoreToCount(saveCount);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * Override this method to draw your custom mask bitmap
	 * 
	 * @return bitmap with mask
	 */
	public abstract Bitmap createMask();
}

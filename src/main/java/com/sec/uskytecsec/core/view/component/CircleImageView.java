/*
 * Masks its drawable to an ellipse filling the view: createMask returns an opaque oval of the
 * view's current size, which the base class composites with DST_IN, so a square view shows a
 * circle.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context) {
		super(context);
	}

    /**
     * Only the alpha of the opaque black oval matters under DST_IN; the transparent corners cut
     * the image away there, and antialiasing softens the edge.
     */
    public static Bitmap createCircleBitmap(int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return bitmap;
    }
	@Override
	public Bitmap createMask() {
		return CircleImageView.createCircleBitmap(this.getWidth(), this.getHeight());
	}
}

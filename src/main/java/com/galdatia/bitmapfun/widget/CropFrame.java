package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.galdatia.bitmapfun.R;

/**
 * The crop frame laid over a picture view: a frame 10 px in from each side, as tall as the screen
 * is wide, centred in the view, with the rest of the view below the title bar shaded. Its corners
 * are in the coordinates of the view it is laid over.
 */
public class CropFrame extends android.view.View {

	private static final int INSET = 10;
	private static final int BORDER_WIDTH = 4;

	private final int screenWidth;
	private final int viewHeight;
	private final int shadeTop;
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	public CropFrame(Context context, int screenWidth, int viewHeight, int shadeTop) {
		super(context);
		this.screenWidth = screenWidth;
		this.viewHeight = viewHeight;
		this.shadeTop = shadeTop;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(BORDER_WIDTH);
		linePaint.setColor(getResources().getColor(R.color.frame_line));
		shadePaint.setColor(getResources().getColor(R.color.rect_layer));
	}

	public Point getTopLeft() {
		return new Point(INSET, (viewHeight - screenWidth) / 2);
	}

	public Point getBottomRight() {
		return new Point(screenWidth - INSET, (viewHeight - screenWidth) / 2 + screenWidth);
	}

	/** The frame's top left corner. */
	public Point getOrigin() {
		return getTopLeft();
	}

	public int getBorderWidth() {
		return BORDER_WIDTH;
	}

	public float getStrokeWidth() {
		return BORDER_WIDTH;
	}

	/** Draws the frame again. */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Point tl = getTopLeft();
		Point br = getBottomRight();
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, shadeTop, width, tl.y, shadePaint);
		canvas.drawRect(0, tl.y, tl.x, br.y, shadePaint);
		canvas.drawRect(br.x, tl.y, width, br.y, shadePaint);
		canvas.drawRect(0, br.y, width, height, shadePaint);
		canvas.drawRect(tl.x, tl.y, br.x, br.y, linePaint);
	}
}

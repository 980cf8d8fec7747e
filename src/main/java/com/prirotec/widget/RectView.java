/*
 * Draws a white 4 px outlined crop frame, from x 10 to screenWidth - 10 and screenWidth tall,
 * centred vertically in an image view whose height, like the screen width, comes from RetViewData.
 * getStartXy and getEndXy recompute the corners from that data, so they work before drawing but
 * need data set first; getmRectF stays null until the first onDraw.
 */
package com.prirotec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prirotec.gallery.data.RetViewData;

/**
 * 用于绘制截取框
 */
public class RectView extends View {
	/**
	 * Fixed left inset of 10, matching the frame's left edge and the 10 taken off the right.
	 */
	private int startX = 10;
	private int startY;
	private int endY;
	private int endX;
	private float lineWidth = 4;
	private int screenWidth;
	private RetViewData data;
	private RectF mRectF;

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RectView(Context context, RetViewData data) {
		super(context);
		this.data = data;
	}
	
	public void setData(RetViewData data) {
		this.data = data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(data != null){
			int imageViewHeight = data.getImageViewHeight();
			data.getScreenHeight();
			screenWidth = data.getScreenWidth();
			// Centres the frame vertically, e.g. a 1600 view at width 1080 gives y1 = 260 and y2 =
			// 1340.
			int y1 = (imageViewHeight-screenWidth)/2;
			int y2 = y1 + screenWidth;
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(lineWidth);
			startY = y1;
			endX = screenWidth-10;
			endY = y2;
			mRectF = new RectF(10, y1,  screenWidth-10, y2);
			canvas.drawRect(mRectF, paint);
			
		}
	}
	/**
	 * 获取框出的大小矩形
	 *@return
	 */
	public RectF getmRectF() {
		return mRectF;
	}

	/**
	 *	获取左上角坐标
	 *@return
	 */
	public Point getStartXy() {
		int imageViewHeight = data.getImageViewHeight();
		screenWidth = data.getScreenWidth();
		int y1 = (imageViewHeight-screenWidth)/2;
		return new Point(startX, y1);
	}
	
	/**
	 *  获取右下角坐标
	 *@return
	 */
	public Point getEndXy() {
		int imageViewHeight = data.getImageViewHeight();
		screenWidth = data.getScreenWidth();
		int y1 = (imageViewHeight-screenWidth)/2;
		int y2 = y1 + screenWidth;
		endX = screenWidth-10;
		endY = y2;
		return new Point(endX, endY);
	}
	/**
	 * 获取截取框的线宽
	 *@return
	 */
	public float getRectLineWidth() {
		return lineWidth;
	}
}

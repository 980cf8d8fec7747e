/*
 * Draws a progress ring: after start(time) an arc grows clockwise from the top until it closes
 * after about time seconds, and then stop reports through the callback. Each onDraw while running
 * posts a ProgressTask, which advances sweepAngle by the frame intervals gone and invalidates, so
 * drawing and stepping drive each other until finished is set. The geometry is fixed in init from
 * the static smallScreen flag, so that flag must be set before the view is built.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View{
	
	private Bitmap centerBitmap;
	
	private RectF innerRect;
	private RectF outerRect;
	
	private float centerX;
	private float centerY;
	private float radius;
	private float outerRadius;
	
	private float strokeWidth;
	
	private int arcColor;
	
	private Paint arcPaint;
	private Paint textPaint;
	
	private Context context;
	
	private float textSizeLarge;
	private float textSizeSmall;
	boolean finished = false;
	private boolean running = false;
	float sweepAngle;
	float sweepStep = 0;
	long frameInterval = 15;
	
	long elapsedTime = 0;
	long accumulatedTime = 0;
	
	String label;
	long lastFrameTime;
	
	
	/**
	 * Read only in init, so a change affects only views created afterwards.
	 */
	public static boolean smallScreen = true;
	public static int centerXDp = 0;
	public static int centerYDp = 0;
	
	
	public CircleView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}
	
	public void start(long time){
		// time is in seconds, and the count of 15 ms frames uses integer division; for example,
		// time 3 gives 3000 / 15 = 200 frames, so each frame adds 1.8 degrees.
		sweepStep = 360f/(1000*time/frameInterval);
		running = true;
		sweepAngle = 0;
		elapsedTime = 0;
		accumulatedTime = 0;
		finished = false;
		this.invalidate();
	}
	
	public long getElapsedTime(){
		return elapsedTime;
	}
	
	public void stop(){
		// A callback has to be set before stop runs, and ProgressTask calls stop when the ring
		// closes.
		callback.onStop();
		elapsedTime = 0;
		running = false;
		this.invalidate();
	}
	CircleListener callback;
	
	public void setCallback(CircleListener callback){
		this.callback = callback;
	}
	
	private void init(){
		
		if(smallScreen == true){
			centerXDp = 180;
			centerYDp = 105;
		}else{
			centerXDp = 180;
			centerYDp = 126;
		}
		arcPaint = new Paint();
		centerBitmap = BitmapLoader.create(context).load();
		
		//dp to px
		centerX = dpToPx(context, centerXDp); 
		centerY = dpToPx(context, centerYDp);
		
		radius = dpToPx(context, 60);
		// The 6 is added in pixels, not dp, so the gap between the inner arc and the outer bitmap
		// does not scale with density.
		outerRadius = radius+6;
		
		arcColor = Color.rgb(61, 205, 122);
		strokeWidth = dpToPx(context, 5);
		
		innerRect = new RectF(centerX-radius, centerY-radius, centerX+radius, centerY+radius);
		outerRect = new RectF(centerX-outerRadius, centerY-outerRadius, centerX+outerRadius, centerY+outerRadius);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(66);
		textPaint.setColor(Color.BLACK);
	}
	
	public static int dpToPx(Context context, float dp) {
	    // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
	    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(running){
			arcPaint.setColor(arcColor);
			arcPaint.setAntiAlias(true);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(strokeWidth);
			// The center bitmap is stretched to fill the outer square and drawn with the stroke
			// paint.
			if(centerBitmap != null)
				canvas.drawBitmap(centerBitmap, null, outerRect, arcPaint);
				
			// -90 degrees is twelve o'clock; the arc runs clockwise by sweepAngle and is not
			// joined to the center.
			canvas.drawArc(innerRect, -90, sweepAngle, false, arcPaint);
			
			arcPaint.setColor(arcColor);
			arcPaint.setStrokeWidth(1);
			arcPaint.setStyle(Paint.Style.FILL);

			arcPaint.setTextSize(textSizeSmall);
			
			arcPaint.setTextSize(textSizeLarge);
			
			// Posting instead of looping lets the next step run after this frame completes; the
			// chain ends once the task sets finished.
			if(finished == false)
				this.post(new ProgressTask(this));
		}else{
			this.invalidate();
		}
		super.onDraw(canvas);
	}

	/**
	 * One frame of the ring: the arc grows by one step for each frame interval gone since the last
	 * frame; once it is closed the ring stops.
	 */
	static class ProgressTask implements Runnable {
		private final CircleView view;

		ProgressTask(CircleView view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (!view.running || view.finished) {
				return;
			}
			long now = android.os.SystemClock.uptimeMillis();
			// On the first run after start both counters are zero, so the clock is anchored here
			// and this frame adds nothing.
			if (view.elapsedTime == 0 && view.accumulatedTime == 0) {
				view.lastFrameTime = now;
			}
			view.elapsedTime += now - view.lastFrameTime;
			view.accumulatedTime += now - view.lastFrameTime;
			view.lastFrameTime = now;
			// Catches up after slow frames: 40 ms since the last run adds two steps and carries 10
			// ms over to the next run.
			while (view.accumulatedTime >= view.frameInterval && view.sweepAngle < 360) {
				view.sweepAngle += view.sweepStep;
				view.accumulatedTime -= view.frameInterval;
			}
			// Overshoot from the last step is clamped to a full circle before stop is called.
			if (view.sweepAngle >= 360) {
				view.sweepAngle = 360;
				view.finished = true;
				view.stop();
			} else {
				view.invalidate();
			}
		}
	}
}

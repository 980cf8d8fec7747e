/*
 * Draws a circular progress indicator as three layers. First comes a full track circle, drawn only
 * when the view has no background. Over it go a translucent secondary arc and an opaque primary
 * arc, both starting at 12 o'clock. Each arc sweeps 360 degrees times its value divided by max.
 * ProgressPaints holds the paints and the drawing bounds, which are recomputed on every size
 * change from the inset or the padding. ProgressAnimator owns a Timer whose tasks post message 16
 * to ProgressHandler, which steps the secondary progress on the main thread.
 */
package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdatia.bitmapfun.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 圆形ProgressBar，有secondary progress
 */
public class CircleProgress extends View {
	
	
	int max;
	
	private int progress;
	
	private int secondaryProgress;
	
	private ProgressPaints paints;
	
	private ProgressAnimator animator;
	
	private Drawable background;
	
	public CircleProgress(Context context) {
		super(context);
		
		this.initialize();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initialize();
		
		TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		// The styleable is read by raw index: 0 is max (default 100), 1 is solid (default true), 2
		// is stroke width (default 10), 3 is colour (default opaque white) and 4 is inset (default
		// 0).
		this.max = customAttrs.getInteger(0, 100);
		
		boolean solid = customAttrs.getBoolean(1, true);

		int strokeWidth = customAttrs.getInt(2, 10);
		paints.setSolid(solid);
		
		// A stroke width is applied only in ring mode. In solid mode it stays 0, so setBounds does
		// not pull the bounds in by half a stroke.
		if(!solid) {
			paints.setStrokeWidth(strokeWidth);
		}
		
		int paintColor = customAttrs.getColor(3, 0xFFFFFFFF);
		Log.i("", "paintColor = " + Integer.toHexString(paintColor));
		
		paints.setColor(paintColor);
		
		// Setting the inset here is enough, because the bounds that use it are only computed
		// later, in onSizeChanged.
		paints.inset = customAttrs.getInt(4, 0);
		
		customAttrs.recycle();
	}
	
	private void initialize() {
		
		this.paints = new ProgressPaints();
		
		this.animator = new ProgressAnimator();
		
		this.max = 100;
		
		this.progress = 0;
		
		this.secondaryProgress = 0;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// The width spec is the default size for both axes. With a background, its minimum width
		// takes over, so a 120px-wide background asks for 120x120.
		int desiredSize = widthSize;
		
		this.background = this.getBackground();
		
		if(this.background != null) {
			
			int bgWidth = this.background.getMinimumWidth();
			int bgHeight = this.background.getMinimumHeight();
			
			desiredSize = bgWidth;
		}
		
		// important: the width and the height has to be the same so that
		// this view can be rendered as a circle
		this.setMeasuredDimension(
				View.resolveSize(desiredSize, widthMeasureSpec),
				View.resolveSize(desiredSize, heightMeasureSpec));
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
		// onDraw reads paints.bounds, so the bounds must be refreshed whenever the size changes.
		this.paints.setBounds(width, height);
	}
	
	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		
		// Replaces the timer that onDetachedFromWindow cancelled and cleared. A cancelled
		// java.util.Timer cannot schedule new tasks.
		if(this.animator.timer == null) {
			this.animator.timer = new Timer();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		this.animator.timer.cancel();
		this.animator.timer = null;
		
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// When a background is present, it stands in for the track.
		if(this.background == null) {		
			canvas.drawArc(this.paints.bounds, 0, 360, this.paints.solid, this.paints.trackPaint);
		}
		
		// This value is the sweep of the secondary arc, not its start. For example,
		// secondaryProgress 30 with max 100 gives 108 degrees.
		float startAngle = (360F * ((float)this.secondaryProgress / (float)this.max));
		canvas.drawArc(this.paints.bounds, this.paints.startAngle, 
				startAngle, this.paints.solid, this.paints.secondaryPaint);
		
		// For example, progress 25 with max 100 sweeps 90 degrees. The primary arc is drawn last,
		// so it lies over the secondary arc.
		float sweepAngle = (360F * ((float)this.progress / (float)this.max));
		canvas.drawArc(this.paints.bounds, this.paints.startAngle, 
				sweepAngle, this.paints.solid, this.paints.primaryPaint);
	}
	
	public synchronized void setProgress(int value) {
		
		this.progress = value;
		// Clamps to [0, max]: with max 100, an input of 150 is stored as 100 and an input of -5 as
		// 0.
		this.progress = this.progress < 0 ? 0 : this.progress;
		this.progress = this.progress > this.max ? this.max : this.progress;
		
		this.invalidate();
		
	}
	
	/**
	 * The main (primary) progress, as the download screens name it.
	 */
	public void setMainProgress(int value) {
		setProgress(value);
	}

	public synchronized void setSecondaryProgress(int value) {
		
		this.secondaryProgress = value;
		this.secondaryProgress = this.secondaryProgress < 0 ? 0 : this.secondaryProgress;
		this.secondaryProgress = this.secondaryProgress > this.max ? this.max : this.secondaryProgress;
		
		this.invalidate();
	}
	
	class ProgressAnimator {
		
		public Handler handler;
		
		long startTime;
		
		boolean running;
		
		public Timer timer;
		
		public AnimationTask animTask;
		
		public int originalMax;
		public int animationStep;
		public float animatedAngle;
		
		public ProgressAnimator() {
			
			this.handler = new ProgressHandler(this, CircleProgress.this);
			
			this.running = false;
			this.timer = new Timer();
			this.originalMax = 0;
			this.animationStep = 50;
			this.animatedAngle = 0F;
		}
		
		/**
		 * Acts only while running. It restores the max saved in originalMax, zeroes both
		 * progresses and cancels the pending task, so no further step messages are produced.
		 */
		public synchronized void stopAnimation() {
			
			if(this.running) {
				this.running = false;
				
				CircleProgress.this.max = this.originalMax;
				
				CircleProgress.this.setProgress(0);
				CircleProgress.this.setSecondaryProgress(0);
				
				if(this.animTask != null) {
					this.animTask.cancel();
					this.animTask = null;
				}
			}
		}
		
		class AnimationTask extends TimerTask {
			
			ProgressAnimator owner;

			@Override
			public void run() {
				
				// The view is not touched from the Timer thread. The step is posted as message 16,
				// and ProgressHandler applies it.
				this.owner.handler.obtainMessage(16).sendToTarget();
			}
		}
	}
	
	/**
	 * Runs the animation steps on the main thread: each message 16 from the animation timer moves
	 * the secondary progress on by the animator's step while the animation is running.
	 */
	static class ProgressHandler extends Handler {
		private final ProgressAnimator animator;
		private final CircleProgress view;

		ProgressHandler(ProgressAnimator animator, CircleProgress view) {
			this.animator = animator;
			this.view = view;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 16 && animator.running) {
				// The step wraps modulo max+1. With max 100 and step 50, the secondary progress
				// goes 0, 50, 100, 49, 99, 48 and so on.
				view.setSecondaryProgress((view.secondaryProgress + animator.animationStep) % (view.max + 1));
			}
		}
	}
	
	class ProgressPaints {
		
		public RectF bounds;
		
		public Paint primaryPaint;
		public Paint secondaryPaint;
		public Paint trackPaint;
		
		public boolean solid;
		
		public int inset;
		public int strokeWidth;
		public int color;
		
		/**
		 * Canvas angles run clockwise from 3 o'clock, so -90 starts the arcs at 12 o'clock.
		 */
		public int startAngle;
		
		public ProgressPaints() {
			
			this.bounds = new RectF();
			
			this.solid = true;
			
			this.inset = 0;
			this.strokeWidth = 0;
			this.color = 0xFFFFFFFF;
			
			this.startAngle = -90;
			
			this.primaryPaint = new Paint();
			this.primaryPaint.setAntiAlias(true);
			this.primaryPaint.setStyle(Style.FILL);
			this.primaryPaint.setStrokeWidth(this.strokeWidth);
			this.primaryPaint.setColor(this.color);
			
			this.secondaryPaint = new Paint();
			this.secondaryPaint.setAntiAlias(true);
			this.secondaryPaint.setStyle(Style.FILL);
			this.secondaryPaint.setStrokeWidth(this.strokeWidth);
			this.secondaryPaint.setColor(this.color);
			
			this.trackPaint = new Paint();
			this.trackPaint.setAntiAlias(true);
			this.trackPaint.setStyle(Style.FILL);
			this.trackPaint.setStrokeWidth(this.strokeWidth);
			this.trackPaint.setColor(Color.DKGRAY);
		}
		
		public void setStrokeWidth(int value) {
			
			this.strokeWidth = value;
			this.primaryPaint.setStrokeWidth(value);
			this.secondaryPaint.setStrokeWidth(value);
			this.trackPaint.setStrokeWidth(value);
			
		}
		
		/**
		 * The track paint keeps its dark grey. Only the primary paint takes the colour as given,
		 * so 0xFF3366CC gives a secondary paint of 0x663366CC.
		 */
		public void setColor(int value) {
			
			this.primaryPaint.setColor(value);
			
			// secondary paint: same RGB with alpha 0x66
			this.secondaryPaint.setColor(value & 0x00FFFFFF | 0x66000000);
		}
		
		public void setSolid(boolean flag) {
			this.solid = flag;
			
			if(flag) {
				this.primaryPaint.setStyle(Style.FILL);
				this.secondaryPaint.setStyle(Style.FILL);
				this.trackPaint.setStyle(Style.FILL);
			}
			else {
				this.primaryPaint.setStyle(Style.STROKE);
				this.secondaryPaint.setStyle(Style.STROKE);
				this.trackPaint.setStyle(Style.STROKE);
			}
		}
		
		/**
		 * A nonzero inset is used on all four sides and the padding is ignored. Otherwise the
		 * padding is used. Both cases pull in half a stroke so the ring stays inside the view:
		 * width 200, inset 10 and stroke 10 give a left of 15 and a right of 185.
		 */
		public void setBounds(int width, int height) {
			
			if(this.inset != 0) {
				this.bounds.set(
						this.inset + this.strokeWidth / 2, 
						this.inset + this.strokeWidth / 2,
						width - this.inset - this.strokeWidth / 2, 
						height - this.inset - this.strokeWidth / 2);
			}
			else {
				
				int paddingLeft = CircleProgress.this.getPaddingLeft();
				int paddingRight = CircleProgress.this.getPaddingRight();
				int paddingTop = CircleProgress.this.getPaddingTop();
				int paddingBottom = CircleProgress.this.getPaddingBottom();
				
				// enclosing the whole object (shape) in a canvas
				// so that its easy to draw the shape to full canvas width
				this.bounds.set(
						paddingLeft + this.strokeWidth / 2, 
						paddingTop + this.strokeWidth / 2,
						width - paddingRight - this.strokeWidth / 2, 
						height - paddingBottom - this.strokeWidth / 2);
			}
		}
	}
}

/*
 * Hosts draggable text tags on a RelativeLayout. addTag inflates a tag from R.layout.tag_view,
 * adds its tag_layout child and positions it, and a TagTouchListener turns finger drags into
 * moveTag calls. moveTag adds an offset to the tag's current position and clamps it inside the
 * container. When the tag hits the left or right edge, moveTag also spins the label with
 * FlipAnimation and swaps its background. tagText, tagLayout and edgeState describe only the most
 * recently added tag, and addTag must run before setTagText.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public class TagImageView extends RelativeLayout {
	private Context context;
	/**
	 * Side of the last edge flip: 1 after the left edge, 0 after the right edge or a new addTag.
	 * moveTag drops a move that reaches the left edge while this is 1, or the right edge while it
	 * is 0, including the move's vertical part.
	 */
	private int edgeState;
	private TextView tagText;
	private RelativeLayout tagLayout;
	/**
	 * Cleared after the first non-empty setTagText, so only that call scatters the tag to a random
	 * spot.
	 */
	private boolean needsRandomPosition = true;

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);

	}

	public TagImageView(Context context) {
		super(context);
		this.context = context;
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 添加需要加标签的IMG
	 * 
	 * @param text
	 * @param x
	 * @param y
	 */
	public void addTag(String text, int x, int y) {
		// A fresh tag starts in the right-edge state, so a move that reaches the right edge is
		// dropped without a flip.
		edgeState = 0;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tag_view, null);
		tagText = (TextView) view.findViewById(R.id.tag_text);
		tagLayout = (RelativeLayout) view.findViewById(R.id.tag_layout);
		// Empty text hides the label with INVISIBLE, which keeps its space; other text first makes
		// a GONE label visible.
		if (text.equals("")) {
			if (tagText.getVisibility() == View.VISIBLE) {
				tagText.setVisibility(View.INVISIBLE);
			}
		} else {
			if (tagText.getVisibility() == View.GONE) {
				tagText.setVisibility(View.VISIBLE);
			}
			tagText.setText(text);
		}
		tagLayout.setOnTouchListener(new TagTouchListener(this));
		addView(tagLayout);
		moveTag(tagLayout, x, y);
	}

	/**
	 * 添加设置属性
	 * 
	 * @param text
	 */
	public void setTagText(String text) {
		// tagText is only set by addTag, so calling this first throws a NullPointerException.
		if (text.equals("")) {
			tagText.setVisibility(View.GONE);
		} else {
			tagText.setVisibility(View.VISIBLE);
			tagText.setText(text);
			if (needsRandomPosition) {
				int x = (int) (Math.random() * 400);
				int y = (int) (Math.random() * 300);
				moveTag(tagLayout, x, y);
				needsRandomPosition = false;
			}
		}
	}

	/**
	 * 改变位置
	 * 
	 * @param view
	 * @param xOffset
	 * @param yOffset
	 */
	private void moveTag(View view, int xOffset, int yOffset) {
		int containerWidth = getWidth();
		int containerHeight = getHeight();
		int left = view.getLeft() + xOffset;
		int top = view.getTop() + yOffset;

		// 创建翻转动画
		final FlipAnimation flipAnimation = new FlipAnimation();

		try {
			if (left < 0) {
				if (edgeState == 1) {
					return;
				}
				left = 0;
				flipAnimation.setDuration(500);
				// The pivot is the label's measured centre, so the flip spins it in place instead
				// of around its top-left corner.
				flipAnimation.setPivot(tagText.getMeasuredWidth() / 2,
						tagText.getMeasuredHeight() / 2);
				tagText.startAnimation(flipAnimation);
				edgeState = 1;

				tagText.setBackgroundResource(R.drawable.tagyou);
			} // 右边缘的处理
			else if (view.getWidth() + left >= containerWidth) {
				if (edgeState == 0) {
					return;
				}
				left = containerWidth - view.getWidth();
				flipAnimation.setDuration(500);
				flipAnimation.setPivot(tagText.getMeasuredWidth() / 2,
						tagText.getMeasuredHeight() / 2);
				tagText.startAnimation(flipAnimation);
				edgeState = 0;

				tagText.setBackgroundResource(R.drawable.tagzuo);
			}

			// 上下边缘的处理
			if (top < 0) {
				top = 0;
			} else if (view.getHeight() + top >= containerHeight) {
				top = containerHeight - view.getHeight();
			}

			view.layout(left, top, left + view.getWidth(),
					top + view.getHeight());

			// 修改对应的LayoutParam，保持移动后的位置
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			view.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class FlipAnimation extends Animation {
		private float pivotX = 0.0f;
		private float pivotY = 0.0f;

		public void setPivot(float pivotX, float pivotY) {
			this.pivotX = pivotX;
			this.pivotY = pivotY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.save();
			// interpolatedTime runs from 0 to 1, so over the 500 ms the label makes one full turn
			// about the Y axis and ends unrotated.
			camera.rotateY(360 * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			// Shifting the pivot to the origin before the camera rotation and back after it
			// centres the turn on the pivot.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}
	}

	/** A tag follows the finger that drags it. */
	static class TagTouchListener implements View.OnTouchListener {
		private final TagImageView view;
		/**
		 * Raw screen position of the previous event. It is updated on every event, so ACTION_DOWN
		 * sets the start point for the first move.
		 */
		private int lastX;
		private int lastY;

		TagTouchListener(TagImageView view) {
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
				view.moveTag(v, x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			// Returning true consumes the down event, which is what lets this view receive the
			// following move events.
			return true;
		}
	}
}

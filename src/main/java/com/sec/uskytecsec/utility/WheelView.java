/*
 * Draws a vertical wheel of adapter items and lets the user drag to change the selection.
 * currentItem is the selected index, and drag distance builds up in scrollOffset. scrollItems
 * turns each full row height of that distance into one step through setCurrentItem, and release
 * snaps to the nearest item. setCurrentItem is where the touch code changes the index and where
 * change listeners fire. onDraw paints rows around currentItem shifted by scrollOffset, and with
 * cyclic set, indexes wrap around both ends.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.uskytecsec.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，选中项显示在中间的选中框里，后面跟着单位（setLabel）。
 * <p>
 * 选中项改变时通知{@link OnWheelChangedListener}；开始和结束拖动时通知{@link OnWheelScrollListener}。
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}

	private static final int DEFAULT_TEXT_SIZE = 24;
	private static final int COLOR_CENTER = Color.BLACK;
	private static final int COLOR_OTHER = Color.GRAY;

	private NumericWheelAdapter adapter;
	private int currentItem;
	/**
	 * Rows the measured height is sized for; onDraw paints one extra row on each side so rows
	 * sliding in during a drag show.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private int textSize = DEFAULT_TEXT_SIZE;
	/**
	 * Added to twice the text size to give the row height; see getItemHeight.
	 */
	private int itemOffset;
	private Drawable centerDrawable;
	private final Rect centerInsets = new Rect();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** 拖动中尚未换项的位移（像素） */
	private float scrollOffset;
	private float lastTouchY;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// A shorter adapter pulls the selection back to its last item, or 0 when empty, without
		// notifying change listeners.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// An empty or missing adapter leaves the selection untouched.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				// Double modulo keeps the result non-negative: with count 10, -1 gives ((-1 % 10)
				// + 10) % 10 = 9.
				index = ((index % count) + count) % count;
			} else {
				// Non-cyclic out-of-range indexes clamp to the nearest end, so 12 with count 10
				// becomes 9.
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		// Listeners fire only on a real change and receive both the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 第 index 项的文字。
	 */
	public String getTextItem(int index) {
		return adapter == null ? null : adapter.getItem(index);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * 文字大小（像素）。
	 */
	public void setTextSize(int size) {
		textSize = size;
		requestLayout();
		invalidate();
	}

	/**
	 * 调整行高（像素）：行高为文字大小的两倍加上 offset，负数让各项排得更紧。
	 */
	public void setItemOffset(int offset) {
		itemOffset = offset;
		requestLayout();
		invalidate();
	}

	/**
	 * 中间选中框的图片。
	 */
	public void setDrawable(int resId) {
		centerDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 选中框在中间一行里向内缩进的距离（像素）。
	 */
	public void setCenterLocal(int left, int top, int right, int bottom) {
		centerInsets.set(left, top, right, bottom);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// A floor of 1 keeps the row height positive when a negative offset exceeds twice the text
		// size. A zero height would make the while loops in scrollItems never end. For example,
		// textSize 24 with offset -8 gives 40.
		return Math.max(1, textSize * 2 + itemOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows plus padding, e.g. 5 rows of 48 px with no padding is 240;
		// resolveSize lets the parent's spec cap or override it.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		// The paint size is set here because measureText depends on it and onDraw may not have run
		// yet.
		paint.setTextSize(textSize);
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		float labelWidth = label == null ? 0 : paint.measureText(label);
		// Width uses the width of "0" as the unit and allows two units beyond the longest item,
		// plus the label width and padding.
		int desiredWidth = (int) (paint.measureText("0") * (maxLength + 2) + labelWidth) + getPaddingLeft()
				+ getPaddingRight();
		int width = resolveSize(desiredWidth, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		// The selected row is centred vertically; every other row sits a whole number of row
		// heights above or below it.
		int centerTop = (getHeight() - itemHeight) / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(centerInsets.left, centerTop + centerInsets.top,
					getWidth() - centerInsets.right, centerTop + itemHeight - centerInsets.bottom);
			centerDrawable.draw(canvas);
		}
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float centerX = getWidth() / 2f;
		// One row beyond half the visible count is drawn on each side, e.g. 5 visible gives rows
		// -3 to 3, so the edges stay filled while the wheel is offset.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float rowTop = centerTop + i * itemHeight + scrollOffset;
			// Ascent is negative, so subtracting ascent and descent adds the glyph height; halving
			// that with the row height centres the text in its row.
			float baseline = rowTop + (itemHeight - paint.ascent() - paint.descent()) / 2f;
			paint.setColor(i == 0 ? COLOR_CENTER : COLOR_OTHER);
			canvas.drawText(text, centerX, baseline, paint);
			if (i == 0 && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				// The label starts a quarter of the text size past the right edge of the centred
				// item; the alignment is restored for the remaining rows.
				canvas.drawText(label, centerX + paint.measureText(text) / 2f + textSize / 4f, baseline, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// The flag keeps a second "started" callback from firing when a down arrives before
			// the previous gesture finished.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement since the last event is added so the rows follow the finger; downward
			// movement is positive.
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			scrollItems();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项上
			int itemHeight = getItemHeight();
			// More than half a row left over moves one more item. With a 48 px row, an offset of
			// 30 goes to the previous item (positive means dragged down), while an offset of 20
			// stays put.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
			}
			// Reset even when no item changes, so the wheel snaps back to the centred row.
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 拖过一整行时换到上一项或下一项；非循环时到头后不再移动。
	 */
	private void scrollItems() {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		// Dragging down a whole row selects the previous item. At item 0 without cyclic, the
		// remaining drag is dropped, so the wheel stops at the end.
		while (scrollOffset >= itemHeight) {
			if (!cyclic && currentItem == 0) {
				scrollOffset = 0;
				return;
			}
			scrollOffset -= itemHeight;
			// Wraps from 0 to the last item; this is only reached when cyclic, since the check
			// above returns otherwise.
			setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
		}
		// Dragging up steps forward the same way, wrapping from the last item to 0.
		while (scrollOffset <= -itemHeight) {
			if (!cyclic && currentItem == count - 1) {
				scrollOffset = 0;
				return;
			}
			scrollOffset += itemHeight;
			setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
		}
	}
}

/*
 * Lays text buttons on a rounded dark track inside a focusable PopupWindow. addPopuItem appends
 * one button per item and fixes its position. show measures the track and places it centred on the
 * anchor, above it or else below. A click reports the item's position and action id, then closes
 * the window unless the item is sticky. Every close, whether by click, outside touch or dismiss,
 * reaches the listener set with setOnDismissListener.
 */
package com.sec.uskytecsec.view.popujar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-action popup shown above (or, without room, below) a view, with one button per
 * PopuItem, built in code.
 */
public class PopuJar {

	/** Orientation value that stacks the items; any other value lines them up in a row. */
	private static final int VERTICAL = 1;

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private final List<PopuItem> mItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private final int mPadding;

	public PopuJar(Context context, int orientation) {
		mContext = context;
		mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		// Half the padding, so with 10 dp at density 2.0 (20 px) the corners get a 10 px radius.
		bg.setCornerRadius(mPadding / 2);
		mTrack.setBackground(bg);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
		// PopupWindow closes on an outside touch or the back key only when it has a background
		// drawable, so an empty one is set.
		mWindow.setBackgroundDrawable(new GradientDrawable());
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	public void addPopuItem(final PopuItem item) {
		// Taken before the add, so the first item gets 0; the same index works with getPopuItem.
		final int pos = mItems.size();
		mItems.add(item);
		TextView button = new TextView(mContext);
		button.setText(item.getTitle());
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setPadding(mPadding * 2, mPadding, mPadding * 2, mPadding);
		if (item.getIcon() != null) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// The listener is read at click time, so it may be set before or after the
					// items are added.
					mItemClickListener.onItemClick(PopuJar.this, pos, item.getActionId());
				}
				if (!item.isSticky()) {
					dismiss();
				}
			}
		});
		mTrack.addView(button);
	}

	public PopuItem getPopuItem(int index) {
		// An index outside 0 to size - 1 throws IndexOutOfBoundsException.
		return mItems.get(index);
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The track is not laid out before it is shown, so an unspecified measure gives its
		// natural size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mTrack.measure(spec, spec);
		int width = mTrack.getMeasuredWidth();
		int height = mTrack.getMeasuredHeight();
		// Centres the track on the anchor: anchor at x 100 and 80 wide, track 200 wide, gives 100
		// + (80 - 200) / 2 = 40.
		int x = location[0] + (anchor.getWidth() - width) / 2;
		if (x < 0) {
			x = 0;
		}
		// Anchor top at 50 and track 120 high gives -70, so the branch below moves the track under
		// the anchor.
		int y = location[1] - height;
		if (y < 0) {
			// no room above: show below the view.
			y = location[1] + anchor.getHeight();
		}
		// With NO_GRAVITY, x and y are screen coordinates of the window's top-left corner.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public interface OnPopuItemClickListener {
		public abstract void onItemClick(PopuJar source, int pos, int actionId);
	}

	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}

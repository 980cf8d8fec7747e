/*
 * Arranges children left to right in rows, starting a new row when the next child's width plus its
 * horizontal margins would pass the available width. onMeasure walks the children once to size the
 * layout to its widest row and the sum of its row heights. onLayout repeats the same split on the
 * final width, stores the rows in rows and lineHeights, then places each child at the top of its
 * row. Both passes read margins through MarginLayoutParams, which the two generate methods supply.
 */
package com.sec.uskytecsec.core.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子View按行排列，一行放不下时自动换行
 */
public class FlowLayout extends ViewGroup {

	// 保存每一行的布局
	private List<List<View>> rows = new ArrayList<List<View>>();

	// 保存每一行的高度
	private List<Integer> lineHeights = new ArrayList<Integer>();

	public FlowLayout(Context context) {
        this(context, null);
    }
    
    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	/**
	 * 测量子view并设置自身的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Worked example with sizeWidth 300 and child widths 120, 150, 100 (margins included): 120
		// and 270 fit, 370 does not, so the third child opens row two. width then ends at max(270,
		// 100) = 270, and height is the sum of each row's tallest child.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		/**
		 * 一行中子视图的宽度，因为同一行中只有水平方向，所以可以对宽度进行累加
		 */
		int lineWidth = 0;

		/**
		 * 一行中子视图的高度，同一行的子视图可能高度不一致， 所以取该行中高度最高的一个作为该行的高度
		 */
		int lineHeight = 0;

		/**
		 * 父视图的高度或宽度
		 */
		int width = 0;
		int height = 0;

		/**
		 * 遍历所有的子view，为每个子View设置宽度和高度
		 */
		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);

			/**
			 * 测量子view,目的是获取到子view的高度和宽度
			 */
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			// The cast relies on the child's params being MarginLayoutParams, which the two
			// generate methods below create.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

			/**
			 * 获取该子view的宽度
			 */
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;

			/**
			 * 获取该子view的高度
			 */
			int childHeight = child.getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;

			/**
			 * 如果一行中放不下该view的宽度
			 */
			if (lineWidth + childWidth > sizeWidth) {
				/**
				 * 父视图的宽度就是width、height和前面的子view的最大的那个
				 */
				width = Math.max(width, lineWidth);
				height += lineHeight;
				// 换行，新的一行从该子view开始
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else // 如果在一行中能放下该子view
			{
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			/**
			 * 如果到了最后一个子view了就要把父view的宽度和高度进行计算了
			 */
			if (i == cCount - 1) {
				// The last row is never closed by the wrap branch, so it is added here; with no
				// children the loop never runs and both sizes stay 0.
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}
		/**
		 * 设置父view的宽和高
		 */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces the size set by super.onMeasure: an EXACTLY spec keeps its given size,
		// while AT_MOST and UNSPECIFIED take the content size from the loop, so with wrap_content
		// the layout is as wide as its widest row.
		setMeasuredDimension(
				(modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
				(modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Rows are rebuilt on every layout pass, so the lists hold only the current split.
		rows.clear();
		lineHeights.clear();

		// Rows are split against the layout's own final width, not the measure spec.
		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;

		List<View> lineViews = new ArrayList<View>();

		int cCount = getChildCount();

		// 遍历所有的孩子
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 如果已经需要换行
			if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
				// 记录lineHeight
				lineHeights.add(lineHeight);

				// 记录lineViews
				rows.add(lineViews);

				// 记录当前行的Width、height
				lineWidth = 0;
				// lineWidth is reset to 0 and then increased below, so the child that opened the
				// row is counted once.
				lineHeight = childHeight + lp.topMargin + lp.bottomMargin;

				// 重置lineViews
				lineViews = new ArrayList<View>();
			}
			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
					+ lp.bottomMargin);
			lineViews.add(child);
		}
		
		// 处理最后一行
		lineHeights.add(lineHeight);
		// The row still being filled when the loop ends is stored here; with no children this adds
		// one empty row of height 0.
		rows.add(lineViews);

		// 设置子View的位置

		int left = 0;
		int top = 0;

		// 获得行数
		int lineNum = rows.size();

		for (int i = 0; i < lineNum; i++) {
			// 当前行的views和高度
			lineViews = rows.get(i);
			lineHeight = lineHeights.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				// GONE children are not placed and do not move left, though they were counted in
				// the row split above.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();

				// Each child sits inside its margins at the row's top; top moves down by the whole
				// row height, so shorter children leave space below them.
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				
				child.layout(lc, tc, rc, bc);

				left += child.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;
			}
			left = 0;
			top += lineHeight;
		}

	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Lets the layout_margin attributes on children in XML be read, which both measuring and
		// layout need.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Used for children added without params, so they also get MarginLayoutParams, with zero
		// margins.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

}

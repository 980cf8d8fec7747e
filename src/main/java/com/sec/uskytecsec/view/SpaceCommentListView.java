package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Comment list inside a row of the event space list: it takes the full height of all its
 * comments, so the outer list scrolls them with the row.
 */
public class SpaceCommentListView extends ListView {

	public SpaceCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

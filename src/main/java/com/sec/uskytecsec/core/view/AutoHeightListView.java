/*
 * ListView that measures to the total height of its rows instead of a bounded height. onMeasure
 * replaces the height spec with AT_MOST and a size of Integer.MAX_VALUE >> 2 (536870911 px).
 * ListView then adds row heights up to that limit, so every row is laid out and the list does not
 * scroll by itself.
 */
package com.sec.uskytecsec.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoHeightListView extends ListView {

    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * GridView that measures to the total height of its rows. onMeasure replaces the height spec with
 * AT_MOST and a size of Integer.MAX_VALUE >> 2 (536870911 px), so GridView sizes itself to hold
 * every row, and the grid does not scroll by itself.
 */
package com.sec.uskytecsec.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PubGridView extends GridView {

    
    public PubGridView(Context context) {
        super(context);
    }

    public PubGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public PubGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

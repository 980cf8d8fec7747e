package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CutImageView extends ImageView {
    private OnCutSizeListener sizeListener;

    /**
     * Reports the size measured for this view, for callers that lay out cropping around it.
     */
    public interface OnCutSizeListener {


        void onSizeMeasured(int width, int height);
    }


    public void setSizeListener(OnCutSizeListener listener) {
        this.sizeListener = listener;
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called on every measure pass, which may be several per layout, with the values super
        // just set.
        if (sizeListener != null) {
            sizeListener.onSizeMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }



}

/*
 * An ImageView that reports its measured width and height after each measure pass. It reports to
 * two separately registered listeners, and each one is called only if set. Both receive the same
 * values.
 */
package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CutImageView extends ImageView {
    private OnCutSizeListener sizeListener;

    public interface OnCutSizeListener {


        void onSizeMeasured(int width, int height);
    }


    public void setSizeListener(OnCutSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * The same report under the name the crop screens of com.prirotec.gallery use.
     */
    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.measureListener = listener;
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth and getMeasuredHeight hold this pass's result. A
        // layout can measure several times, so a listener may be called more than once with
        // changing sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sizeListener != null) {
            sizeListener.onSizeMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
        if (measureListener != null) {
            measureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }



}

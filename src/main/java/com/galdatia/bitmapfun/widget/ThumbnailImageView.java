/*
 * An ImageView that reports its measured size to an optional listener after each measure pass. Any
 * background set through setBackgroundDrawable is wrapped in PressedStateDrawable. That wrapper
 * darkens the image with a colour filter while pressed, fades it while disabled and restores it
 * otherwise.
 */
package com.galdatia.bitmapfun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThumbnailImageView extends ImageView {
    private OnThumbnailSizeListener sizeListener;

    public interface OnThumbnailSizeListener {


        void onSizeMeasured(int width, int height);
    }


    public void setSizeListener(OnThumbnailSizeListener listener) {
        this.sizeListener = listener;
    }

    public ThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sizeListener != null) {
            sizeListener.onSizeMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Every drawable passed here is wrapped, so the pressed and disabled effects follow the
        // view's state without the caller doing anything.
        super.setBackgroundDrawable(new PressedStateDrawable(background));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    protected class PressedStateDrawable extends LayerDrawable {
        /**
         * Multiplies each RGB channel by the grey's 0xCC/0xFF (about 80%) and adds 1, which
         * darkens the background while it is pressed.
         */
        protected ColorFilter pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);

        /**
         * 100 out of 255 gives about 39% opacity when the view is disabled.
         */
        protected int disabledAlpha = 100;

        public PressedStateDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            boolean enabled = false;
            boolean pressed = false;

            for (int state : stateSet) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }

            // mutate() gives this drawable its own state, so the filter and alpha do not spill
            // onto other drawables that share the same constant state.
            mutate();
            // Pressed only matters while enabled. A disabled view gets the faded alpha whether
            // pressed or not.
            if (enabled && pressed) {
                setColorFilter(pressedFilter);
                setAlpha(255);
            } else if (!enabled) {
                setColorFilter(null);
                setAlpha(disabledAlpha);
            } else {
                setColorFilter(null);
                setAlpha(255);
            }

            invalidateSelf();

            return super.onStateChange(stateSet);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the view pass its state changes down. Without it, onStateChange
            // would not be called.
            return true;
        }
    }


}

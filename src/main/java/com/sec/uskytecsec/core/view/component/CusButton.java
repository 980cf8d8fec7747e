/*
 * A Button that wraps every drawable passed to setBackgroundDrawable in a one-layer drawable that
 * tints itself by state: darkened while pressed, faded while disabled, and plain otherwise.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CusButton extends  Button{
    public CusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusButton(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundDrawable(Drawable d){
        super.setBackgroundDrawable(new StateFilterDrawable(d));
    }

    protected class StateFilterDrawable extends LayerDrawable {
        /**
         * LightingColorFilter multiplies each RGB channel by 0xcc / 0xff, about 0.8, and adds 1 to
         * blue; it is applied in the pressed state.
         */
        protected ColorFilter disabledFilter = new LightingColorFilter(0xffcccccc, 1);
        /**
         * Out of 255, so a disabled button draws at about 39 percent opacity.
         */
        protected int disabledAlpha = 100;

        public StateFilterDrawable(Drawable d) {
            super(new Drawable[] { d });
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;

            // enabled stays false unless state_enabled is listed, so a state set without it counts
            // as disabled.
            for (int state : states) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }

            // mutate keeps the filter and alpha from reaching other drawables that share this
            // one's state; alpha is reset to 255 first so the disabled fade does not stick after
            // re-enabling.
            mutate();
            setAlpha(255);
            if (enabled && pressed)
                setColorFilter(disabledFilter);
            else if (!enabled) {
                setColorFilter(null);
                setAlpha(disabledAlpha);
            } else{
                setColorFilter(null);
            }

            invalidateSelf();

            return super.onStateChange(states);
        }

        /**
         * Returning true makes the view pass its state changes to this drawable.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}

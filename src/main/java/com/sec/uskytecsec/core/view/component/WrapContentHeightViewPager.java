/*
 * ViewPager subclass that adds only the two standard constructors and overrides nothing, so it
 * measures and behaves exactly as ViewPager does.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A ViewPager whose finger paging can be switched off while code can still change pages; the
 * swipeEnabled flag, true by default, gates both touch hooks and is changed only through
 * setSwipeEnabled.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OptionsViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public OptionsViewPager(Context context) {
        super(context);
    }

    public OptionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is reported as handled so nothing below reacts, yet the pager
        // itself does not scroll.
        return swipeEnabled ? super.onTouchEvent(event) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false when disabled means the pager never takes over a gesture, so child pages
        // keep their own touches.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setOptionsAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void showPage(int page) {
        setCurrentItem(page);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}

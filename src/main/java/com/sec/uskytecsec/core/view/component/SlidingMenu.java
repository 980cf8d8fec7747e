/*
 * Horizontal scroll view that slides a menu in from the left beside a content pane, snapping fully
 * open or closed when a drag ends. Its first child must be a LinearLayout holding the menu at
 * index 0 and the content at index 1; measuring before the first changed layout sizes the menu to
 * the screen width minus menuWidth and the content to the full screen. Scroll position 0 shows the
 * menu and maxScroll shows only the content. Touch release, open and close keep the scroll, the
 * menuOpen flag and the visibility of the second child inside the content's first child in step,
 * while onScrollChanged scales and fades both panes.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.ScreenUtils;

public class SlidingMenu extends HorizontalScrollView {
    private ViewGroup menuView;
    private ViewGroup contentView;
    private ViewGroup contentChild;

    private int menuWidth;

    private int screenWidth;

    private int maxScroll;
    private int snapThreshold;
    private boolean menuOpen;
    private boolean laidOut;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ScreenUtils.getScreenWidth(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SlidingMenu, defStyle, 0);
        // Default margin of 50 dp converted to pixels, kept when the attribute is absent.
        menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                getResources().getDisplayMetrics());
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Only the attribute at styleable index 0 is read, as a dimension overriding that
            // default.
            switch (attr) {
                case 0:
                    menuWidth = a
                            .getDimensionPixelSize(
                                    attr,
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            50f, getResources().getDisplayMetrics()));
                    break;
            }
        }
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While sliding is disabled the scroll view never intercepts, so touches reach the
        // children.
        return slidingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child lookup and width setup repeat only until the first changed layout sets laidOut.
        if (!laidOut) {
            LinearLayout container = (LinearLayout) getChildAt(0);
            this.menuView = (ViewGroup) container.getChildAt(0);
            this.contentView = (ViewGroup) container.getChildAt(1);
            this.contentChild = (ViewGroup) contentView.getChildAt(0);
            // Example: on a 1080 px screen with menuWidth 150 px, maxScroll is 930 and
            // snapThreshold 465.
            this.maxScroll = screenWidth - menuWidth;
            this.snapThreshold = maxScroll / 2;
            this.menuView.getLayoutParams().width = maxScroll;
            contentView.getLayoutParams().width = screenWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each changed layout scrolls to the position matching menuOpen; laidOut then stops
        // onMeasure from recomputing widths.
        if (changed) {
            // Without this the view would start at scroll 0, showing the menu, whatever menuOpen
            // says.
            this.scrollTo(menuOpen ? 0 : maxScroll, 0);
            this.laidOut = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (slidingEnabled) {
                    // Released past half the slide the menu closes, otherwise it opens; with a
                    // threshold of 465, a scroll of 500 closes and 400 opens.
                    if (getScrollX() > snapThreshold) {
                        smoothScrollTo(maxScroll, 0);
                        menuOpen = false;
                        contentChild.getChildAt(1).setVisibility(View.GONE);
                    } else {
                        smoothScrollTo(0, 0);
                        menuOpen = true;
                        contentChild.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                // With sliding disabled the release is not consumed.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Disabled sliding refuses move events, so dragging cannot scroll the view.
                if (!slidingEnabled) {
                    return false;
                }
        }

        return super.onTouchEvent(ev);
    }

    public void open() {
        // The guard makes repeated calls no-ops; unlike toggle, open and close ignore
        // slidingEnabled.
        if (!menuOpen) {
            smoothScrollTo(0, 0);
            menuOpen = true;
            contentChild.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        if (menuOpen) {
            smoothScrollTo(maxScroll, 0);
            menuOpen = false;
            contentChild.getChildAt(1).setVisibility(View.GONE);
        }
    }

    public void toggle() {
        if (slidingEnabled) {
            if (menuOpen) {
                close();
            } else {
                open();
            }
        }
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /**
     * The same as close, setSlidingEnabled and isSlidingEnabled, under the names the home
     * screen calls.
     */
    public void closeMenu() {
        close();
    }

    public void setMenuEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public boolean isMenuEnabled() {
        return isSlidingEnabled();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (slidingEnabled) {
            super.onScrollChanged(l, t, oldl, oldt);
            // rate runs from 0 with the menu open to 1 when closed. At rate 0.5 the menu is scaled
            // to 0.85, drawn at 0.8 alpha and shifted right by 0.35 of maxScroll, while the
            // content is scaled to 0.9.
            float rate = l * 1.0f / maxScroll;
            float leftScale = 1 - .3f * rate;

            float rightScale = 0.8f + .2f * rate;

            ViewHelper.setScaleX(menuView, leftScale);
            ViewHelper.setScaleY(menuView, leftScale);
            ViewHelper.setAlpha(menuView, 0.6f + 0.4f * (1 - rate));
            ViewHelper.setTranslationX(menuView, rate * maxScroll * 0.7f);
            // The content scales around its left edge at mid height, so it shrinks toward the menu
            // side.
            ViewHelper.setPivotX(contentView, 0);
            ViewHelper.setPivotY(contentView, contentView.getHeight() / 2);
            ViewHelper.setScaleX(contentView, rightScale);
            ViewHelper.setScaleY(contentView, rightScale);
        }
    }

}

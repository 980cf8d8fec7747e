/*
 * Shows a list of page views as an endless banner, with a row of dots that marks the current page,
 * and can turn the page on its own every two seconds. setPages must run first: it builds one dot
 * per page, attaches an adapter that reports Integer.MAX_VALUE positions and folds each one onto a
 * page by modulo, and registers the listener that moves the focused dot. The page listener and the
 * main-thread handler share scrollPosition, so a manual swipe sets where the next automatic turn
 * starts. Touches inside the given sliding menu ask parent views not to intercept them.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PubViewPager extends RelativeLayout {
    /**
     * Package-private so MessageHandler can call setCurrentItem on it.
     */
    WrapContentHeightViewPager viewPager;
    private LinearLayout dotLayout;
    private List<View> dotViews;
    private Context context;
    private List<View> pageViews;
    private ScheduledExecutorService autoScrollExecutor;
    /**
     * Guards startAutoScroll against making a second executor, and stopAutoScroll against shutting
     * one down that was never made.
     */
    private boolean autoScrolling = false;
    /**
     * Built on the main looper so that setCurrentItem runs on the UI thread, even though the ticks
     * come from the executor's thread.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * 滑动面板
     */
    private SlidingMenu slidingMenu;

    private boolean isPaused = false;

    private ViewPagerAdapter adapter;

    /**
     * The raw pager position selected last, kept so its dot can be reset when another page is
     * selected.
     */
    private int currentPage = 0;
    /**
     * The raw position that auto-scroll advances from. It is package-private for MessageHandler.
     */
    int scrollPosition = 0;

    public PubViewPager(Context context) {

        super(context);
        // Inflates with attach set to true, so that vp and dot_layout become children and
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.pubviewpager, this, true);
        this.context = context;
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp);
        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
    }

    public PubViewPager(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pubviewpager, this, true);
        this.context = context;
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp);
        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
    }

    public PubViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pubviewpager, this, true);
        this.context = context;
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp);
        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);

    }

    /**
     * Needs a non-empty list, since dotViews.get(0) below would throw on an empty one. Both
     * counters go back to zero because the new adapter starts at position 0 with dot 0 focused.
     */
    public void setPages(List<View> pageViews, boolean showDot, SlidingMenu slidingMenu) {
        this.adapter = new ViewPagerAdapter();
        this.slidingMenu = slidingMenu;
        this.pageViews = pageViews;

        dotLayout.setVisibility(showDot ? View.VISIBLE : View.GONE);
        this.dotViews = new ArrayList<View>();
        // Each dot is 20 by 20 pixels with 5 pixels on its left and right. All dots share this one
        // params object.
        android.view.ViewGroup.MarginLayoutParams marginParams = new MarginLayoutParams(20, 20);
        marginParams.setMargins(5, 0, 5, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginParams);
        // Clears the earlier dots so that repeated calls do not stack them.
        dotLayout.removeAllViews();
        scrollPosition = 0;
        currentPage = 0;
        for (int i = 0; i < pageViews.size(); i++) {
            View view = new View(context);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.dot_normal_img);
            dotLayout.addView(view);
            dotViews.add(view);
        }
        setDotBackground(0, R.drawable.dot_focused_img);
        setPagerAdapter();
        setPageChangeListener();
    }

    public void setPagerAdapter() {
        viewPager.setAdapter(new ViewPagerAdapter());
    }

    public void setPageChangeListener() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Takes a dot index from 0 to size minus 1, not a raw pager position, so callers fold with
     * modulo first.
     */
    public void setDotBackground(int position, int resId) {

        this.dotViews.get(position).setBackgroundResource(resId);
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            // A new executor is made on each start because a shut-down one cannot take tasks
            // again. The first tick comes after 2 seconds, then one every 2 seconds.
            autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
            autoScrollExecutor.scheduleAtFixedRate(new AutoScrollTask(), 2, 2, TimeUnit.SECONDS);
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            // Stops further ticks. A message already sent to the handler is still handled.
            autoScrollExecutor.shutdown();
            autoScrolling = false;
        }
    }

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // Sends one message per tick. The handler counts up by one on the main thread.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no sliding menu given, touch interception is left at its default.
        if (slidingMenu != null) {
            if (isTouchInSlidingMenu(ev)) {
                requestDisallowInterceptTouchEvent(true);
            } else {
                requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Uses raw event coordinates rather than ones local to this view, so they can be compared with
     * the menu's global visible rectangle.
     */
    private boolean isTouchInSlidingMenu(MotionEvent ev) {
        Rect sliderMenu = new Rect();
        slidingMenu.getGlobalVisibleRect(sliderMenu);
        int currentX = (int) ev.getRawX();
        int currentY = (int) ev.getRawY();
        if (sliderMenu.contains(currentX, currentY)) {
            return true;
        }
        return false;
    }

    public class ViewPagerAdapter extends PagerAdapter {

        ViewGroup currentParent;
        View currentView;
        /**
         * Records the raw position that last added each page view. Many positions share one view,
         * so the pager may destroy an old position after that view was re-added for a new one. For
         * example, with 2 pages, view A is added for position 2 and its owner becomes 2;
         * destroying position 0 afterwards leaves A in place.
         */
        private final Map<View, Integer> viewPositions = new HashMap<View, Integer>();

        @Override
        public int getCount() {

            // Reports a huge count so that forward swiping effectively never reaches an end; the
            // real page comes from the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Integer owner = viewPositions.get(view);
            if (owner == null || owner.intValue() == position) {
                container.removeView(view);
                viewPositions.remove(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position modulo page count, as the dots use it. With one page the index is shifted by
            // one, which still folds onto that page.
            if (PubViewPager.this.pageViews.size() > 1) {
                currentView = PubViewPager.this.pageViews.get(position % PubViewPager.this.pageViews.size());
            } else {
                currentView = PubViewPager.this.pageViews.get((position + 1) % PubViewPager.this.pageViews.size());
            }
            // The view may still sit in the container for another position. It is detached first
            // because addView throws IllegalStateException for a view that already has a parent.
            currentParent = ((ViewGroup) currentView.getParent());
            if (currentParent != null) {
                currentParent.removeView(currentView);
            }
            container.addView(currentView);
            viewPositions.put(currentView, position);
            return currentView;
        }

    }

    /**
     * 监听页面变化的监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so that auto-scroll continues from the page the user swiped to.
            PubViewPager.this.scrollPosition = position;
            // For example, with 3 pages, a previous page of 4 resets dot 1, and a new position of
            // 5 focuses dot 2.
            PubViewPager.this.dotViews.get(PubViewPager.this.currentPage % PubViewPager.this.pageViews.size())
                    .setBackgroundResource(R.drawable.dot_normal_img);
            PubViewPager.this.dotViews.get(position % PubViewPager.this.pageViews.size())
                    .setBackgroundResource(R.drawable.dot_focused_img);
            PubViewPager.this.currentPage = position;
        }
    }

    /**
     * On the main thread: counts the position up by one per AutoScrollTask tick and turns the pager to it.
     */
    static class MessageHandler extends Handler {
        private final PubViewPager pager;

        MessageHandler(PubViewPager pager) {
            super(android.os.Looper.getMainLooper());
            this.pager = pager;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            pager.scrollPosition += 1;
            pager.viewPager.setCurrentItem(pager.scrollPosition);
        }
    }

}

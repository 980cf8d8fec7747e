/*
 * Inflates a layout holding a ViewPager, a row for tab buttons and a row for indicator lines, and
 * ties them together. setupTabs adds one BottomButton and one line view per page, highlights index
 * 0, then installs an adapter that serves the given views directly and a listener that recolors
 * the newly selected page's tab and line. previousPage remembers which tab and line to reset on
 * the next selection, and a registered PageSelectedListener hears of each change after the
 * recoloring.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;

import java.util.ArrayList;
import java.util.List;

public class TViewPager extends RelativeLayout {

    private List<View> pages;
    private List<BottomButton> tabButtons;
    private List<String> tabTitles;
    private List<View> tabLineViews;

    private Context context;

    private ViewPager viewPager;
    private LinearLayout tabLayout;

    private int tabWidth;

    private int previousPage = 0;
    private int currentPage = 0;

    private LinearLayout tabLineLayout;

    public TViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.tviewpager, this, true);

        this.context = context;

        viewPager = (ViewPager) findViewById(R.id.t_vp);
        tabLayout = (LinearLayout) findViewById(R.id.t_tabLayout);
        tabLineLayout = (LinearLayout) findViewById(R.id.t_tabLine);

    }

    public TViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tviewpager, this, true);

        this.context = context;

        viewPager = (ViewPager) findViewById(R.id.t_vp);
        tabLayout = (LinearLayout) findViewById(R.id.t_tabLayout);
        tabLineLayout = (LinearLayout) findViewById(R.id.t_tabLine);

    }

    public TViewPager(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tviewpager, this, true);

        this.context = context;

        viewPager = (ViewPager) findViewById(R.id.t_vp);
        tabLayout = (LinearLayout) findViewById(R.id.t_tabLayout);
        tabLineLayout = (LinearLayout) findViewById(R.id.t_tabLine);

    }

    public void setupTabs(List<View> views, List<String> titles, int width) {

        // The lists are kept by reference; the adapter and the page listener read them later.
        this.pages = views;
        this.tabWidth = width;
        this.tabTitles = titles;
        viewPager.setOnPageChangeListener(null);
        tabButtons = new ArrayList<BottomButton>();

        tabLayout.setVisibility(View.VISIBLE);
        // At least one page is needed, since the first tab and line are highlighted by index 0
        // afterwards, and titles must hold an entry for every page.
        for (int i = 0; i < pages.size(); i++) {
            BottomButton btn = new BottomButton(getContext(), null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            btn.setLayoutParams(params);
            btn.setBottomText(tabTitles.get(i));
            btn.setBottomTextColor(Color.BLACK);
            // Each tab's listener captures its page index, which a click passes to setCurrentItem.
            btn.setButtonClickListener(new TabClickListener(i));
            tabButtons.add(btn);
            tabLayout.addView(btn);
        }

        // default selected
        tabButtons.get(0).setBottomTextColor(Color.parseColor("#3dce7a"));

        // tab line
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(tabWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabLineLayout.setVisibility(View.VISIBLE);
        tabLineViews = new ArrayList<View>();
        for (int i = 0; i < pages.size(); i++) {
            final View tabLine = new View(context);
            // All line views share this one LayoutParams object, each tabWidth wide.
            tabLine.setLayoutParams(lineParams);
            tabLine.setBackgroundColor(Color.WHITE);
            tabLineLayout.addView(tabLine);
            tabLineViews.add(tabLine);
        }

        tabLineViews.get(0).setBackgroundColor(Color.parseColor("#3dce7a"));

        // The page listener is attached last, after the adapter, so selection changes before then
        // recolor nothing.
        setPagerAdapter();
        setPageChangeListener();
    }

    /**
     * The same as setupTabs and getCurrentPage, under the names the screens call.
     */
    public void setPages(List<View> views, List<String> titles, int width) {
        setupTabs(views, titles, width);
    }

    public int getCurrentIndex() {
        return getCurrentPage();
    }

    public void setPagerAdapter() {
        viewPager.setAdapter(new ViewListAdapter());
    }

    public void setPageChangeListener() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public int getCurrentPage() {
        // Reads the pager's own current item, falling back to -1 when the pager was not found at
        // inflation.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the new tab and line, then resets the previous ones and records the
            // position; moving from page 0 to 2 colors tab 2 and its line green, turns tab 0 black
            // and its line transparent.
            currentPage = position;
            (tabButtons.get(position)).setBottomTextColor(Color.parseColor("#3dce7a"));
            (tabButtons.get(previousPage)).setBottomTextColor(Color.BLACK);

            tabLineViews.get(position).setBackgroundColor(Color.parseColor("#3dce7a"));
            tabLineViews.get(previousPage).setBackgroundColor(Color.TRANSPARENT);
            previousPage = position;

            // The external listener is told after the tab colors change.
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(position);
            }
        }

    }

    private final class TabClickListener implements OnClickListener {

        private int index;

        public TabClickListener(int position) {
            index = position;
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Serves the caller's views as the page objects themselves, so isViewFromObject compares by
     * identity and a page view must have no other parent when instantiateItem adds it.
     */
    public class ViewListAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2) {
            // Removing the page view lets the pager add the same view again when the page returns.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    private PageSelectedListener pageSelectedListener;

    public void setOnPageSelectedListener(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public interface PageSelectedListener {
        public void onPageSelected(int position);
    }

}

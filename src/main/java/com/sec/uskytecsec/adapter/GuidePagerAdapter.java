/*
 * Hands a ViewPager the views of the given list, one page per view in list order. instantiateItem
 * adds the view to the container and returns the view itself as the page key, which
 * isViewFromObject compares by identity and destroyItem removes again.
 */
package com.sec.uskytecsec.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the welcome guide: each page is one of the given views, shown in order.
 */
public class GuidePagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public GuidePagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

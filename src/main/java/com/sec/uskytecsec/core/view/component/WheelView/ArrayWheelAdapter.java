package com.sec.uskytecsec.core.view.component.WheelView;

import android.content.Context;

import com.sec.uskytecsec.adapter.NumericWheelAdapter;

/**
 * Items of a wheel picker given as texts (the provinces, the cities), in order.
 */
public class ArrayWheelAdapter extends NumericWheelAdapter {

	private final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		super(0, items.length - 1);
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}

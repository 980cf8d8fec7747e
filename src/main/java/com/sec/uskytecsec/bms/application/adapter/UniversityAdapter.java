package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;

import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;

import java.util.List;

/**
 * The later generation's rows of a school directory list (provinces, universities, ...): the
 * main generation's list rows.
 */
public class UniversityAdapter extends ListDataAdapter {

	public UniversityAdapter(Context context, List<ListItemData> items) {
		super(context, items);
	}
}

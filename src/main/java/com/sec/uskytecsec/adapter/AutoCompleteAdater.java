/*
 * Feeds school suggestions to an auto-complete field, one actv_item row per SchoolInfo showing
 * only its school name. Count and items come from the list reference kept by this class.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SchoolInfo;

import java.util.List;

public class AutoCompleteAdater extends ArrayAdapter<SchoolInfo> {

	private List<SchoolInfo> infos;
	private LayoutInflater lf;

	public AutoCompleteAdater(Context context, List<SchoolInfo> objects) {
		super(context, R.layout.actv_item, R.id.tv_text, objects);
		lf = LayoutInflater.from(context);
		this.infos = objects;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public SchoolInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row is built
		// from scratch.
		View layout = lf.inflate(R.layout.actv_item, null);
		TextView tvText = (TextView) layout.findViewById(R.id.tv_text);
		SchoolInfo schoolInfo = infos.get(position);
		tvText.setText(schoolInfo.getSchoolName());
		return layout;
	}

}

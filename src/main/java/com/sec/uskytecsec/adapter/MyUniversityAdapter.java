/*
 * Lists schools from SchoolInfo in boxed rows, showing each school's name. The background depends
 * on where the row sits in the list and on how many rows there are. Rows are recycled through a
 * ViewHodler stored in the view tag.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SchoolInfo;

import java.util.List;

/**
 * 描述：我的-》我的学校 列表
 */
public class MyUniversityAdapter extends BaseAdapter {

	/**
	 * The caller's list, used as-is for the count, the items and the text.
	 */
	private List<SchoolInfo> sInfos;
	private Context mContext;
	private LayoutInflater lf;

	public MyUniversityAdapter(Context context, List<SchoolInfo> sInfos) {
		this.sInfos = sInfos;
		mContext = context;
		lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return sInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return sInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;

		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			convertView = lf.inflate(R.layout.myuniversity_item_view, null);
			holder = new ViewHodler();
			holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tv_schoolname);
			holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_university_bg);
			convertView.setTag(holder);
		}

		// Example: 5 schools give position 0 the top box, position 4 the bottom box and positions
		// 1 to 3 the middle box.
		int size = sInfos.size();

		if (size >= 3) {// 如果数据不少于三条，则利用position判断
			if (position == 0) {
				holder.rlBg.setBackgroundResource(R.drawable.box_up_bg);
			} else if (position == size - 1) {
				holder.rlBg.setBackgroundResource(R.drawable.box_down_bg);
			} else {
				holder.rlBg.setBackgroundResource(R.drawable.box_midd_bg);
			}
		} else if (size == 2) {// 如果数据等于两条
			if (position == 0) {
				holder.rlBg.setBackgroundResource(R.drawable.box_up_bg);
			} else {
				holder.rlBg.setBackgroundResource(R.drawable.box_down_bg);
			}
		} else if (size == 1) {
			// A lone school gets the complete box. No branch covers an empty list, as no rows are
			// then requested.
			holder.rlBg.setBackgroundResource(R.drawable.box_bg);
		}
		SchoolInfo schoolInfo = sInfos.get(position);
		holder.tvSchoolName.setText(schoolInfo.getSchoolName());
		return convertView;
	}

	class ViewHodler {
		TextView tvSchoolName;
		RelativeLayout rlBg;
	}

}

/*
 * Lists majors from SpeInfo in the same boxed-row layout used for departments and schools, showing
 * each entry's getSpe text. Rows are recycled through a tagged ViewHodler. Each row's background
 * depends on whether it is first, last, in between, or alone.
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
import com.sec.uskytecsec.domain.SpeInfo;

import java.util.List;

/**
 * 描述：我的-》我的专业 列表
 */
public class MyMajorAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the count and row text follow the caller's list.
	 */
	private List<SpeInfo> speinfos;
	private Context mContext;
	private LayoutInflater lf;

	public MyMajorAdapter(Context context, List<SpeInfo> speinfos) {
		this.speinfos = speinfos;
		mContext = context;
		lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return speinfos.size();
	}

	@Override
	public Object getItem(int position) {

		return speinfos.get(position);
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

		// Example: 3 entries give top, middle and bottom boxes for positions 0, 1 and 2.
		int size = speinfos.size();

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
			// One entry gets the full box. With zero entries getView is never called.
			holder.rlBg.setBackgroundResource(R.drawable.box_bg);
		}
		SpeInfo deptInfo = speinfos.get(position);
		holder.tvSchoolName.setText(deptInfo.getSpe());
		return convertView;
	}

	class ViewHodler {
		TextView tvSchoolName;
		RelativeLayout rlBg;
	}

}

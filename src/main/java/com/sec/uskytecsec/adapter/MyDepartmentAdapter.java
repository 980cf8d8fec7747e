/*
 * Lists departments from DeptInfo in stacked boxed rows, showing each department's name. getView
 * recycles rows through a tagged ViewHodler and picks each row's background from its position and
 * the list size. This gives the first, middle and last boxes different edge drawables.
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
import com.sec.uskytecsec.domain.DeptInfo;

import java.util.List;

/**
 * 描述：我的-》我的院系 列表
 */
public class MyDepartmentAdapter extends BaseAdapter {

	/**
	 * The caller's list, read directly for the count and for each row.
	 */
	private List<DeptInfo> deptInfos;
	private Context mContext;
	private LayoutInflater lf;

	public MyDepartmentAdapter(Context context, List<DeptInfo> deptInfos) {
		this.deptInfos = deptInfos;
		mContext = context;
		lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return deptInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return deptInfos.get(position);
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

		// With size 4, position 0 gets the top box, position 3 the bottom box, and positions 1 and
		// 2 the middle box.
		int size = deptInfos.size();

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
			// A single row uses the complete box drawable. An empty list produces no rows, so no
			// case covers size 0.
			holder.rlBg.setBackgroundResource(R.drawable.box_bg);
		}
		DeptInfo deptInfo = deptInfos.get(position);
		holder.tvSchoolName.setText(deptInfo.getDept());
		return convertView;
	}

	class ViewHodler {
		TextView tvSchoolName;
		RelativeLayout rlBg;
	}

}

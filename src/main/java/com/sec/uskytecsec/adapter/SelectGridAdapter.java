/*
 * Shows SelectInfo entries as grid cells. The cell whose position equals mIndex is drawn as
 * selected, with its selected logo and the title colour; every other cell uses its plain logo and
 * grey text. The first four cells also get a background that depends on the total number of items.
 * mIndex is set only through the constructor, so the highlight stays fixed for the adapter's
 * lifetime.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.SelectInfo;

import java.util.List;

/**
 * 选择模块的adapter
 */
public class SelectGridAdapter extends GaldatiaAdapter {
	private List<SelectInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The default of -1 matches no position, so no cell is highlighted.
	 */
	private int mIndex = -1; // 选中的条目

	public SelectGridAdapter(List<SelectInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	public SelectGridAdapter(List<SelectInfo> list, Context context,
			int selection) {
		super();
		this.list = list;
		this.context = context;
		this.mIndex = selection;
	}

	public void setList(List<SelectInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; no null guard is applied.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// The inflater is fetched from the context, so the context passed to the constructor
			// must be non-null.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.gridview_select_item, null);

			mHolder = new ViewHolder();
			mHolder.ItemImage = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			mHolder.ItemDetail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			mHolder.grid_container = (RelativeLayout) convertView
					.findViewById(R.id.grid_container);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		SelectInfo selectInfo = list.get(position);
		// An empty detail leaves the text view as it is.
		if (!TextUtils.isEmpty(selectInfo.getDetail())) {
			mHolder.ItemDetail.setText(selectInfo.getDetail());
		}

		// Both branches set the colour and the logo, so a recycled cell never keeps another cell's
		// selected look.
		if (position == mIndex) {
			mHolder.ItemDetail.setTextColor(context.getResources().getColor(
					R.color.title_color));
			mHolder.ItemImage.setBackgroundResource(selectInfo
					.getLogoSelected());
		} else {
			mHolder.ItemDetail.setTextColor(context.getResources().getColor(
					R.color.grey_grid));
			mHolder.ItemImage.setBackgroundResource(selectInfo.getLogo());
		}
		// 根据条目数量修改第一排的背景
		int itemNum = list.size();
		// With 3 items, cells 0–2 all get grideitem_bg_noline. With 6 items, cells 0–3 get
		// grideitem_bg and cells 4–5 get grideitem_bg_noline.
		if (itemNum <= 4) {
			if (position < 4) {
				mHolder.grid_container
						.setBackgroundResource(R.drawable.grideitem_bg_noline);
			}
		} else {
			if (position < 4) {
				mHolder.grid_container
						.setBackgroundResource(R.drawable.grideitem_bg);
			} else {
				mHolder.grid_container
						.setBackgroundResource(R.drawable.grideitem_bg_noline);
			}
		}
		return convertView;

	}

	/**
	 * The holder is static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView ItemImage;
		TextView ItemDetail;
		RelativeLayout grid_container;

	}

}

/*
 * Wraps a full-width focusable popup, inflated from filter_pop_grid, that holds two grids, each
 * under its own title row. Callers give each grid its own adapter and item click listener. They
 * choose which sections show with the display and gone methods, open the popup below an anchor
 * with show, and close it with dismisss.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.SelectGridAdapter;
import com.sec.uskytecsec.utility.StaticValues;

public class FilterPopWindow {

	private PopupWindow mPopupWindow;
	private View popupWindow;
	private GaldatiaGridView mGridViewTop;
	private GaldatiaGridView mGridViewBottom;
	private TextView tv_title_Last;
	private Context mContext;
	private LayoutInflater lf;
	private TextView tv_title_one;
	private TextView tv_title_bottom;
	private RelativeLayout ll_title1,ll_title2;
	private static final int TAB1=0;
	
	private int currGrid = TAB1;
	public FilterPopWindow(Context context) {
		mContext = context;
		lf = LayoutInflater.from(context);
		initPopuptWindow();
	}
	private void initPopuptWindow() {
		popupWindow = lf.inflate(R.layout.filter_pop_grid, null);
		mGridViewTop = (GaldatiaGridView) popupWindow.findViewById(R.id.ugv_popgird);
		mGridViewBottom = (GaldatiaGridView) popupWindow.findViewById(R.id.ugv_popgird_bottom);
		ll_title1=(RelativeLayout)popupWindow.findViewById(R.id.rl_top);
		ll_title2=(RelativeLayout)popupWindow.findViewById(R.id.rl_bottom);
		tv_title_one=(TextView)popupWindow.findViewById(R.id.tv_title_one);
		tv_title_bottom=(TextView)popupWindow.findViewById(R.id.tv_title_bottom);
		tv_title_Last=(TextView)popupWindow.findViewById(R.id.tv_title_Last);
		// Width fills the parent and height wraps the content; the last argument makes the popup
		// focusable.
		mPopupWindow = new PopupWindow(popupWindow,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setOutsideTouchable(true);
		
		mPopupWindow.setAnimationStyle(R.style.filter_PopupAnimation);
		// Each column is a quarter of the screen width, e.g. 270 pixels on a 1080-pixel screen.
		mGridViewTop.setColumnWidth(StaticValues.getScreenWidth()/4);
		mGridViewBottom.setColumnWidth(StaticValues.getScreenWidth()/4);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
	}
	
	/**
	 * Sets only the top grid; setTopAdapter delegates here, while setBottomAdapter sets the bottom
	 * grid directly.
	 */
	private void setAdapter(SelectGridAdapter bAdapter) {
		mGridViewTop.setAdapter(bAdapter);
	}
	
	public void setTopAdapter(SelectGridAdapter bAdapter) {
		setAdapter(bAdapter);
	}
	public void setBottomAdapter(SelectGridAdapter bAdapter) {
		mGridViewBottom.setAdapter(bAdapter);
	}
	public void topDisplay() {
		// Only the top row is made visible again; a title text hidden by topGone or bottomGone
		// stays hidden.
		ll_title1.setVisibility(View.VISIBLE);
		}
	public void bottomDisplay() {
		ll_title2.setVisibility(View.VISIBLE);
	}
	public void topGone() {
		// Besides the top row this also hides tv_title_bottom and tv_title_Last, which neither
		// display method restores.
		ll_title1.setVisibility(View.GONE);
		tv_title_bottom.setVisibility(View.GONE);
		tv_title_Last.setVisibility(View.GONE);
	}
	public void bottomGone() {
		// Also hides tv_title_one, which neither display method makes visible again.
		ll_title2.setVisibility(View.GONE);
		tv_title_one.setVisibility(View.GONE);
	}
	public void setOnTopGridItemClickListener(AdapterView.OnItemClickListener bClickListener) {
		mGridViewTop.setOnItemClickListener(bClickListener);
	}
	public void setOnBottomGridItemClickListener(AdapterView.OnItemClickListener bClickListener) {
		mGridViewBottom.setOnItemClickListener(bClickListener);
	}
	
	public void show(View view) {
		// A second show while the popup is already open does nothing.
		if (mPopupWindow.isShowing()) {
			
		} else {
			mPopupWindow.showAsDropDown(view);
		}
	}
	public void dismisss() {
		mPopupWindow.dismiss();
	}
}

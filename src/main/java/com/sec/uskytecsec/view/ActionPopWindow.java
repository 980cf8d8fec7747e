/*
 * Builds a focusable popup once, in its constructor, holding a ListView from action_pop_window and
 * sized from the screen width. Callers give it an adapter and an item click listener, open it
 * below an anchor with show, showLeft or showRight, and close it with dismisss.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ActionMoreAdapter;
import com.sec.uskytecsec.utility.StaticValues;

public class ActionPopWindow extends PopWindow {
	

	private PopupWindow mPopupWindow;
	private View popupWindow;
	private ListView mListView;
	private Context mContext;
	private LayoutInflater lf;

	

	public ActionPopWindow(Context context) {
		mContext = context;
		lf = LayoutInflater.from(context);
		initPopuptWindow();

	}

	private void initPopuptWindow() {
		popupWindow = lf.inflate(R.layout.action_pop_window, null);
		mListView = (ListView) popupWindow
				.findViewById(R.id.action_pop_window);
		mListView.setDividerHeight(1);
		// Width is 3/5 and height 7/10 of the screen width, e.g. 648 by 756 on a 1080-pixel
		// screen; the last argument makes the popup focusable.
		mPopupWindow = new PopupWindow(popupWindow,StaticValues.getScreenWidth()*3/5, StaticValues.getScreenWidth() * 7 / 10,true);
		// Outside touches are enabled together with the background drawable set next, which lets a
		// tap outside close the popup.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				mContext.getResources().getColor(android.R.color.background_dark)));
	}
	public void showRight(View parent) {
		// Shifting right by 2/5 of the screen width makes the 3/5-wide popup end at the screen's
		// right edge when the anchor starts at x 0, e.g. 432 + 648 = 1080.
		mPopupWindow.showAsDropDown(parent,
				StaticValues.getScreenWidth() * 2 / 5, 0);
	}
	public void showLeft(View parent){
		mPopupWindow.showAsDropDown(parent);
	}
	public void setAdapter(ActionMoreAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}
	public void show(View view) {
		// Only show skips an already open popup; showLeft and showRight call showAsDropDown
		// regardless.
		if (mPopupWindow.isShowing()) {

		} else {
			mPopupWindow.showAsDropDown(view);
		}
	}

	public void dismisss() {
		mPopupWindow.dismiss();
	}

}

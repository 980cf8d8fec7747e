package com.sec.uskytecsec.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListPopAdapter;
import com.sec.uskytecsec.view.myviewfliper.YYMemuItem;

import java.util.ArrayList;

/**
 * Pull-down menu under a title-bar button. The menu list is built when setPullDownMenu is called
 * and opens each time the button is clicked.
 */
public class PopWindow {

	public PopupWindow popupWindow;

	/**
	 * Gives the button its background and makes a click on it open the list of items under it.
	 */
	public void setPullDownMenu(final Button view, ArrayList<YYMemuItem> list, int background,
			AdapterView.OnItemClickListener listener, Context context, final View titlebar) {
		view.setBackgroundResource(background);
		final ListView popListView = new ListView(context);
		popListView.setDivider(new ColorDrawable(0xFFDDDDDD));
		popListView.setDividerHeight(1);
		popListView.setAdapter(new ListPopAdapter(context, list, R.layout.list_pop_item));
		popListView.setOnItemClickListener(listener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(view, popListView, titlebar);
			}
		});
	}

	private void showWindow(View parent, View content, View titlebar) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		content.measure(spec, spec);
		int w = parent.getMeasuredWidth();
		// A list wider than the button takes two thirds of its own width.
		if (content.getMeasuredWidth() > w) {
			w = content.getMeasuredWidth() * 2 / 3;
		}
		int yoff = titlebar == null ? 0
				: (titlebar.getMeasuredHeight() - parent.getMeasuredHeight()) / 2;
		popupWindow = new PopupWindow(content, w, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background lets a touch outside or the back key close the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xF0333333));
		popupWindow.showAsDropDown(parent, 0, yoff);
	}
}

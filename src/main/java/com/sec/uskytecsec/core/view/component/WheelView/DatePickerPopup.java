package com.sec.uskytecsec.core.view.component.WheelView;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sec.uskytecsec.adapter.NumericWheelAdapter;
import com.sec.uskytecsec.bms.application.bean.DatePickerDto;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.utility.WheelView;

import java.util.Calendar;

/**
 * A date picked on three wheels (year, month, day) at the bottom of the screen. The dto names the
 * screen that gets the date, as "yyyy-MM-dd" in message 30003000, and the date shown first.
 */
public class DatePickerPopup extends PopupWindow {

	private static final int FIRST_YEAR = 1900;

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	final Button okButton;
	private DatePickerDto dto;

	private DatePickerPopup(Activity activity) {
		super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		LinearLayout root = (LinearLayout) getContentView();
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout wheels = new LinearLayout(activity);
		yearWheel = wheel(activity, wheels, new NumericWheelAdapter(FIRST_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
		monthWheel = wheel(activity, wheels, new NumericWheelAdapter(1, 12, "%02d"));
		dayWheel = wheel(activity, wheels, new NumericWheelAdapter(1, 31, "%02d"));
		root.addView(wheels);
		okButton = new Button(activity);
		okButton.setText("确定");
		okButton.setOnClickListener(v -> pick());
		root.addView(okButton);
	}

	private static WheelView wheel(Activity activity, LinearLayout parent, NumericWheelAdapter adapter) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCyclic(true);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public static DatePickerPopup newInstance(Activity activity) {
		return new DatePickerPopup(activity);
	}

	/** The wheels start at the dto's date ("yyyy-MM-dd"), or today when it is none. */
	public void setDto(DatePickerDto dto) {
		this.dto = dto;
		Calendar start = Calendar.getInstance();
		try {
			String[] parts = dto.getStartTime().trim().split("-");
			start.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		} catch (Exception e) {
			start = Calendar.getInstance();
		}
		yearWheel.setCurrentItem(start.get(Calendar.YEAR) - FIRST_YEAR);
		monthWheel.setCurrentItem(start.get(Calendar.MONTH));
		dayWheel.setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/** The date of the wheels goes to the dto's screen; a day past the month's end is its last day. */
	private void pick() {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int day = Math.min(dayWheel.getCurrentItem() + 1, date.getActualMaximum(Calendar.DAY_OF_MONTH));
		String text = String.format("%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, day);
		try {
			ActivityNavigator.getInstance().sendMessage(Class.forName(dto.getClazz()), 30003000, text);
		} catch (ClassNotFoundException e) {
			ErrorReporter.getInstance().report(e);
		}
		dismiss();
	}
}

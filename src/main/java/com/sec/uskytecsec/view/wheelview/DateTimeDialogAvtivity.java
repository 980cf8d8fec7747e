/*
 * Reads a start time from the intent, builds five NumberPicker wheels set to it, and keeps the day
 * wheel's maximum matched to the chosen year and month. The five wheel fields are shared by the
 * listeners made in onCreate and by updateDayRange. OK formats the wheel values into the result;
 * cancel returns RESULT_CANCELED with no data.
 */
package com.sec.uskytecsec.view.wheelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker of the event edit screen: year, month, day, hour and minute wheels, built
 * in code. It starts at the "sdate" or "edate" extra ("yyyy-MM-dd HH:mm..."), or now, and returns
 * the choice as the "datetime" extra, "yyyy-MM-dd HH:mm".
 */
public class DateTimeDialogAvtivity extends Activity {

	private NumberPicker mYear;
	private NumberPicker mMonth;
	private NumberPicker mDay;
	private NumberPicker mHour;
	private NumberPicker mMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar start = Calendar.getInstance();
		// The "sdate" extra takes precedence; "edate" is read only when "sdate" is absent.
		String given = getIntent().getStringExtra("sdate");
		if (given == null) {
			given = getIntent().getStringExtra("edate");
		}
		// Only the first 16 characters are parsed, so a value with seconds, "yyyy-MM-dd HH:mm:ss",
		// is cut to "yyyy-MM-dd HH:mm"; a shorter string keeps the current time.
		if (given != null && given.length() >= 16) {
			try {
				start.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
						.parse(given.substring(0, 16)));
			} catch (ParseException e) {
				// On a parse failure start keeps the current time.
				e.printStackTrace();
			}
		}

		LinearLayout wheels = new LinearLayout(this);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int year = start.get(Calendar.YEAR);
		// Ten years either side of the start year, e.g. a start year Y gives Y - 10 to Y + 10.
		mYear = addWheel(wheels, year - 10, year + 10, year);
		// Calendar months run 0 to 11, so 1 is added for the wheel; updateDayRange subtracts it
		// again.
		mMonth = addWheel(wheels, 1, 12, start.get(Calendar.MONTH) + 1);
		// The first day range comes from the start month, e.g. 29 for February of a leap year.
		mDay = addWheel(wheels, 1, start.getActualMaximum(Calendar.DAY_OF_MONTH),
				start.get(Calendar.DAY_OF_MONTH));
		mHour = addWheel(wheels, 0, 23, start.get(Calendar.HOUR_OF_DAY));
		mMinute = addWheel(wheels, 0, 59, start.get(Calendar.MINUTE));
		// Shared by the year and month wheels, since both can change a month's length, as with
		// February in leap and common years.
		NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		mYear.setOnValueChangedListener(monthListener);
		mMonth.setOnValueChangedListener(monthListener);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Zero padding keeps the fixed width, e.g. March 5 at 9:07 gives "-03-05 09:07".
				data.putExtra("datetime", String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
						mYear.getValue(), mMonth.getValue(), mDay.getValue(),
						mHour.getValue(), mMinute.getValue()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		root.setPadding(padding, padding, padding, padding);
		root.addView(wheels);
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private NumberPicker addWheel(LinearLayout parent, int min, int max, int value) {
		NumberPicker wheel = new NumberPicker(this);
		// The range is set before the value because NumberPicker clamps a value to its current
		// range.
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		parent.addView(wheel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * Keeps the day wheel within the days of the chosen month.
	 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time fields, and day 1 exists in every month, so the lookup
		// never spills into the next month.
		c.clear();
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		// Lowering the maximum clamps the chosen day, e.g. 31 becomes 30 when April is picked.
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}

/*
 * Lets the user pick a birth date on three cyclic wheels for year, month and day, and shows the
 * resulting age and star sign once the wheels settle. onCreate reads the screen size and the
 * launching intent. setUpView then inflates the wheels through initWheelViewBirthday and shows the
 * age and sign for any "birthday" extra passed in. Each finished scroll runs bir_show, which
 * rebuilds the day wheel for the chosen month, stores the date as yyyy-MM-dd in birthday and
 * refreshes both labels. The title back button and the system back key both run bir_show once
 * more, then return age, star and birthday to the caller with result code 9990.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.NumericWheelAdapter;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.WheelView;
import com.sec.uskytecsec.utility.XXTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文 件 名：        BirthdayActivity.java
 * 描	  述：        选择出生日期
 */
public class BirthdayActivity extends BaseActivity{
	/**
	 * Lowest selectable year. Wheel index i maps to year Min_Year + i, so year Y sits at index Y -
	 * 1900; for example, 1995 is at index 95.
	 */
	private static final int Min_Year = 1900;
	private  LinearLayout rlBirthday;
	public  View view;  // 日期选择view
	private TextView tvBirthday;
	private TextView tvStar;
	/**
	 * Starts at 31, so the first day wheel offers 1 to 31 until bir_show narrows it with
	 * getDaysOfMonth.
	 */
	private int day_of_MY = 31; // 当月的天数

	private int cur_year;
	private int cur_month;
	private int cur_day;
	/**
	 * Holds the date last formatted by bir_show as yyyy-MM-dd. Only bir_show sets it, so both exit
	 * paths call bir_show before putting it in the result.
	 */
	private String birthday;
	/**
	 * Captured when the activity is created. Its year is the top of the year wheel, and its date
	 * is the initial selection when no birthday is passed in.
	 */
	final Calendar c = Calendar.getInstance();
	private DisplayMetrics dm;
	private WheelView yListView = null;
	private WheelView mListView = null;
	private WheelView dListView = null;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_view);
		dm = new DisplayMetrics();
		// The screen size must be known before the wheels are built, because initWheelViewBirthday
		// picks text size and offsets from it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intent = getIntent();
		setUpView();
	}

	private void setUpView() {
		rlBirthday = (LinearLayout) findViewById(R.id.view_birthday);
		tvBirthday = (TextView)findViewById(R.id.birthday_view_tv_birthday);
		tvStar = (TextView)findViewById(R.id.birthday_view_tv_star);
		rlBirthday.addView(initWheelViewBirthday());
		// An empty or absent extra leaves both labels as the layout defines them until the first
		// scroll.
		String oldBirthday = intent.getStringExtra("birthday");
		if(!XXTextUtils.isEmpty(oldBirthday)){
			String[] ageAndStar = PubUtil.getAgeAndStar(oldBirthday);
			tvBirthday.setText(ageAndStar[0]);
			tvStar.setText(ageAndStar[1]);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("出生日期");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bir_show();
				Intent intent = new Intent();
				intent.putExtra("age", tvBirthday.getText().toString().trim());
				intent.putExtra("star", tvStar.getText().toString().trim());
				intent.putExtra("birthday", birthday);
				setResult(9990, intent);
				finish();
			}
		});
	}

	public View  initWheelViewBirthday() {
		view = LayoutInflater.from(this).inflate(R.layout.birthday_choose, null);
		// 年
		yListView = (WheelView) view.findViewById(R.id.ylist_id);
		// 月
		mListView = (WheelView) view.findViewById(R.id.mlist_id);
		// 日
		dListView = (WheelView) view.findViewById(R.id.dlist_id);
		// Years run from 1900 up to and including the current year.
		yListView.setAdapter(new NumericWheelAdapter(Min_Year, c.get(Calendar.YEAR)));
		mListView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		dListView.setAdapter(new NumericWheelAdapter(1, day_of_MY, "%02d"));

		yListView.setLabel("年");
		mListView.setLabel("月");
		dListView.setLabel("日");

		yListView.setCyclic(true);
		mListView.setCyclic(true);
		dListView.setCyclic(true);
		
		// The small sizing applies only when the width is under 720 and the height is under 1280
		// pixels. A 720x1280 screen, or one larger in either dimension, gets the large text and
		// the centre setting.
		if (dm.widthPixels < 720 && dm.heightPixels < 1280) {
			yListView.setTextSize(20);
			mListView.setTextSize(20);
			dListView.setTextSize(20);
			yListView.setItemOffset(-8);
			mListView.setItemOffset(-8);
			dListView.setItemOffset(-8);
		}else{
			yListView.setTextSize(42);
			mListView.setTextSize(42);
			dListView.setTextSize(42);
			yListView.setCenterLocal(0, 3, 0, 3);
			mListView.setCenterLocal(0, 3, 0, 3);
			dListView.setCenterLocal(0, 3, 0, 3);
			yListView.setItemOffset(-20);
			mListView.setItemOffset(-20);
			dListView.setItemOffset(-20);
		}
		yListView.setVisibleItems(5);
		mListView.setVisibleItems(5);
		dListView.setVisibleItems(5);
		
		// Calendar months are zero-based, hence the plus one. These values become the fallback
		// selection.
		cur_year = c.get(Calendar.YEAR);
		cur_month = c.get(Calendar.MONTH) + 1;
		cur_day = c.get(Calendar.DAY_OF_MONTH);
		String btday = intent.getStringExtra("birthday");
		if(!TextUtils.isEmpty(btday)){
			String str = btday;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The defaults use the same offsets as the parsed values: Date.getYear counts from
			// 1900 and getMonth counts from 0, matching the wheel indexes. A parse failure
			// therefore falls back to today.
			int year = cur_year - 1900;
			int month = cur_month - 1;
			int day = cur_day;
			try {
				year = sdf.parse(str).getYear();
				month = sdf.parse(str).getMonth();
				day = sdf.parse(str).getDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The day index is the day minus one because the day wheel starts at 1; for example,
			// "1995-03-08" selects indexes 95, 2 and 7.
			yListView.setCurrentItem(year);
			mListView.setCurrentItem(month);
			dListView.setCurrentItem(day-1);
		}else{
			yListView.setCurrentItem(cur_year - 1900);
			mListView.setCurrentItem(cur_month - 1);
			dListView.setCurrentItem(cur_day - 1);
		}
		
		yListView.setBackgroundResource(R.drawable.image_date1_bg);
		mListView.setBackgroundResource(R.drawable.image_date1_bg);
		dListView.setBackgroundResource(R.drawable.image_date1_bg);

		yListView.setDrawable(R.drawable.image_chooseselected_bg);
		mListView.setDrawable(R.drawable.image_chooseselected_bg);
		dListView.setDrawable(R.drawable.image_chooseselected_bg);
		
		WheelView.OnWheelChangedListener cListener = new WheelView.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the displayed text of the year and month wheels rather than their indexes;
				// labels such as "02" parse back to 2.
				int currentDays = getDaysOfMonth(Integer.valueOf(yListView.getTextItem(yListView.getCurrentItem())), Integer.valueOf(mListView.getTextItem(mListView.getCurrentItem())));
				int currentValue = Integer.valueOf(dListView.getTextItem(dListView.getCurrentItem()));
				// Only a year or month change clamps the day. For example, moving from 31 March to
				// February of a non-leap year gives 28 days, so the day wheel moves to index 27.
				if(wheel == yListView || wheel == mListView){ // 年或月变化时，日不能超过当月天数
					if(currentDays < currentValue){
						dListView.setCurrentItem(currentDays-1);
					}
				}
			}
		};
		
		yListView.addChangingListener(cListener);
		mListView.addChangingListener(cListener);
		dListView.addChangingListener(cListener);
		
		WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The labels and the day wheel are recomputed only when a scroll ends, not on
				// every intermediate step.
				bir_show();
			}
		};
		
		yListView.addScrollingListener(scrollListener);
		mListView.addScrollingListener(scrollListener);
		dListView.addScrollingListener(scrollListener);


		return view;
	}

	/**
	 * 根据某个时间得到此时间于现在时间的“天数”
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public long olders(int year, int month, int day) {
		// Both calendars start at the current moment. oldDate then replaces year, month and day
		// but keeps the current time of day, so the difference is close to whole days. The month
		// argument is zero-based, as in Calendar.
		Calendar nowDate = Calendar.getInstance();
		Calendar oldDate = Calendar.getInstance();
		nowDate.setTime(new Date());
		oldDate.set(year, month, day);
		long timeNow = nowDate.getTimeInMillis();
		long timeOld = oldDate.getTimeInMillis();
		// Integer division by 86,400,000 ms per day drops partial days, and a future date gives a
		// negative count.
		long days = (timeNow - timeOld) / (1000 * 60 * 60 * 24);
		return days;
	}

	public void bir_show() {
		
		// For index 0, both branches give the same year, 1900; the month check below likewise
		// gives 1 either way.
		if (yListView.getCurrentItem() != 0) {
			cur_year = yListView.getCurrentItem() + Min_Year;
		} else {
			cur_year = Min_Year;
		}
		if (mListView.getCurrentItem() == 0) {
			cur_month = 1;
		} else {
			cur_month = mListView.getCurrentItem() + 1;
		}
		// Rebuilds the day wheel so it offers only valid days for the chosen month, e.g. 29
		// entries for February 2000 and 28 for February 1900.
		day_of_MY = getDaysOfMonth(cur_year, cur_month);
		dListView.setAdapter(new NumericWheelAdapter(1, day_of_MY, "%02d"));
		if (dListView.getCurrentItem() == 0) {
			cur_day = 1;
		} else {
			cur_day = dListView.getCurrentItem() + 1;
		}
		@SuppressWarnings("deprecation")
		Date date = new Date(cur_year-1900, cur_month-1, cur_day);
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		String sdata = sdFormat.format(date);
		this.birthday = sdata;
		int temp = 0;
		if (!TextUtils.isEmpty(sdata)) {
			// The fixed offsets depend on the yyyy-MM-dd pattern just used: year at 0-4, month at
			// 5-7, day at 8-10.
			String syear = sdata.substring(0, 4);
			String smonth = sdata.substring(5, 7);
			String sday = sdata.substring(8, 10);
			int iMonth = Integer.parseInt(smonth);
			int iDay = Integer.parseInt(sday);
			// 获得年龄
			temp = PubUtil.getAge(Integer.parseInt(syear), iMonth, iDay);
			// 获得星座
			String sstar = PubUtil.getConstellation(iMonth, iDay);
			tvStar.setText(sstar);
		}	
		// temp stays 0 only if sdata were empty, in which case the age label shows 0.
		tvBirthday.setText(temp+"");
	}

	/**
	 * 
	 * @param yearNo 年
	 * @param monthNo 月
	 * @return
	 */
	public int getDaysOfMonth(int yearNo, int monthNo) {
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31. February gives 29 in a leap year (divisible by
		// 4 but not by 100, or divisible by 400) and 28 otherwise. Every other value, including
		// ones outside 1 to 12, gives 30.
		int days = 0;
		if (1 == monthNo || 3 == monthNo || 5 == monthNo || 7 == monthNo
				|| 8 == monthNo || 10 == monthNo || 12 == monthNo)
			days = 31;
		else if (2 == monthNo)
			if (yearNo % 4 == 0 && yearNo % 100 != 0 || yearNo % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
		else
			days = 30;
		System.out.println("days--->" + days);
		return days;
	}
	@Override
	public void onBackPressed() {
		// As with the title button, bir_show runs first so birthday and the labels match the
		// wheels even if the user never scrolled. The result is set before super finishes the
		// activity.
		bir_show();
		Intent intent = new Intent();
		intent.putExtra("age", tvBirthday.getText().toString().trim());
		intent.putExtra("star", tvStar.getText().toString().trim());
		intent.putExtra("birthday", birthday);
		setResult(9990, intent);
		super.onBackPressed();
	}
}

/*
 * Builds wheel-picker views for a year/month/day date and for a pair of hours, sized to the screen
 * in the given DisplayMetrics. initWheelViewBirthday must run before bir_show or getDate, because
 * those two read the three date wheels it creates. Each wheel index maps to a value as the year
 * minus 1900, the month minus 1 and the day minus 1. When scrolling stops, bir_show resizes the
 * day wheel to the chosen month and stores the formatted date, and getDate does the same but
 * returns it. getTimeView reports every change of either hour wheel to a DateWidgetCallback.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateWidget {

    /**
     * Lowest year on the year wheel. Because it is 1900, a wheel index equals the years-since-1900
     * value that Date.getYear returns and the Date(int,int,int) constructor takes.
     */
    private static final int Min_Year = 1900;

    /**
     * Captured once at construction, so the year wheel's upper bound and the default selection
     * follow the time this object was created.
     */
    final Calendar c = Calendar.getInstance();

    private int cur_year = c.get(Calendar.YEAR);
    /**
     * Calendar months are 0-based, so one is added to hold a 1-based month here.
     */
    private int cur_month = c.get(Calendar.MONTH) + 1;
    private int cur_day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Day count for the day wheel. It starts at 31, so the first day wheel always offers 1 to 31
     * until bir_show or getDate recomputes it for the chosen month.
     */
    private int day_of_MY = 31;

    private Context context;

    /**
     * Stays null until initWheelViewBirthday runs.
     */
    private WheelView yListView = null;
    private WheelView mListView = null;
    private WheelView dListView = null;

    private WheelView timeOne = null;
    private WheelView timeTwo = null;

    private DisplayMetrics dm;
    /**
     * Optional preset date in yyyy-MM-dd form; null or empty means the wheels start at today.
     */
    private String defaultData;
    private String birthday;
    private String strOneTime;
    private String strTwoTime;

    public DateWidget(Context context, DisplayMetrics display) {
        super();
        this.context = context;
        this.dm = display;
    }

    public DateWidget(Context context, DisplayMetrics display, String data) {
        super();
        this.context = context;
        this.dm = display;
        this.defaultData = data;
    }

    public View initWheelViewBirthday() {

        View bview = LayoutInflater.from(context).inflate(R.layout.birthday_choose, null);
        yListView = (WheelView) bview.findViewById(R.id.ylist_id);
        mListView = (WheelView) bview.findViewById(R.id.mlist_id);
        dListView = (WheelView) bview.findViewById(R.id.dlist_id);

        yListView.setAdapter(new NumericWheelAdapter(Min_Year, c.get(Calendar.YEAR)));
        mListView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        dListView.setAdapter(new NumericWheelAdapter(1, day_of_MY, "%02d"));

        yListView.setLabel("年");
        mListView.setLabel("月");
        dListView.setLabel("日");

        yListView.setCyclic(true);
        mListView.setCyclic(true);
        dListView.setCyclic(true);

        // Only a screen both narrower than 720 and shorter than 1280 pixels gets the small text,
        // so a 600x1400 screen takes the large branch.
        if (this.dm.widthPixels < 720 && this.dm.heightPixels < 1280) {
            yListView.setTextSize(20);
            mListView.setTextSize(20);
            dListView.setTextSize(20);
            yListView.setItemOffset(-8);
            mListView.setItemOffset(-8);
            dListView.setItemOffset(-8);
        } else {
            yListView.setTextSize(42);
            mListView.setTextSize(42);
            dListView.setTextSize(42);
            yListView.setCenterLocal(0, 3,0,3);
            mListView.setCenterLocal(0, 3,0,3);
            dListView.setCenterLocal(0, 3 , 0,3);
            yListView.setItemOffset(-20);
            mListView.setItemOffset(-20);
            dListView.setItemOffset(-20);
        }
        yListView.setVisibleItems(5);
        mListView.setVisibleItems(5);
        dListView.setVisibleItems(5);



        if (!TextUtils.isEmpty(this.defaultData)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // These indices for today stay in place if parsing fails, so a badly formatted preset
            // leaves today selected.
            int year = cur_year - Min_Year;
            int month = cur_month - 1;
            int day = cur_day;
            try {
                // getYear gives years since 1900 and getMonth is 0-based, so both are already
                // wheel indices: "1990-05-17" gives 90, 4 and 17.
                year = sdf.parse(this.defaultData).getYear();
                month = sdf.parse(this.defaultData).getMonth();
                day = sdf.parse(this.defaultData).getDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            yListView.setCurrentItem(year);
            mListView.setCurrentItem(month);
            // The day wheel starts at 1, so day 17 is index 16.
            dListView.setCurrentItem(day - 1);
        } else {
            yListView.setCurrentItem(cur_year - Min_Year);
            mListView.setCurrentItem(cur_month - 1);
            dListView.setCurrentItem(cur_day - 1);
        }

        yListView.setBackgroundResource(R.drawable.image_date1_bg);
        mListView.setBackgroundResource(R.drawable.image_date1_bg);
        dListView.setBackgroundResource(R.drawable.image_date1_bg);

        yListView.setDrawable(R.drawable.image_chooseselected_bg);
        mListView.setDrawable(R.drawable.image_chooseselected_bg);
        dListView.setDrawable(R.drawable.image_chooseselected_bg);

        WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // clamp the selected day when the year or month no longer has that many days
                int yNum = getDaysOfMonth(
                        Integer.valueOf(yListView.getTextItem(yListView.getCurrentItem())),
                        Integer.valueOf(mListView.getTextItem(mListView.getCurrentItem())));
                int dNum = Integer.valueOf(dListView.getTextItem(dListView.getCurrentItem()));

                // Only year or month changes act here. If the month now has fewer days than the
                // chosen day, the day wheel moves to the last valid day: day 31 after switching to
                // April (30 days) goes to index 29, day 30. Zero-padded month text such as "04"
                // reads as 4.
                if ((wheel == yListView || wheel == mListView) && yNum < dNum) {
                    dListView.setCurrentItem(yNum - 1);
                }
            }
        };

        yListView.addChangingListener(listener);
        mListView.addChangingListener(listener);
        dListView.addChangingListener(listener);

        WheelView.OnWheelScrollListener scro = new WheelView.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Recomputes and stores the date each time a wheel comes to rest, which also
                // resizes the day wheel.
                bir_show();
            }
        };

        yListView.addScrollingListener(scro);
        mListView.addScrollingListener(scro);
        dListView.addScrollingListener(scro);

        return bview;
    }

    /**
     * Returns whole days from the given date to now, with bir_month 0-based as Calendar.set
     * expects. Unset fields keep the current time of day, and integer division drops any partial
     * day.
     */
    public long olders(int bir_year, int bir_month, int bir_day) {
        Calendar c_now = Calendar.getInstance();
        Calendar c_old = Calendar.getInstance();
        Date date = new Date();
        long l;
        c_now.setTime(date);
        c_old.set(bir_year, bir_month, bir_day);
        // 1 day = 86400000L
        long l_now = c_now.getTimeInMillis();
        long l_old = c_old.getTimeInMillis();
        l = (l_now - l_old) / 86400000L;
        return l;
    }

    public void bir_show() {

        // Index 0 and the general formula give the same value (1900, month 1, day 1); each index
        // becomes a 1-based value.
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

        // Rebuilding the adapter keeps the day wheel in step with the month: year index 90 with
        // month index 1 gives February 1990, which has 28 days.
        day_of_MY = getDaysOfMonth(cur_year, cur_month);
        dListView.setAdapter(new NumericWheelAdapter(1, day_of_MY, "%02d"));

        if (dListView.getCurrentItem() == 0) {
            cur_day = 1;
        } else {
            cur_day = dListView.getCurrentItem() + 1;
        }

        // The deprecated Date constructor takes years since 1900 and a 0-based month, which is why
        // both subtractions are needed.
        Date date = new Date(cur_year - Min_Year, cur_month - 1, cur_day);
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sdata = sdFormat.format(date);

        birthday = sdata;
    }

    /**
     * Uses the Gregorian rule: a year is leap when divisible by 4 but not by 100, or when
     * divisible by 400. So February 2000 has 29 days and February 1900 has 28. Any month outside 1
     * to 12 gives 30.
     */
    public int getDaysOfMonth(int year, int month) {
        int days = 0;
        if (1 == month || 3 == month || 5 == month || 7 == month
                || 8 == month || 10 == month || 12 == month) {
            days = 31;
        } else if (2 == month) {
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                days = 29;
            } else {
                days = 28;
            }
        } else {
            days = 30;
        }
        return days;
    }

    /**
     * Does the same conversion as bir_show but returns the string instead of storing it. It also
     * rebuilds the day adapter and overwrites cur_year, cur_month and cur_day, so calling it
     * changes the widget's state.
     */
    public String getDate() {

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

        day_of_MY = getDaysOfMonth(cur_year, cur_month);
        dListView.setAdapter(new NumericWheelAdapter(1, day_of_MY, "%02d"));

        if (dListView.getCurrentItem() == 0) {
            cur_day = 1;
        } else {
            cur_day = dListView.getCurrentItem() + 1;
        }

        Date date = new Date(cur_year - Min_Year, cur_month - 1, cur_day);
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sdata = sdFormat.format(date);

        return sdata;
    }

    /**
     * startTime and endTime must be integer strings for hours 1 to 23, placed at index hour minus
     * 1, so "8" selects index 7. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public View getTimeView(String startTime, String endTime, final DateWidgetCallback callback) {
        View tview = LayoutInflater.from(context).inflate(R.layout.time_view, null);
        timeOne = (WheelView) tview.findViewById(R.id.time_one);
        timeTwo = (WheelView) tview.findViewById(R.id.time_two);


        timeOne.setAdapter(new NumericWheelAdapter(1, 23, true));
        timeTwo.setAdapter(new NumericWheelAdapter(1, 23, true));
        timeOne.setCurrentItem(Integer.parseInt(startTime) - 1);
        timeTwo.setCurrentItem(Integer.parseInt(endTime) - 1);

        timeOne.setCyclic(true);
        timeTwo.setCyclic(true);

        if (this.dm.widthPixels < 720 && this.dm.heightPixels < 1280) {
            timeOne.setTextSize(20);
            timeTwo.setTextSize(20);
            timeOne.setItemOffset(-8);
            timeTwo.setItemOffset(-8);
        } else {
            timeOne.setTextSize(42);
            timeTwo.setTextSize(42);
            timeOne.setCenterLocal(0, 3,0,3);
            timeTwo.setCenterLocal(0, 3,0,3);
            timeOne.setItemOffset(-20);
            timeTwo.setItemOffset(-20);
        }
        timeOne.setVisibleItems(5);
        timeTwo.setVisibleItems(5);

        timeOne.setBackgroundResource(R.drawable.image_date1_bg);
        timeTwo.setBackgroundResource(R.drawable.image_date1_bg);

        timeOne.setDrawable(R.drawable.image_chooseselected_bg);
        timeTwo.setDrawable(R.drawable.image_chooseselected_bg);

        WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Reads both wheels on every change of either one, so the callback always gets the
                // current pair rather than only the wheel that moved.
                int one = timeOne.getCurrentItem();
                strOneTime = timeOne.getTextItem(one);

                int two = timeTwo.getCurrentItem();
                strTwoTime = timeTwo.getTextItem(two);

                callback.onTimeChangedListener(strOneTime, strTwoTime);
            }
        };

        WheelView.OnWheelScrollListener scro = new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        };
        // These listeners are attached after the initial setCurrentItem calls, so the starting
        // selections are made before any listener exists.
        timeOne.addChangingListener(listener);
        timeTwo.addChangingListener(listener);
        timeOne.addScrollingListener(scro);
        timeTwo.addScrollingListener(scro);
        return tview;
    }
}

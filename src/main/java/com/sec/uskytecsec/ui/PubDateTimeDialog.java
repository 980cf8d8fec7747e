/*
 * Runs as a dialog-style screen whose whole layout is built in code: a top bar with date and time
 * buttons, a ViewSwitcher holding a date picker and a 24-hour time picker, and a bottom bar with
 * OK, reset and cancel. The top buttons switch pages and disable the button for the page being
 * shown. OK formats the picked values as year/month/day hour:minute, puts them under DateTime in
 * the launching intent and returns that intent with result code 20. Cancel closes without setting
 * a result.
 */
package com.sec.uskytecsec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import java.util.Calendar;

/**
 * 发布动态    选择时间的    dialog（自定义dialog类）
 */
public class PubDateTimeDialog extends Activity implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Fixed view ids let the RelativeLayout rules place one bar below another; ID_btnViewTop and
     * ID_ViewSwitcher are the anchors used with BELOW.
     */
    private static final int ID_btnOK = 91;
    private static final int ID_btnReset = 92;
    private static final int ID_btnCancel = 93;
    private static final int ID_btnDate = 94;
    private static final int ID_btnTime = 95;
    private static final int ID_btnViewTop = 96;
    private static final int ID_ViewSwitcher = 97;
    private static final int ID_DatePicker = 81;
    private static final int ID_TimePicker = 82;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button btnOK, btnReset, btnCancel, btnDate, btnTime;
    private static Dialog mDateTimeDialog = null;
    private Intent intent;


    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Time changes take the same path as date changes; the arguments don't matter, because the
        // values are read back from both pickers.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // All five values come from the pickers rather than the arguments, so a call with null and
        // zeros, as made from onCreate and onTimeChanged, is valid.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before the setContentView call at the end of
        // onCreate, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        RelativeLayout mDateTimeDialogView = new RelativeLayout(this);

        // 选择日期，时间
        LinearLayout btnViewTop = new LinearLayout(this);
        btnViewTop.setId(ID_btnViewTop);
        // 日期按钮。
        btnDate = new Button(this);
        btnDate.setId(ID_btnDate);
        btnDate.setText("选择日期");
        // Weight 1 on both buttons splits the top bar into equal halves; the bottom bar's three
        // buttons use the same weight.
        btnDate.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        btnViewTop.addView(btnDate);
        // 时间按钮。
        btnTime = new Button(this);
        btnTime.setId(ID_btnTime);
        btnTime.setText("选择时间");
        btnTime.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        btnViewTop.addView(btnTime);

        btnViewTop.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams btnViewToplp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mDateTimeDialogView.addView(btnViewTop, btnViewToplp);

        // 日期、时间切换容器。
        final ViewSwitcher vsView = new ViewSwitcher(this);
        vsView.setId(ID_ViewSwitcher);

        // 日历控件
        datePicker = new DatePicker(this);
        datePicker.setId(ID_DatePicker);
        // 时钟控件
        timePicker = new TimePicker(this);
        timePicker.setId(ID_TimePicker);

        // 添加控件到Dialog上面。
        RelativeLayout mDateView = new RelativeLayout(this);
        RelativeLayout.LayoutParams dprp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns on horizontal centering.
        dprp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mDateView.addView(datePicker, dprp);
        RelativeLayout mTimeView = new RelativeLayout(this);
        RelativeLayout.LayoutParams tprp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tprp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mTimeView.addView(timePicker, tprp);

        // 日期、时间按钮添加事件。
        btnDate.setEnabled(false);
        // The date page is shown first, so its button starts disabled; each button re-enables the
        // other when it is pressed.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnDate.setEnabled(false);
                btnTime.setEnabled(true);
                // With two children, showPrevious from the time page returns to the date page at
                // index 0.
                vsView.showPrevious();

            }

        });

        btnTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                btnDate.setEnabled(true);
                btnTime.setEnabled(false);
                vsView.showNext();

            }
        });

        // 日期、时间切换容器添加视图。
        vsView.addView(mDateView, 0);
        // Index 0 is the date page and index 1 the time page, matching the showPrevious and
        // showNext calls.
        vsView.addView(mTimeView, 1);

        RelativeLayout.LayoutParams vsViewrp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The switcher is placed under the top bar by its id, and the bottom bar is later placed
        // under the switcher the same way.
        vsViewrp.addRule(RelativeLayout.BELOW, ID_btnViewTop);
        vsViewrp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mDateTimeDialogView.addView(vsView, vsViewrp);

        // 确定、重置、取消按钮。
        LinearLayout btnViewBottom = new LinearLayout(this);
        // 确定按钮。
        btnOK = new Button(this);
        btnOK.setId(ID_btnOK);
        btnOK.setText("确定");
        btnOK.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        btnViewBottom.addView(btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // DatePicker months are zero-based, so 1 is added; for example, month index 0 and
                // day 5 at 9:07 give a string ending in 01/05 09:07.
                String str = datePicker.getYear() + "/" + format((datePicker.getMonth() + 1))
                        + "/" + format(datePicker.getDayOfMonth()) + " "
                        + format(timePicker.getCurrentHour()) + ":"
                        + format(timePicker.getCurrentMinute());
                // The extra is added to the launching intent itself, which is then handed back as
                // the result data.
                getIntent().putExtra("DateTime", str);
                setResult(20, getIntent());
                finish();

            }
        });

        // 重置按钮。
        btnReset = new Button(this);
        btnReset.setId(ID_btnReset);
        btnReset.setText("刷 新");
        btnReset.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        btnViewBottom.addView(btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            Calendar calendarReset = Calendar.getInstance();

            @Override
            public void onClick(View arg0) {
                // Reset moves both pickers to the current moment, read fresh at each click.
                Calendar c = Calendar.getInstance();
                updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DATE));
                updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        });

        // 取消按钮。
        btnCancel = new Button(this);
        btnCancel.setId(ID_btnCancel);
        btnCancel.setText("取消");
        btnCancel.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        btnViewBottom.addView(btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // There is no setResult call here, so the caller gets the default canceled result
                // and no DateTime extra.
                PubDateTimeDialog.this.finish();

            }
        });

        btnViewBottom.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams btnViewlp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        btnViewlp.addRule(RelativeLayout.BELOW, ID_ViewSwitcher);
        mDateTimeDialogView.addView(btnViewBottom, btnViewlp);

        // 赋日期,时间默认值。
        Calendar calendar = Calendar.getInstance();
        // Passing this as the listener routes date changes to onDateChanged; the time listener is
        // set just below.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
        // 24-hour mode gives hours from 0 to 23, so the formatted hour needs no AM/PM part.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        onDateChanged(null, 0, 0, 0);

        // 显示界面。
        setContentView(mDateTimeDialogView);

    }

    /**
     * Pads single-digit values with a leading zero: 7 becomes 07, and 12 stays 12.
     */
    private String format(int num) {
        String str = num + "";
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * The month here is zero-based, as Calendar.MONTH returns it.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * The hour here runs from 0 to 23, as Calendar.HOUR_OF_DAY returns it.
     */
    public void updateTime(int currentHour, int currentMinute) {
        timePicker.setCurrentHour(currentHour);
        timePicker.setCurrentMinute(currentMinute);
    }
}

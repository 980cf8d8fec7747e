/*
 * Settings screen for a do-not-disturb window. It loads the user's on/off flag and start time,
 * plus a shared end time, through PersistTool, with defaults when nothing is stored. A switch
 * shows or hides the time picker, and picker changes update the labels and fields. finish() writes
 * all three values back. onCreate must run initData and setUpView before setListers, because
 * setListers reads the stored strings and the views.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.DateWidget;
import com.sec.uskytecsec.utility.DateWidgetCallback;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.GaldaTiaData;

public class DisturbActivity extends BaseActivity {
	public static final int DONT_DESTURB_ME_TIME = 10090012;
	/**
	 * Rebuilt by initKeys(), which this screen and the push code call before they read or save,
	 * so these keys carry the id of the user signed in now. END_TIME has no user suffix and is shared.
	 */
	public static String START_TIME = "start_time"
			+ GaldaTiaData.getUserData().getUserId();
	public static final String END_TIME = "endTime";
	public static String IS_START = "is_start_nowork"
			+ GaldaTiaData.getUserData().getUserId();

	public static void initKeys() {
		START_TIME = "start_time" + GaldaTiaData.getUserData().getUserId();
		IS_START = "is_start_nowork" + GaldaTiaData.getUserData().getUserId();
	}

	private RelativeLayout rlTimeShow;
	private LinearLayout llTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private ImageView ivSwitch;
	private boolean isStartNoWork;
	private String startTime;
	private String endTime;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disturb_view);
		initData();
		setUpView();
		setListers();

	}

	private void initData() {

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Rebuilds the keys first, so the reads below use the current user's id.
		initKeys();
		// With nothing saved, the window runs from "23:00" to "0:00" and the switch is off.
		startTime = PersistTool.getString(START_TIME, "23:00");
		endTime = PersistTool.getString(END_TIME, "0:00");
		isStartNoWork = PersistTool.getBoolean(IS_START, false);
	}

	private void setListers() {
		DateWidget dateWidget = new DateWidget(this, this.dm);
		// Only the hour part is passed to the picker: "23:00" gives "23" and "0:00" gives "0".
		String[] split = startTime.split(":");
		String[] split2 = endTime.split(":");
		View timeLayout = dateWidget.getTimeView(split[0], split2[0],
				new DateWidgetCallback() {

					@Override
					public void onTimeChangedListener(String one, String twos) {
						tvStartTime.setText(one);
						tvEndTime.setText(twos);
						startTime = one;
						endTime = twos;
					}
				});
		llTime.addView(timeLayout);
		tvStartTime.setText(startTime);
		tvEndTime.setText(endTime);
		ivSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the icon; when the flag is on, the picker and
				// the time display are visible.
				if (isStartNoWork) {
					ivSwitch.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.close));
					hiddView();
					isStartNoWork = !isStartNoWork ? true : false;

				} else {
					ivSwitch.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.open));
					isStartNoWork = !isStartNoWork ? true : false;
					showView();
				}

			}
		});
		// Sets the initial icon and visibility to match the stored flag.
		if (isStartNoWork) {
			showView();
			ivSwitch.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.open));

		} else {
			hiddView();
			ivSwitch.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.close));
		}

	}

	private void setUpView() {
		this.llTime = (LinearLayout) findViewById(R.id.ll_time);
		this.ivSwitch = (ImageView) findViewById(R.id.iv_switch);
		this.tvStartTime = (TextView) findViewById(R.id.tv_time_one);
		this.tvEndTime = (TextView) findViewById(R.id.tv_time_two);
		this.rlTimeShow = (RelativeLayout) findViewById(R.id.rl_time_show);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("勿扰时段");
		mTitlePane.getRightButton().setVisibility(8);
		mTitlePane.setLeftButtonTextAndListener("",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DisturbActivity.this.finish();
					}
				});

	}

	/**
	 * Saves on every path that calls finish(), including the title's back button, so there is no
	 * separate save action.
	 */
	@Override
	public void finish() {
		super.finish();
		PersistTool.saveBoolean(DisturbActivity.IS_START, isStartNoWork);
		PersistTool.saveString(DisturbActivity.START_TIME, startTime);
		PersistTool.saveString(DisturbActivity.END_TIME, endTime);
	}

	private void hiddView() {
		llTime.setVisibility(View.GONE);
		rlTimeShow.setVisibility(View.GONE);
	}

	private void showView() {
		llTime.setVisibility(View.VISIBLE);
		rlTimeShow.setVisibility(View.VISIBLE);
	}
}

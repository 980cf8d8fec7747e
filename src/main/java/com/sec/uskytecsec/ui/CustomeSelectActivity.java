/*
 * A filter screen for choosing one person category and one time window, returned to the caller as
 * extras on a result Intent with code 200. Each row click replaces its extra in data and calls
 * select_condition or select_datetime. Those helpers hide every check mark in their group and show
 * the one that matches. onCreate starts with category "5" and 15 minutes. The sure button and the
 * title's right button return data; the title's left button finishes without calling setResult.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.LogUtil;

public class CustomeSelectActivity extends BaseActivity {

	private LinearLayout ll_select_all, ll_select_boy, ll_select_girl,
			ll_select_teacher, ll_select_business;
	private LinearLayout ll_select_fifminu, ll_select_onehour,
			ll_select_oneday, ll_select_threeday;
	private Button cancel_bt, sure_bt;
	private ImageView iv_select_all, iv_select_boy, iv_select_girl,
			iv_select_teacher, iv_select_business;
	private ImageView iv_select_fifminu, iv_select_onehour, iv_select_oneday,
			iv_select_threeday;

	/**
	 * Collects the chosen extras and is the Intent handed to setResult; each key holds only the
	 * latest choice.
	 */
	private Intent data = new Intent();
	private TextView middle_content;
	/**
	 * Passed in by the caller, or -1 when absent. It is added back only by the title's right
	 * button, not by the sure button.
	 */
	private int isAllSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custome_select);
		isAllSchool = getIntent().getIntExtra("isAllSchool", -1);
		init();
		cancel_bt.setText("");
		middle_content.setText("自定义筛选");
		setListener();
		iv_select_all.setVisibility(View.GONE);
		iv_select_fifminu.setVisibility(View.GONE);
		// Runs after init and setListener because it touches the check-mark views and the data
		// Intent.
		setNormalData();// 设置默认选择项
	}

	/**
	 * 设置默认数据
	 */
	private void setNormalData() {
		data.removeExtra("select_condition");
		data.putExtra("select_condition", "5");
		select_condition(R.id.tv_select_all);

		data.removeExtra("datetime");
		data.putExtra("datetime", 15);
		select_datetime(R.id.tv_select_fifmini);
	}

	private void setListener() {
		// All rows and both buttons share the activity's own onClick below, which dispatches on
		// the view id.
		ll_select_all.setOnClickListener(this);
		ll_select_boy.setOnClickListener(this);
		ll_select_girl.setOnClickListener(this);
		ll_select_teacher.setOnClickListener(this);
		ll_select_business.setOnClickListener(this);

		ll_select_fifminu.setOnClickListener(this);
		ll_select_onehour.setOnClickListener(this);
		ll_select_oneday.setOnClickListener(this);
		ll_select_threeday.setOnClickListener(this);

		cancel_bt.setOnClickListener(this);
		sure_bt.setOnClickListener(this);
	}

	private void init() {
		// The cancel button is the title bar's left button, and its text is cleared in onCreate.
		cancel_bt = (Button) findViewById(R.id.ii_title_left);
		sure_bt = (Button) findViewById(R.id.select_sure_bt);

		middle_content = (TextView) findViewById(R.id.ii_title_context);
		
		ll_select_all = (LinearLayout) findViewById(R.id.tv_select_all);
		ll_select_boy = (LinearLayout) findViewById(R.id.tv_select_boy);
		ll_select_girl = (LinearLayout) findViewById(R.id.tv_select_girl);
		ll_select_teacher = (LinearLayout) findViewById(R.id.tv_select_teacher);
		ll_select_business = (LinearLayout) findViewById(R.id.tv_select_business);

		ll_select_fifminu = (LinearLayout) findViewById(R.id.tv_select_fifmini);
		ll_select_onehour = (LinearLayout) findViewById(R.id.tv_select_onehour);
		ll_select_oneday = (LinearLayout) findViewById(R.id.tv_select_oneday);
		ll_select_threeday = (LinearLayout) findViewById(R.id.tv_select_threeday);

		iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
		iv_select_boy = (ImageView) findViewById(R.id.iv_select_boy);
		iv_select_girl = (ImageView) findViewById(R.id.iv_select_girl);
		iv_select_teacher = (ImageView) findViewById(R.id.iv_select_teacher);
		iv_select_business = (ImageView) findViewById(R.id.iv_select_business);

		iv_select_fifminu = (ImageView) findViewById(R.id.iv_select_fifmini);
		iv_select_onehour = (ImageView) findViewById(R.id.iv_select_onehour);
		iv_select_oneday = (ImageView) findViewById(R.id.iv_select_oneday);
		iv_select_threeday = (ImageView) findViewById(R.id.iv_select_threeday);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returns data with result code 200 and then adds isAllSchool to the same Intent object.
		mTitlePane.setRightButtonTextAndListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(200, data);
				data.putExtra("isAllSchool", isAllSchool);
				CustomeSelectActivity.this.finish();
				LogUtil.debugI("自定义筛选","、、、、、、、、、、、、、、、、、、、、、、、、、");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Maps each category row to the code the caller receives: all "5", boy "0", girl "1",
		// teacher "2", business "4".
		case R.id.tv_select_all:
			data.removeExtra("select_condition");
			data.putExtra("select_condition", "5");
			select_condition(R.id.tv_select_all);
			break;
		case R.id.tv_select_boy:
			data.removeExtra("select_condition");
			data.putExtra("select_condition", "0");
			select_condition(R.id.tv_select_boy);
			break;
		case R.id.tv_select_girl:
			data.removeExtra("select_condition");
			data.putExtra("select_condition", "1");
			select_condition(R.id.tv_select_girl);
			break;
		case R.id.tv_select_teacher:
			data.removeExtra("select_condition");
			data.putExtra("select_condition", "2");
			select_condition(R.id.tv_select_teacher);
			break;
		case R.id.tv_select_business:
			data.removeExtra("select_condition");
			data.putExtra("select_condition", "4");
			select_condition(R.id.tv_select_business);
			break;

		// 时间（分钟）
		case R.id.tv_select_fifmini:
			data.removeExtra("datetime");
			data.putExtra("datetime", 15);
			select_datetime(R.id.tv_select_fifmini);
			break;
		case R.id.tv_select_onehour:
			data.removeExtra("datetime");
			data.putExtra("datetime", 60);
			select_datetime(R.id.tv_select_onehour);
			break;
		case R.id.tv_select_oneday:
			data.removeExtra("datetime");
			data.putExtra("datetime", 24 * 60);
			select_datetime(R.id.tv_select_oneday);
			break;
		case R.id.tv_select_threeday:
			data.removeExtra("datetime");
			data.putExtra("datetime", 3 * 24 * 60);
			select_datetime(R.id.tv_select_threeday);
			break;

		// Returns the same extras as the title's right button, but without isAllSchool.
		case R.id.select_sure_bt:
			setResult(200, data);
			CustomeSelectActivity.this.finish();
			LogUtil.debugI("自定义筛选","、、、、、、、、、、、、、、、、、、、、、、、、、");
			break;

		// This branch clears data and finishes without calling setResult.
		case R.id.ii_title_left:
			data = null;
			CustomeSelectActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Hides all five category marks first, so at most one is visible; an id that matches no row
	 * leaves them all hidden.
	 */
	private void select_condition(int id) {
		iv_select_all.setVisibility(View.GONE);
		iv_select_boy.setVisibility(View.GONE);
		iv_select_girl.setVisibility(View.GONE);
		iv_select_teacher.setVisibility(View.GONE);
		iv_select_business.setVisibility(View.GONE);

		switch (id) {
		case R.id.tv_select_all:
			iv_select_all.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_boy:
			iv_select_boy.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_girl:
			iv_select_girl.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_teacher:
			iv_select_teacher.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_business:
			iv_select_business.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Same scheme as select_condition for the four time-window marks.
	 */
	private void select_datetime(int id) {
		iv_select_fifminu.setVisibility(View.GONE);
		iv_select_onehour.setVisibility(View.GONE);
		iv_select_oneday.setVisibility(View.GONE);
		iv_select_threeday.setVisibility(View.GONE);

		switch (id) {
		case R.id.tv_select_fifmini:
			iv_select_fifminu.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_onehour:
			iv_select_onehour.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_oneday:
			iv_select_oneday.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_select_threeday:
			iv_select_threeday.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}

package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.ProvinceListActivity;
import com.sec.uskytecsec.bms.application.adapter.UniversityAdapter;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;

/**
 * Lists entry years. The letter index bar is hidden.
 */
public class RegSelectYearActivity extends ProvinceListActivity {

	String activityType;
	String intentType;

	public static boolean blockBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityType = this.getIntent().getStringExtra("ActivityType");
		intentType = this.getIntent().getStringExtra("intentType");

		super.letterListView.setVisibility(View.GONE);
	}

	@Override
	protected void onSetup() {
		loadData();
	}

	/**
	 * Takes no id from the intent or AppConfig2 before loading.
	 */
	@Override
	protected void loadData() {

		new LoadYearTask(this).execute();

	}

	@Override
	protected void onDataReady() {
		super.listView.setDividerHeight(1);
		super.listView.setDivider(getResources().getDrawable(
				R.drawable.list_divider));

		UniversityAdapter adapter = new UniversityAdapter(this, itemList);
		super.listView.setAdapter(adapter);

		AdapterView.OnItemClickListener itemClickListener = new YearItemClickListener(
				this);
		super.listView.setOnItemClickListener(itemClickListener);

		super.letterListView.setLetterListener(new YearLetterListener(this));

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 11000 closes this list.
		case 11000:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		super.title.setTitleAndLeft("年级列表", "返回", R.drawable.pubtitle_b_back,
				new YearBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when an "ActivityType" extra was given.
		if (!TextUtils.isEmpty(activityType)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
			// Only when opened from "MyProfileActivity" does it record this screen's name through
			// setExceptionId2.
			AppConfig2.instance.setExceptionId2("RegSelectYearActivity");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

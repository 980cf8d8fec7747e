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
 * Lists the majors of a department. The letter index bar is hidden.
 */
public class RegSelectMajorActivity extends ProvinceListActivity {

	String activityType;
	String intentType;

	public static boolean blockBack = false;
	public static boolean editMode = false;

	private String schoolId;
	String departmentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityType = this.getIntent().getStringExtra("ActivityType");
		intentType = getIntent().getStringExtra("intentType");
		// editMode is static and only ever set to true here. Once set, it stays true for later
		// instances until other code clears it.
		if ("Edit".equals(intentType)) {
			editMode = true;
		}

		super.letterListView.setVisibility(View.GONE);

		// The school id is captured once at creation, while the department id is re-read on every
		// load.
		schoolId = AppConfig2.instance.getSchoolId();

	}

	@Override
	protected void onSetup() {

		loadData();
	}

	@Override
	protected void loadData() {
		// Department comes from the KEY_PARENT_ID extra and falls back to AppConfig2's department
		// id when that extra is absent or empty.
		departmentId = getIntent().getStringExtra(
				UniversityListActivity.KEY_PARENT_ID);
		if (TextUtils.isEmpty(departmentId))
			departmentId = AppConfig2.instance.getDeptId();
		new LoadMajorTask(this).execute();
	}

	@Override
	protected void onDataReady() {
		super.listView.setDividerHeight(1);
		super.listView.setDivider(getResources().getDrawable(
				R.drawable.list_divider));

		UniversityAdapter adapter = new UniversityAdapter(this, itemList);
		super.listView.setAdapter(adapter);

		AdapterView.OnItemClickListener itemClickListener = new MajorItemClickListener(
				this);
		super.listView.setOnItemClickListener(itemClickListener);

		super.letterListView.setLetterListener(new MajorLetterListener(this));

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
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
		// 标题栏设置
		super.title.setTitleAndLeft("专业列表", "返回", R.drawable.pubtitle_b_back,
				new MajorBackListener(this));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!blockBack) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when an "ActivityType" extra was given; without it, Back works as
		// usual.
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
		// Only when opened from "MyProfileActivity" does it record this screen's name through
		// setExceptionId2.
		if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
			AppConfig2.instance
					.setExceptionId2("RegSelectMajorActivity");
		}

	}

}

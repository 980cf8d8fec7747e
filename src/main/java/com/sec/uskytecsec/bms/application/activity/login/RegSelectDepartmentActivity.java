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
import com.sec.uskytecsec.bms.application.publogic.im.ImAccount;

/**
 * Lists the departments of the school held in AppConfig2. The letter index bar is hidden.
 */
public class RegSelectDepartmentActivity extends ProvinceListActivity {

	private boolean userIdMissing;
	String schoolId;

	String activityType;
	String intentType;

	public static boolean blockBack = false;
	public static boolean noUserId;
	public static boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityType = this.getIntent().getStringExtra("ActivityType");
		intentType = this.getIntent().getStringExtra("intentType");

		super.letterListView.setVisibility(View.GONE);

		// A blank current IM user id sets the static noUserId. It is never reset here, so it stays
		// true for later instances in the same process.
		if (TextUtils.isEmpty(ImAccount.getCurrentUser().getId().trim())) {
			this.userIdMissing = true;
			noUserId = true;
		}
	}

	@Override
	protected void onSetup() {
		loadData();
	}

	@Override
	protected void loadData() {
		// Reads the school id on every load, so a reload picks up a changed selection.
		schoolId = AppConfig2.instance.getSchoolId();
		new LoadDepartmentTask(this).execute();
	}

	@Override
	protected void onDataReady() {
		super.listView.setDividerHeight(1);
		super.listView.setDivider(getResources().getDrawable(
				R.drawable.list_divider));

		UniversityAdapter adapter = new UniversityAdapter(this, itemList);
		super.listView.setAdapter(adapter);

		AdapterView.OnItemClickListener itemClickListener = new DepartmentItemClickListener(
				this);
		super.listView.setOnItemClickListener(itemClickListener);

		super.letterListView.setLetterListener(new DepartmentLetterListener(this));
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
		super.title.setTitleAndLeft("学院列表", "返回", R.drawable.pubtitle_b_back,
				new DepartmentBackListener(this));

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when opened from "MyProfileActivity" does it record this screen's name through
		// setExceptionId2.
		if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
			AppConfig2.instance
					.setExceptionId2("RegSelectDepartmentActivity");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware Back is always swallowed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

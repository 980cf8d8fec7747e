/*
 * Lists the majors of one department and records the pick in AppConfig2.selectedInfo. loadData
 * takes the department id from the KEY_PARENT_ID extra, or from AppConfig2 when the extra is
 * empty. LoadMajorTask posts it as parentId to the same getDept.do address used for departments,
 * and parses the answer with RegSelectDepartmentActivity.LoadDepartmentTask.rows. On success,
 * onDataReady binds the adapter and listeners; otherwise onLoadFailed shows the reason. A real
 * major leads to RegSelectYearActivity with its id, and "其它" leads straight to
 * ConfirmSchoolCardActivity.
 */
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
		// editMode is static, so once "Edit" sets it, it holds for the whole process and not only
		// for this instance.
		if ("Edit".equals(intentType)) {
			editMode = true;
		}

		// This list uses no letter index bar.
		super.letterListView.setVisibility(View.GONE);

		schoolId = AppConfig2.instance.getSchoolId();

	}

	@Override
	protected void onSetup() {

		loadData();
	}

	@Override
	protected void loadData() {
		// The extra takes priority. For example, with no KEY_PARENT_ID, the department id saved in
		// AppConfig2 is used.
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
		// super finishes the screen as usual.
		super.onBackPressed();
		if (!blockBack) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when an ActivityType extra was passed. The department list opens
		// this screen without one, so back works normally from there.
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
			AppConfig2.instance
					.setExceptionId2("RegSelectMajorActivity");
		}

	}

	/** Loads the majors of the department; a failed load shows the reload bar. */
	static class LoadMajorTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegSelectMajorActivity activity;

		LoadMajorTask(RegSelectMajorActivity activity) {
			this.activity = activity;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			// Majors are the children of the department on the same endpoint, found through
			// parentId.
			params.put("parentId", activity.departmentId);
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/getDept.do", params, this);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// The same parsing rule as for departments: null means failure, and a list, even an
			// empty one, means success.
			activity.itemList = RegSelectDepartmentActivity.LoadDepartmentTask.rows(response, "id", "name");
			if (activity.itemList == null) {
				activity.onLoadFailed(response.optString("desc"));
			} else {
				activity.onDataReady();
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			activity.onLoadFailed("" + error);
		}
	}

	/**
	 * A major: it is the card's, and the entry years are listed. "其它" (no major): year and class
	 * are emptied and the card is confirmed.
	 */
	static class MajorItemClickListener implements AdapterView.OnItemClickListener {
		private final RegSelectMajorActivity activity;

		MajorItemClickListener(RegSelectMajorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			com.sec.uskytecsec.domain.ListItemData item = activity.itemList.get(position);
			// The "其它" row empties the major and every level below it before confirming.
			if ("其它".equals(item.getItemName())) {
				AppConfig2.selectedInfo.setMajor("", "");
				AppConfig2.selectedInfo.setYearInSchool("");
				AppConfig2.selectedInfo.setClasses("", "");
				activity.startActivity(new android.content.Intent(activity, ConfirmSchoolCardActivity.class));
				return;
			}
			// The major is stored before the year list opens. Its id is passed on as
			// KEY_PARENT_ID, which the year screen forwards to the class list.
			AppConfig2.selectedInfo.setMajor(item.getItemName(), item.getItemId());
			activity.startActivityForResult(new android.content.Intent(activity, RegSelectYearActivity.class)
					.putExtra(UniversityListActivity.KEY_PARENT_ID, item.getItemId()), 0);
		}
	}

	/** A letter touched on the index bar (hidden here) scrolls to its first row. */
	static class MajorLetterListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final ProvinceListActivity activity;

		MajorLetterListener(ProvinceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			Integer position = activity.letterIndex == null ? null : activity.letterIndex.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}

	/** 返回: back to the previous list. */
	static class MajorBackListener implements View.OnClickListener {
		private final android.app.Activity activity;

		MajorBackListener(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

/*
 * Lists the departments of the school chosen earlier and records the pick in
 * AppConfig2.selectedInfo. loadData reads the school id from AppConfig2, and LoadDepartmentTask
 * posts it as parentId. On a code "0" answer, the rows become itemList and onDataReady binds the
 * adapter and listeners; any other answer goes to onLoadFailed with the server's desc or the error
 * text. The static rows helper also parses the major and year lists. A pick leads either to
 * ConfirmSchoolCardActivity or to RegSelectMajorActivity, depending on the user type and whether
 * the "其它" row was chosen.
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
import com.sec.uskytecsec.bms.application.publogic.im.ImAccount;

public class RegSelectDepartmentActivity extends ProvinceListActivity {

	/**
	 * Set, together with the static noUserId, when the IM current user's id is blank after
	 * trimming. The static copy stays set for later screens in the same process.
	 */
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

		// This list uses no letter index bar.
		super.letterListView.setVisibility(View.GONE);

		if (TextUtils.isEmpty(ImAccount.getCurrentUser().getId().trim())) {
			this.userIdMissing = true;
			noUserId = true;
		}
	}

	@Override
	protected void onSetup() {
		// Reloading also goes through loadData, which reads the school id again before posting.
		loadData();
	}

	@Override
	protected void loadData() {
		schoolId = AppConfig2.instance.getSchoolId();
		new LoadDepartmentTask(this).execute();
	}

	@Override
	protected void onDataReady() {
		// Runs only after LoadDepartmentTask has assigned a non-null itemList.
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
		// A 11000 message closes this list.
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
		// Only when opened from MyProfileActivity does closing this list record its name through
		// setExceptionId2.
		if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
			AppConfig2.instance
					.setExceptionId2("RegSelectDepartmentActivity");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is always swallowed; the title's 返回 is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Loads the departments of the card's school; a failed load shows the reload bar. */
	static class LoadDepartmentTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegSelectDepartmentActivity activity;

		LoadDepartmentTask(RegSelectDepartmentActivity activity) {
			this.activity = activity;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("parentId", activity.schoolId);
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/getDept.do", params, this);
		}

		/**
		 * The rows of a school directory answer as list items (id and name under the keys
		 * given); null when the answer is not code "0" with a result array.
		 */
		static java.util.List<com.sec.uskytecsec.domain.ListItemData> rows(org.json.JSONObject response, String idKey,
				String nameKey) {
			// Returns null when code is not "0" or result is not an array. An empty array gives an
			// empty list instead, which still shows as a loaded, empty list. Missing keys become
			// "" through optString. For example, {"code":"0","result":[{"id":"7","name":"Law"}]}
			// gives one item with id "7" and name "Law".
			org.json.JSONArray result = response.optJSONArray("result");
			if (!"0".equals(response.optString("code")) || result == null) {
				return null;
			}
			java.util.List<com.sec.uskytecsec.domain.ListItemData> items = new java.util.ArrayList<com.sec.uskytecsec.domain.ListItemData>();
			for (int i = 0; i < result.length(); i++) {
				org.json.JSONObject row = result.optJSONObject(i);
				items.add(new com.sec.uskytecsec.domain.ListItemData(row.optString(idKey), row.optString(nameKey)));
			}
			return items;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Null from rows is the failure signal; only a non-null list reaches onDataReady.
			activity.itemList = rows(response, "id", "name");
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
	 * A department: it is the card's. A teacher, or "其它" (no department: the lower levels are
	 * emptied), goes on to the confirmation; a student to the majors of the department.
	 */
	static class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
		private final RegSelectDepartmentActivity activity;

		DepartmentItemClickListener(RegSelectDepartmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			com.sec.uskytecsec.domain.ListItemData item = activity.itemList.get(position);
			// Only the exact name "其它" counts. Its name is stored as "", but its id is still
			// stored.
			boolean other = "其它".equals(item.getItemName());
			AppConfig2.selectedInfo.setDeptName(other ? "" : item.getItemName(), item.getItemId());
			// Major, year and class are emptied so the confirmation cannot show values left over
			// from an earlier pass.
			if (other || AppConfig2.TYPE_TEACHER.equals(AppConfig2.instance.getUserType())) {
				AppConfig2.selectedInfo.setMajor("", "");
				AppConfig2.selectedInfo.setYearInSchool("");
				AppConfig2.selectedInfo.setClasses("", "");
				activity.startActivity(new android.content.Intent(activity, ConfirmSchoolCardActivity.class));
			} else {
				// The department id travels as KEY_PARENT_ID, which
				// RegSelectMajorActivity.loadData reads first.
				activity.startActivityForResult(new android.content.Intent(activity, RegSelectMajorActivity.class)
						.putExtra(UniversityListActivity.KEY_PARENT_ID, item.getItemId()), 0);
			}
		}
	}

	/** A letter touched on the index bar (hidden here) scrolls to its first row. */
	static class DepartmentLetterListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final ProvinceListActivity activity;

		DepartmentLetterListener(ProvinceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			// With no letterIndex, or a letter that is not in it, the list does not scroll.
			Integer position = activity.letterIndex == null ? null : activity.letterIndex.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}

	/** 返回: back to the previous list. */
	static class DepartmentBackListener implements View.OnClickListener {
		private final android.app.Activity activity;

		DepartmentBackListener(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

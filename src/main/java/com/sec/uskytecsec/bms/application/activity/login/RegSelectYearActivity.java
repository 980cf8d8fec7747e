/*
 * Lists entry years from getGrade.do and records the pick in AppConfig2.selectedInfo. Each row
 * uses its "year" field as both id and name. The request sends no parent id, so every major gets
 * the same years. A real year sets the static yearSelected and opens RegClassListActivity with
 * that year and the major id. The major id is forwarded from this screen's own KEY_PARENT_ID
 * extra. The "其它" row empties year and class and opens ConfirmSchoolCardActivity.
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

public class RegSelectYearActivity extends ProvinceListActivity {

	String activityType;
	String intentType;

	public static boolean blockBack = false;

	/** A year was picked on this list (ConfirmSchoolCardActivity then keeps a stored year over an empty one). */
	public static boolean yearSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityType = this.getIntent().getStringExtra("ActivityType");
		intentType = this.getIntent().getStringExtra("intentType");

		// This list uses no letter index bar.
		super.letterListView.setVisibility(View.GONE);
	}

	@Override
	protected void onSetup() {
		loadData();
	}

	@Override
	protected void loadData() {

		// No id is read first, because the year request takes no parameters.
		new LoadYearTask(this).execute();

	}

	@Override
	protected void onDataReady() {
		// Runs only after LoadYearTask has assigned a non-null itemList.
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
		super.title.setTitleAndLeft("年级列表", "返回", R.drawable.pubtitle_b_back,
				new YearBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when an ActivityType extra was passed; the major list opens this
		// screen without one.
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
		// Only when opened from MyProfileActivity does closing this list record its name through
		// setExceptionId2.
		if ("MyProfileActivity".equalsIgnoreCase(activityType)) {
			AppConfig2.instance.setExceptionId2("RegSelectYearActivity");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** Loads the entry years; a failed load shows the reload bar. */
	static class LoadYearTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegSelectYearActivity activity;

		LoadYearTask(RegSelectYearActivity activity) {
			this.activity = activity;
		}

		void execute() {
			// An empty parameter set: the answer does not depend on the chosen school or major.
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/getGrade.do", params, this);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// For example, a row {"year":"2014"} becomes an item whose id and name are both
			// "2014".
			activity.itemList = RegSelectDepartmentActivity.LoadDepartmentTask.rows(response, "year", "year");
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
	 * A year: it is the card's, and the classes of the major in that year are listed. "其它" (no
	 * year): the class is emptied and the card is confirmed.
	 */
	static class YearItemClickListener implements AdapterView.OnItemClickListener {
		private final RegSelectYearActivity activity;

		YearItemClickListener(RegSelectYearActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			com.sec.uskytecsec.domain.ListItemData item = activity.itemList.get(position);
			// "其它" is matched exactly; it empties year and class and skips the class list.
			if ("其它".equals(item.getItemName())) {
				AppConfig2.selectedInfo.setYearInSchool("");
				AppConfig2.selectedInfo.setClasses("", "");
				activity.startActivity(new android.content.Intent(activity, ConfirmSchoolCardActivity.class));
				return;
			}
			AppConfig2.selectedInfo.setYearInSchool(item.getItemName());
			// Set only on a real year; the "其它" branch leaves the flag as it was.
			yearSelected = true;
			// KEY_PARENT_ID is the major id that MajorItemClickListener put on this screen's
			// intent. It is passed on unchanged together with the chosen year.
			activity.startActivityForResult(new android.content.Intent(activity, RegClassListActivity.class)
					.putExtra(UniversityListActivity.KEY_PARENT_ID,
							activity.getIntent().getStringExtra(UniversityListActivity.KEY_PARENT_ID))
					.putExtra("year", item.getItemName()), 0);
		}
	}

	/** A letter touched on the index bar (hidden here) scrolls to its first row. */
	static class YearLetterListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final ProvinceListActivity activity;

		YearLetterListener(ProvinceListActivity activity) {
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
	static class YearBackListener implements View.OnClickListener {
		private final android.app.Activity activity;

		YearBackListener(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

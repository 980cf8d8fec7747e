/*
 * Lists the universities fetched from the server and stores the one the user taps as the school of
 * AppConfig2.regUser. onCreate reads the re-select extra, binds the views, attaches the item
 * listener, and starts UniversityListTask. That task shows the loading dialog, posts parentId 0,
 * and fills the departments list and the adapter's names in the same loop, so both share one
 * order. The click listener depends on that order: the tapped row's position is used directly as
 * an index into departments. The static flags belong to the class, not to an instance, so their
 * values survive from one screen instance to the next.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.core.view.component.PubTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUniversityActivity extends BaseActivity {
	public static boolean reSelect = false;
	/** Set when the user skips the school: registration then sends no school card. */
	public static boolean skipSchoolInfo = false;
	/** 从确认页进入时传入的重选标记 */
	public static boolean pendingReSelect = false;
	/** 重选的key */
	public static String reSelectKey = "isReSelect";
	/** 之前所在activity的key */
	public static String preActKey = "preAct";
	/** 大学列表 */
	private ListView universityList;
	private PubTitle title;

	/** 院系对象列表 */
	List<PubDepartment> departments = new ArrayList<PubDepartment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myuniversity_view);
		// pendingReSelect changes only when the caller says it is ConfirmAct; otherwise it keeps
		// whatever value a previous instance left, because it is static.
		if ("ConfirmAct".equals(getIntent().getStringExtra(preActKey))) {
			pendingReSelect = getIntent().getBooleanExtra(reSelectKey, false);
		}
		initViews();
		initListeners();
		loadUniversities();
	}

	/**
	 * 初始化控件监听
	 */
	private void initListeners() {
		universityList.setOnItemClickListener(new UniversityItemClickListener(
				this));
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// loadingDialog is an inherited field, and it must exist before loadUniversities runs,
		// because execute shows it at once.
		loadingDialog = new LoadingDialog(this);
		universityList = (ListView) findViewById(R.id.lv_university);
		title = (PubTitle) findViewById(R.id.pubTitle);
		universityList.setDividerHeight(0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The title is set up in onStart, so it is applied again each time the screen becomes
		// visible.
		title.setTitle("我的大学");
		title.getRightButton().setVisibility(View.GONE);
		// The left button gets empty text, and its listener only finishes the screen, so regUser
		// keeps its earlier school.
		title.setLeftButton("", new TitleRightClickListener(this));
	}

	/**
	 * 加载大学列表
	 */
	private void loadUniversities() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentId", "0");
		// execute copies each entry of the params map into RequestParams before sending.
		new UniversityListTask(this, params).execute();

	}

	@Override
	protected void dismissLoading() {
		loadingDialog.cancel();
	}

	/** Reads the universities (the departments under parentId 0) and lists them. */
	static class UniversityListTask {
		private final CheckUniversityActivity activity;
		private final Map<String, String> params;

		UniversityListTask(CheckUniversityActivity activity, Map<String, String> params) {
			this.activity = activity;
			this.params = params;
		}

		void execute() {
			activity.loadingDialog.show();
			com.jalsalor.http.params.RequestParams request = new com.jalsalor.http.params.RequestParams();
			for (Map.Entry<String, String> e : params.entrySet()) {
				request.put(e.getKey(), e.getValue());
			}
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/bms/school/departments.do", request,
					new com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener() {
						@Override
						public void onSuccess(org.json.JSONObject response) {
							org.json.JSONArray rows = response.optJSONArray("result");
							// Clearing first means a second response replaces the list instead of
							// appending duplicates. If "result" is missing, rows is null, so both
							// lists stay empty and an empty adapter is set.
							activity.departments.clear();
							List<String> names = new ArrayList<String>();
							for (int i = 0; rows != null && i < rows.length(); i++) {
								PubDepartment d = new PubDepartment();
								// optString returns an empty string for a missing key, so an entry
								// without UID or DEPNAME is still added, with an empty value.
								d.setUID(rows.optJSONObject(i).optString("UID"));
								d.setDEPNAME(rows.optJSONObject(i).optString("DEPNAME"));
								activity.departments.add(d);
								names.add(d.getDEPNAME());
							}
							activity.universityList.setAdapter(new android.widget.ArrayAdapter<String>(activity,
									android.R.layout.simple_list_item_1, names));
						}

						@Override
						public void onFinish() {
							// Closes the dialog that execute opened, by way of dismissLoading.
							activity.dismissLoading();
						}
					});
		}
	}

	/** A university is picked: it becomes the school of the card being filled. */
	static class UniversityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final CheckUniversityActivity activity;

		UniversityItemClickListener(CheckUniversityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The position can index departments directly because the adapter's names were added
			// in the same order; e.g. the row at position 2 is departments.get(2).
			PubDepartment d = activity.departments.get(position);
			com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.regUser.setSchoolName(d.getDEPNAME(), d.getUID());
			// A school has now been picked, so the skip flag is cleared before the screen closes.
			skipSchoolInfo = false;
			activity.finish();
		}
	}

	/** The title's left button: back without a pick. */
	static class TitleRightClickListener implements View.OnClickListener {
		private final CheckUniversityActivity activity;

		TitleRightClickListener(CheckUniversityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

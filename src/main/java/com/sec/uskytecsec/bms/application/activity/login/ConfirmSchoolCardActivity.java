/*
 * Shows the school card chosen in the picker screens (school, department, major, year and class)
 * from AppConfig2.selectedInfo, and submits it. onCreate sets the static editMode when intentType
 * is "Edit", copies selectedInfo into confirmedInfo, fills the text views, and hides each row
 * whose text is empty. A click on the submit row copies the selection again and pushes its ids
 * into ImAccount. In edit mode it then posts 11000 to the picker screens, resets their static
 * flags and sends the card through CircleApi; otherwise it moves on to RegInputUnPswActivity. When
 * the server reply has code "0", saveUserInfo writes the visible fields into the stored user. Row
 * visibility is the state that the save and submit steps read.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.AllUnivercityListActivity;
import com.sec.uskytecsec.bms.application.bean.PubDepartment;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.im.ImAccount;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.utils.TransitionHelper;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

public class ConfirmSchoolCardActivity extends BaseActivity {

	private TextView schoolNameView;
	private TextView deptNameView;
	private TextView majorNameView;
	private TextView yearNameView;
	private TextView classNameView;
	private CommonTitle titleBar;
	private RelativeLayout submitLayout;
	private RelativeLayout classLayout;
	private RelativeLayout selectYearLayout;
	private RelativeLayout selectMajorLayout;
	private RelativeLayout selectDeptLayout;
	private RelativeLayout selectSchoolLayout;

	String activityType;
	String intentType;// 区分编辑状态的
	/**
	 * This flag is static, so it outlives this instance. It is set from intentType in onCreate and
	 * also cleared in the edit branch of the submit click.
	 */
	public static boolean editMode = false;// 是否编辑

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activityType = getIntent().getStringExtra("ActivityType");
		intentType = getIntent().getStringExtra("intentType");
		// editMode is true only for exactly "Edit"; a null or any other intentType gives false.
		editMode = "Edit".equals(intentType);// 编辑状态

		activityType = getIntent().getStringExtra("ActivityType");

		setContentView(R.layout.confirmschoolcard_view);

		bindViews();

		bindClickListeners();

		copyCachedInfo();
		refreshInfoViews();

	}

	/**
	 * Copies each name and id pair, so confirmedInfo starts out equal to selectedInfo;
	 * confirmedInfo is what saveUserInfo and submitSchoolCard read.
	 */
	private void copyCachedInfo() {
		String schoolName = AppConfig2.selectedInfo.getSchoolName();
		String schoolId = AppConfig2.selectedInfo.getSchoolId();
		AppConfig2.confirmedInfo.setSchoolName(schoolName, schoolId);

		String deptName = AppConfig2.selectedInfo.getDeptName();
		String deptId = AppConfig2.selectedInfo.getDeptId();
		AppConfig2.confirmedInfo.setDeptName(deptName, deptId);

		String major = AppConfig2.selectedInfo.getMajor();
		String majorId = AppConfig2.selectedInfo.getMajorId();
		AppConfig2.confirmedInfo.setMajor(major, majorId);

		String year = AppConfig2.selectedInfo.getYearInSchool();
		AppConfig2.confirmedInfo.setYearInSchool(year);

		String className = AppConfig2.selectedInfo.getClasses();
		String classId = AppConfig2.selectedInfo.getClassID();
		AppConfig2.confirmedInfo.setClasses(className, classId);
	}

	private void refreshInfoViews() {

		String scName = AppConfig2.selectedInfo.getSchoolName();
		// The school name falls back to the current user's SCHOOLNAME, then to an empty string.
		if (!TextUtils.isEmpty(scName)) {
			schoolNameView.setText(scName);
		} else {
			if (!TextUtils.isEmpty(AppConfig.currentUser.getSCHOOLNAME())) {
				schoolNameView.setText(AppConfig.currentUser.getSCHOOLNAME());
			} else
				schoolNameView.setText("");
		}
		deptNameView.setText(AppConfig2.selectedInfo.getDeptName());
		majorNameView.setText(AppConfig2.selectedInfo.getMajor());
		yearNameView.setText(AppConfig2.selectedInfo.getYearInSchool());

		// 班级为“其它”时不显示
		String tvClassName = AppConfig2.selectedInfo.getClasses();
		// A class of "其它" is shown blank, so the check below hides the class row. As a result,
		// saveUserInfo clears the class id and submitSchoolCard leaves out classId.
		if ("其它".equals(tvClassName)) {
			classNameView.setText("");
		} else {
			classNameView.setText(tvClassName);
		}

		// Rows are only ever hidden here, never shown again, and the later steps read this
		// visibility: a hidden row is left out of the request and its id is cleared in the stored
		// user.
		if (TextUtils.isEmpty(deptNameView.getText().toString())) {
			selectDeptLayout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(majorNameView.getText().toString())) {
			selectMajorLayout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(yearNameView.getText().toString())) {
			selectYearLayout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(classNameView.getText().toString())) {
			classLayout.setVisibility(View.GONE);
		}

	}

	private void bindClickListeners() {
		submitLayout.setOnClickListener(this);
	}

	private void bindViews() {
		titleBar = (CommonTitle) findViewById(R.id.pubTitle_Reg_School_card);
		schoolNameView = (TextView) findViewById(R.id.tv_school_name);
		deptNameView = (TextView) findViewById(R.id.tv_dept_name);
		majorNameView = (TextView) findViewById(R.id.tv_major_name);
		yearNameView = (TextView) findViewById(R.id.tv_year_name);
		classNameView = (TextView) findViewById(R.id.tv_class_name);

		submitLayout = (RelativeLayout) findViewById(R.id.rl_submit_data);
		selectSchoolLayout = (RelativeLayout) findViewById(R.id.rl_select_school);
		selectDeptLayout = (RelativeLayout) findViewById(R.id.rl_select_dept);
		selectMajorLayout = (RelativeLayout) findViewById(R.id.rl_select_major);
		selectYearLayout = (RelativeLayout) findViewById(R.id.rl_select_year);
		classLayout = (RelativeLayout) findViewById(R.id.rl_class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_submit_data:
			String schoolId = AppConfig2.selectedInfo.getSchoolId();
			String deptId = AppConfig2.selectedInfo.getDeptId();
			String majorId = AppConfig2.selectedInfo.getMajorId();
			String yearInSchool = AppConfig2.selectedInfo.getYearInSchool();
			String classId = AppConfig2.selectedInfo.getClassID();

			// selectedInfo is copied into confirmedInfo again at submit time, so the values sent
			// match the current selection.
			AppConfig2.confirmedInfo.setSchoolName(AppConfig2.selectedInfo.getSchoolName(), schoolId);
			AppConfig2.confirmedInfo.setDeptName(AppConfig2.selectedInfo.getDeptName(), deptId);
			AppConfig2.confirmedInfo.setMajor(AppConfig2.selectedInfo.getMajor(), majorId);
			AppConfig2.confirmedInfo.setYearInSchool(yearInSchool);
			AppConfig2.confirmedInfo.setClasses(AppConfig2.selectedInfo.getClasses(), classId);

			// The major id reaches ImAccount only while RegSelectMajorActivity.editMode is false.
			if ((!RegSelectMajorActivity.editMode)) {
				ImAccount.getInstance().setMajorId(majorId);
			}
			// When yearSelected is set, an empty year is not written, so ImAccount keeps its
			// earlier year; when it is not set, the year is written even if empty. Class id
			// follows the same rule with isRunning.
			if (RegSelectYearActivity.yearSelected) {
				if (!TextUtils.isEmpty(yearInSchool)) {
					ImAccount.getInstance().setEntryYear(yearInSchool);
				}
			} else {
				ImAccount.getInstance().setEntryYear(yearInSchool);
			}
			if (RegClassListActivity.isRunning) {
				if (!TextUtils.isEmpty(classId)) {
					ImAccount.getInstance().setClassId(classId);
				}
			} else {
				ImAccount.getInstance().setClassId(classId);
			}
			ImAccount.getInstance().setSchoolId(schoolId);
			ImAccount.getInstance().setDeptId(deptId);

			// 此时为编辑。
			if (editMode) {
				UserInfo userInfo = new UserInfo();
				String tempSchool = AppConfig2.selectedInfo.getSchoolName();
				userInfo.setSchool(TextUtils.isEmpty(tempSchool) ? AppConfig2.confirmedInfo
						.getSchoolName() : tempSchool);

				tempSchool = AppConfig2.confirmedInfo.getDeptName();
				userInfo.setDepartment(TextUtils.isEmpty(tempSchool) ? AppConfig2.selectedInfo
						.getDeptName() : tempSchool);

				tempSchool = AppConfig2.confirmedInfo.getMajor();
				userInfo.setSpecialty(TextUtils.isEmpty(tempSchool) ? AppConfig2.selectedInfo
						.getMajor() : tempSchool);

				tempSchool = AppConfig2.confirmedInfo.getYearInSchool();
				if (TextUtils.isEmpty(tempSchool)) {
					tempSchool = AppConfig2.selectedInfo.getYearInSchool();
				}
				userInfo.setEntryDay(tempSchool);

				String temp = AppConfig2.confirmedInfo.getClasses();
				userInfo.setClasses(TextUtils.isEmpty(tempSchool) ? AppConfig2.selectedInfo
						.getClasses() : temp);

				String schId = AppConfig2.selectedInfo.getSchoolId();
				// switchSchool is called only when a school id is present.
				if (!TextUtils.isEmpty(schId)) {
					ImAccount.getInstance().switchSchool(schId);
				}
				// The same code, 11000, is posted to each of the five picker screen classes before
				// their flags are reset.
				ActivityNavigator.getInstance().post(AllUnivercityListActivity.class,
						11000);
				ActivityNavigator.getInstance().post(RegSelectDepartmentActivity.class,
						11000);
				ActivityNavigator.getInstance().post(RegSelectMajorActivity.class,
						11000);
				ActivityNavigator.getInstance().post(RegSelectYearActivity.class,
						11000);
				ActivityNavigator.getInstance().post(RegClassListActivity.class,
						11000);

				// editMode and the picker flags are cleared before the request goes out, so they
				// stay cleared even if the request fails.
				editMode = false;
				resetSelectFlags();
				submitSchoolCard();
				return;
			}

			// Registration path: the next screen receives ActivityType set to this class's name.
			Intent intent = new Intent(this, RegInputUnPswActivity.class);
			intent.putExtra("ActivityType", "ConfirmSchoolCardActivity");

			startActivity(intent);
			// exceptionId2 records the ActivityType this screen received, stored after the next
			// activity has been started.
			AppConfig2.selectedInfo.setExceptionId2(activityType);
			TransitionHelper.with(this).play();
			// Finishing here means pressing back on the next screen does not return to this one.
			finish();
			break;
		default:
			break;
		}
	}

	private void resetSelectFlags() {
		RegSelectMajorActivity.editMode = false;
		RegSelectMajorActivity.editMode = false;
		RegSelectYearActivity.yearSelected = false;
		RegClassListActivity.isRunning = false;
	}

	/**
	 * For class, department and major in turn: if the row is visible and its text is non-empty,
	 * the confirmedInfo id goes into the user and a PubDepartment with the shown name and an empty
	 * parent is saved; otherwise the id is cleared. The same pdep object is refilled and saved up
	 * to three times. Year sets only ENTRYDAY. Every exception is reported or swallowed, and the
	 * method returns false on every path.
	 */
	final boolean saveUserInfo() {

		try {
			try {
				PubUsers pinfo = UserManager.getInstance().getCurrentUser();
				UserManager.getInstance().queryUser();
				UserManager.getInstance().queryUserDetail();
				PubDepartment pdep = new PubDepartment();
				// The old class id is taken before any change so it can be compared after
				// saveUser.
				String oldClassId = pinfo.getCLASSID();
				if (classLayout.getVisibility() == View.VISIBLE
						&& !TextUtils
								.isEmpty(classNameView.getText().toString())) {

					pinfo.setCLASSID(AppConfig2.confirmedInfo.getClassID());
					pdep.setUID(AppConfig2.confirmedInfo.getClassID());
					pdep.setDEPNAME(classNameView.getText().toString());
					pdep.setPARENTID("");
					UserManager.getInstance().saveDepartment(pdep);
				} else
					pinfo.setCLASSID("");
				if (selectDeptLayout.getVisibility() == View.VISIBLE
						&& !TextUtils
								.isEmpty(deptNameView.getText().toString())) {
					pinfo.setDEPARTMENTID(AppConfig2.confirmedInfo.getDeptId());
					pdep.setUID(AppConfig2.confirmedInfo.getDeptId());
					pdep.setDEPNAME(deptNameView.getText().toString());
					pdep.setPARENTID("");
					UserManager.getInstance().saveDepartment(pdep);
				} else
					pinfo.setDEPARTMENTID("");

				if (selectMajorLayout.getVisibility() == View.VISIBLE
						&& !TextUtils
								.isEmpty(majorNameView.getText().toString())) {
					pinfo.setSPECIALETYID(AppConfig2.confirmedInfo.getMajorId());

					pdep.setUID(AppConfig2.confirmedInfo.getMajorId());
					pdep.setDEPNAME(majorNameView.getText().toString());
					pdep.setPARENTID("");
					UserManager.getInstance().saveDepartment(pdep);
				} else
					pinfo.setSPECIALETYID("");

				if (selectYearLayout.getVisibility() == View.VISIBLE
						&& !TextUtils
								.isEmpty(yearNameView.getText().toString())) {
					pinfo.setENTRYDAY(AppConfig2.confirmedInfo.getYearInSchool());
				} else
					pinfo.setENTRYDAY("");

				UserManager.getInstance().saveUser(pinfo);

				// A notice is posted only when the presence of a class changes: old "12" and new
				// "" posts "0"; old "" and new "12" posts "1"; any other combination posts
				// nothing.
				String newClassId = UserManager.getInstance().getCurrentUser().getCLASSID();
				if (TextUtils.isEmpty(newClassId)
						&& !TextUtils.isEmpty(oldClassId)) {
					// 班级id：1：有班级，0：没班级
					ActivityNavigator.getInstance().post(CenterFragment.class, 700070, "0");
				} else if (!TextUtils.isEmpty(newClassId)
						&& TextUtils.isEmpty(oldClassId)) {
					ActivityNavigator.getInstance().post(CenterFragment.class, 700070, "1");
				}

				ToastUtils.show("编辑成功");
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable e) {
		}
		return false;

	}

	private void submitSchoolCard() {
		RequestParams params = RequestFactory.getInstance().createParams();
		String id = AppConfig2.selectedInfo.getSchoolId();
		params.put("key", "school");
		// schoolId is always sent, even when empty.
		params.put("schoolId", id);
		try {
			if (selectSchoolLayout.getVisibility() == View.VISIBLE) {
			}
			// The department is sent if its row is visible or a confirmed department id exists, so
			// a hidden row with a stored id still sends deptId.
			if (selectDeptLayout.getVisibility() == View.VISIBLE
					|| (!TextUtils.isEmpty(AppConfig2.confirmedInfo.getDeptId()))) {
				params.put("deptId", AppConfig2.confirmedInfo.getDeptId());
			}
			// The major needs both a visible row and a non-empty id.
			if (selectMajorLayout.getVisibility() == View.VISIBLE
					&& !TextUtils.isEmpty(AppConfig2.confirmedInfo.getMajorId())) {
				params.put("specialtyId", AppConfig2.confirmedInfo.getMajorId());

			}
			if (selectYearLayout.getVisibility() == View.VISIBLE) {
				// The year is taken from the displayed text, trimmed, not from confirmedInfo.
				params.put("entryYear", yearNameView.getText().toString().trim());
			}
			if (classLayout.getVisibility() == View.VISIBLE) {
				// classId is sent whenever the row is visible, even if the id is empty.
				params.put("classId", AppConfig2.confirmedInfo.getClassID());
			}
			// The callback holds this activity so it can save and finish after the server replies.
			CircleApi.getInstance().updateSchoolCard(params, new SchoolCardSubmitCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置标题栏
		titleBar.setTitleAndLeft("校园名片", "返回", R.drawable.pubtitle_b_back,
				new TitleBackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after super.onBackPressed, so the screen is closed either way.
		ConfirmSchoolCardActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When an ActivityType extra was given, the back key is consumed and does nothing; the
		// title button is then the only way out.
		if (!TextUtils.isEmpty(activityType)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回: back to the class list. */
	static class TitleBackClickListener implements View.OnClickListener {
		private final ConfirmSchoolCardActivity activity;

		TitleBackClickListener(ConfirmSchoolCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The edited school card was taken by the server: it is the user's, kept on his row; else the server's text. */
	static class SchoolCardSubmitCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ConfirmSchoolCardActivity activity;

		SchoolCardSubmitCallback(ConfirmSchoolCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Any code other than "0", including a missing one (optString gives ""), shows the
			// server's desc or the default text, and the screen stays open.
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc", "保存失败"));
				return;
			}
			// The stored user is updated only after the server has accepted the card; the screen
			// then closes.
			activity.saveUserInfo();
			activity.finish();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// On failure the screen stays open, so the user can submit again.
			ToastUtils.show("网络不给力,请稍后再试");
		}
	}
}

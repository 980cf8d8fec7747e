/*
 * Shows the school card held in StaticValues.schoolCardReSelect (school, department, major, entry
 * year, class) and hides each row whose value is empty. Tapping a row reopens the matching picker
 * in reselect mode. Submitting copies the reselected values into StaticValues.schoolCard and
 * stores the ids through GaldaTiaData user data. If the screen was opened from profile editing
 * (isFromEdit), it then builds a UserInfo, posts it and refresh messages to other screens, clears
 * the static edit flags and finishes. Otherwise it moves on to RegInputUnPswActivity. State passes
 * between screens only through static fields, so flags set by other activities decide which save
 * and navigation branches run.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.AllUnivercityListActivity;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.ui.UserInfoEditActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.XXRelativeLayout;

/**
 * 确认学校名片
 * 
 */
public class ConfirmSchoolCardActivity extends BaseActivity {

	private TextView tvSchool;
	private TextView tvDetp;
	private TextView tvMajor;
	private TextView tvYear;
	private TextView tvClass;
	private XXRelativeLayout rlSubmit;
	private RelativeLayout rlSelectSchool;
	private RelativeLayout rlSelectDept;
	private RelativeLayout rlSelectMajor;
	private RelativeLayout rlSelectYear;
	private RelativeLayout rlClass;
	/**
	 * Set from outside this class and read only when submitting, to choose between the
	 * profile-edit path and the registration path; the edit path resets it to false before
	 * finishing.
	 */
	public static boolean isFromEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmschoolcard_view);
		setUpView();
		setOnClickListeners();
		setData();
	}

	/**
	 * When MyUniversityActivity.isReSelect is true, copies every name and id pair from
	 * schoolCardReSelect into schoolCard; otherwise it leaves schoolCard untouched.
	 */
	private void cpyData() {
		boolean isReSelect = MyUniversityActivity.isReSelect;
		Log.i("prirotec", isReSelect + "");
		if (isReSelect) {
			String schoolName = StaticValues.schoolCardReSelect.getSchoolName();
			String schoolId = StaticValues.schoolCardReSelect.getSchoolId();
			StaticValues.schoolCard.setSchoolName(schoolName, schoolId);
			String deptName = StaticValues.schoolCardReSelect.getDeptName();
			String deptId = StaticValues.schoolCardReSelect.getDeptId();
			StaticValues.schoolCard.setDeptName(deptName, deptId);
			String major = StaticValues.schoolCardReSelect.getMajor();
			String majorId = StaticValues.schoolCardReSelect.getMajorId();
			StaticValues.schoolCard.setMajor(major, majorId);
			String yearInSchool = StaticValues.schoolCardReSelect
					.getYearInSchool();
			StaticValues.schoolCard.setYearInSchool(yearInSchool);
			String classes = StaticValues.schoolCardReSelect.getClasses();
			String classID = StaticValues.schoolCardReSelect.getClassID();
			StaticValues.schoolCard.setClasses(classes, classID);
			Log.i("prirotec", "schoolName<<" + schoolName + " deptName<<"
					+ deptName + " major<<" + major + "  yearInSchool<<"
					+ yearInSchool + " classes<<" + classes);
		}
	}

	/** 通过数据拼接数据 */
	private void setData() {
		// Every row is filled from the reselect card, not from schoolCard, so the screen reflects
		// the picks made in reselect mode.
		String schoolName = StaticValues.schoolCardReSelect.getSchoolName();
		tvSchool.setText(schoolName);
		tvDetp.setText(StaticValues.schoolCardReSelect.getDeptName());
		tvMajor.setText(StaticValues.schoolCardReSelect.getMajor());
		tvYear.setText(StaticValues.schoolCardReSelect.getYearInSchool());		
		String className = StaticValues.schoolCardReSelect.getClasses();
		// A class named "其它" is shown as blank, so the empty check further down then hides the
		// class row as well.
		if("其它".equals(className)){
			tvClass.setText("");
		}else{
			tvClass.setText(className);
		}
		Log.i("prirotec", "schoolName1<<" + schoolName);
		// Rows are only ever hidden here and never made visible again, so a value that later
		// becomes non-empty will not bring its row back while this instance lives.
		if (XXTextUtils.isEmpty(tvDetp.getText().toString())) {
			rlSelectDept.setVisibility(View.GONE);
		}
		if (XXTextUtils.isEmpty(tvMajor.getText().toString())) {
			rlSelectMajor.setVisibility(View.GONE);
		}
		if (XXTextUtils.isEmpty(tvYear.getText().toString())) {
			rlSelectYear.setVisibility(View.GONE);
		}
		if (XXTextUtils.isEmpty(tvClass.getText().toString())) {
			rlClass.setVisibility(View.GONE);
		}
	}

	/** 监听器 */
	private void setOnClickListeners() {
		// The class row gets no listener, so the class is display-only here and is changed by
		// picking a year again.
		rlSubmit.setOnClickListener(this);
		rlSelectSchool.setOnClickListener(this);
		rlSelectDept.setOnClickListener(this);
		rlSelectMajor.setOnClickListener(this);
		rlSelectYear.setOnClickListener(this);
	}

	private void setUpView() {
		tvSchool = (TextView) findViewById(R.id.tv_school_name);
		tvDetp = (TextView) findViewById(R.id.tv_dept_name);
		tvMajor = (TextView) findViewById(R.id.tv_major_name);
		tvYear = (TextView) findViewById(R.id.tv_year_name);
		tvClass = (TextView) findViewById(R.id.tv_class_name);
		rlSubmit = (XXRelativeLayout) findViewById(R.id.rl_submit_data);
		rlSelectSchool = (RelativeLayout) findViewById(R.id.rl_select_school);
		rlSelectDept = (RelativeLayout) findViewById(R.id.rl_select_dept);
		rlSelectMajor = (RelativeLayout) findViewById(R.id.rl_select_major);
		rlSelectYear = (RelativeLayout) findViewById(R.id.rl_select_year);
		rlClass = (RelativeLayout) findViewById(R.id.rl_class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改院校
		case R.id.rl_select_school:
			// Each picker receives ISRESELECT=true and PREACT="ConfirmAct"; MyClassActivity, for
			// one, copies ISRESELECT into MyUniversityActivity.isReSelect only when PREACT equals
			// "ConfirmAct", so both extras are needed.
			Intent intent2 = new Intent(this, MyUniversityActivity.class);
			intent2.putExtra(MyUniversityActivity.ISRESELECT, true);
			intent2.putExtra(MyUniversityActivity.PREACT, "ConfirmAct");
			startActivity(intent2);
			break;
		// 修改院系
		case R.id.rl_select_dept:
			Intent intent3 = new Intent(this, MyDepartMentActivity.class);
			intent3.putExtra(MyUniversityActivity.ISRESELECT, true);
			// The department picker needs the current school id; the major picker below likewise
			// needs the current department id from the same reselect card.
			intent3.putExtra("schoolid", StaticValues.schoolCardReSelect.getSchoolId());
			intent3.putExtra(MyUniversityActivity.PREACT, "ConfirmAct");
			startActivity(intent3);
			break;
		// 修改专业
		case R.id.rl_select_major:
			Intent intent4 = new Intent(this, MyMajorActivity.class);
			intent4.putExtra(MyUniversityActivity.ISRESELECT, true);
			intent4.putExtra(MyMajorActivity.DEPTID,
					StaticValues.schoolCardReSelect.getDeptId());
			intent4.putExtra(MyUniversityActivity.PREACT, "ConfirmAct");
			startActivity(intent4);
			break;
		// 修改年级
		case R.id.rl_select_year:
			// The year row opens MyClassActivity, where the user picks a year, then a class, and
			// that screen starts this activity again.
			Intent intent5 = new Intent(this, MyClassActivity.class);
			intent5.putExtra(MyUniversityActivity.ISRESELECT, true);
			intent5.putExtra(MyUniversityActivity.PREACT, "ConfirmAct");
			startActivity(intent5);
			break;
		case R.id.rl_submit_data:
			// 保存修改的数据
			String oldSchoolId = StaticValues.schoolCardReSelect.getSchoolId();
			String deptId = StaticValues.schoolCardReSelect.getDeptId();
			String pressionId = StaticValues.schoolCardReSelect.getMajorId();
			String year = StaticValues.schoolCardReSelect.getYearInSchool();
			String classId = StaticValues.schoolCardReSelect.getClassID();
			StaticValues.schoolCard.setSchoolName(
					StaticValues.schoolCardReSelect.getSchoolName(),
					oldSchoolId);
			StaticValues.schoolCard.setDeptName(
					StaticValues.schoolCardReSelect.getDeptName(), deptId);
			StaticValues.schoolCard.setMajor(
					StaticValues.schoolCardReSelect.getMajor(), pressionId);
			StaticValues.schoolCard.setYearInSchool(year);
			StaticValues.schoolCard.setClasses(
					StaticValues.schoolCardReSelect.getClasses(), classId);
			// 保存专业id
			if (RegSelectMajorActivity.isEditer) {
				if (!XXTextUtils.isEmpty(pressionId)) {
					GaldaTiaData.getUserData().saveOldPressionId(pressionId);
				}
			} else {
				GaldaTiaData.getUserData().saveOldPressionId(pressionId);
			}
			// 保存入学年份
			if (RegSelectYearActivity.isFromEdit) {
				if (!XXTextUtils.isEmpty(year)) {
					GaldaTiaData.getUserData().saveOldYear(year);
				}
			} else {
				GaldaTiaData.getUserData().saveOldYear(year);
			}
			// 保存班级
			if (RegClassListActivity.isFromEdit) {
				if (!XXTextUtils.isEmpty(classId)) {
					GaldaTiaData.getUserData().saveOldClassId(classId);
				}
			} else {
				GaldaTiaData.getUserData().saveOldClassId(classId);
			}
			// School and department ids are stored unconditionally on both paths.
			GaldaTiaData.getUserData().saveOldSchoolId(oldSchoolId);
			GaldaTiaData.getUserData().saveOldDeptId(deptId);

			// 如果是从个人信息修改过来
			if (isFromEdit) {
				// Each UserInfo field is read from schoolCard and falls back to schoolCardReSelect
				// when that value is empty.
				UserInfo userInfo = new UserInfo();
				String school = StaticValues.schoolCard.getSchoolName();
				if (XXTextUtils.isEmpty(school)) {
					school = StaticValues.schoolCardReSelect.getSchoolName();
				}
				userInfo.setSchool(school);
				String deptName = StaticValues.schoolCard.getDeptName();
				if (XXTextUtils.isEmpty(deptName)) {
					deptName = StaticValues.schoolCardReSelect.getDeptName();
				}
				userInfo.setDepartment(deptName);
				String specialty = StaticValues.schoolCard.getMajor();
				if (XXTextUtils.isEmpty(specialty)) {
					specialty = StaticValues.schoolCardReSelect.getMajor();
				}
				userInfo.setSpecialty(specialty);
				String yearIn = StaticValues.schoolCard.getYearInSchool();
				if (XXTextUtils.isEmpty(yearIn)) {
					yearIn = StaticValues.schoolCardReSelect.getYearInSchool();
				}
				userInfo.setEntryDay(yearIn);

				String classes = StaticValues.schoolCard.getClasses();
				if (XXTextUtils.isEmpty(classes)) {					
					classes = StaticValues.schoolCardReSelect.getClasses();
				}
				userInfo.setClasses(classes);
				// 保存最新的学校id
				String schoolId = StaticValues.schoolCard.getSchoolId();
				if (!XXTextUtils.isEmpty(schoolId)) {
					GaldaTiaData.getUserData().saveNewSchoolId(schoolId);
				}

				// MessageHandlerList delivers messages keyed by the target activity class: the
				// edited UserInfo goes to the profile editor, and the next five calls tell the
				// school, department, major, year and class list screens to refresh.
				MessageHandlerList.sendMessage(UserInfoEditActivity.class,
						1110036, userInfo);
				// 通知学校列表刷新
				MessageHandlerList.sendMessage(AllUnivercityListActivity.class,
						11000);
				MessageHandlerList.sendMessage(
						RegSelectDepartmentActivity.class,
						11000);
				MessageHandlerList.sendMessage(RegSelectMajorActivity.class,
						11000);
				MessageHandlerList.sendMessage(RegSelectYearActivity.class,
						11000);
				MessageHandlerList.sendMessage(RegClassListActivity.class,
						11000);
				// 用完以后及时把状态清空
				isFromEdit = false;
				setStaticBoolean();
				this.finish();
				// 如果是从注册过来
			} else {
				// The registration path does not finish this screen, so the user can come back to
				// it from the username and password step.
				Intent intent1 = new Intent(this, RegInputUnPswActivity.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	/** 执行完毕后静态变量重置为false */
	private void setStaticBoolean() {
		// Resets the static edit flags read by the submit branches above, so a later registration
		// does not inherit the edit-mode empty-value rules.
		RegSelectMajorActivity.isEditer = false;
		RegSelectMajorActivity.isEditer = false;
		RegSelectYearActivity.isFromEdit = false;
		RegClassListActivity.isFromEdit = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title pane is set up on every start; its left button only finishes this screen.
		mTitlePane.setTitle("校园名片");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmSchoolCardActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
}

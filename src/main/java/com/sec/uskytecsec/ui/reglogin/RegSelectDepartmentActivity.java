/*
 * Lists the departments of one school and records the user's pick in the shared
 * StaticValues.schoolCardReSelect card. The school id arrives as the PARENTID extra, and the list
 * is fetched on a background AsyncTask. After the fetch, notifyUI binds the rows and installs the
 * click routing. The static flags isFromEdit and isVictorCome, together with the user type, decide
 * whether a tap goes on to the major list or straight to ConfirmSchoolCardActivity. Picking "其它"
 * clears the later fields of the card.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.IdentityActivity;
import com.sec.uskytecsec.ui.UserInfoEditActivity;
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择学院
 */
public class RegSelectDepartmentActivity extends ProvinceListActivity {
	/**
	 * School id read from the intent and sent to the server as "parentId".
	 */
	private String pid;
	private boolean isOldSchoolNo;
	private String userType;
	/**
	 * Static, so other screens can set it before starting this one; the value persists across
	 * instances of this activity.
	 */
	public static boolean isFromEdit = false;
	
	public static boolean isUserInfoToHear = false;
	
	/**
	 * Set in onCreate when the current user has no school. It is cleared after the first click
	 * that uses it.
	 */
	public static boolean isVictorCome = false;	//原来没有学校时置为true
	private String oldSchoolId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLetterlistView.setVisibility(View.GONE);
		// Read once at creation and matched against IdentityActivity.teacherType and studentType
		// when a row is clicked.
		userType = UserInfoEditActivity.showUserType;
		// The trim means a school id made only of spaces counts as empty, just like an empty one.
		if(XXTextUtils.isEmpty(GaldaTiaData.getUserData().getSchoolId().trim())){
			isOldSchoolNo = true;
			isVictorCome = true;
		}
	}

	@Override
	protected void setDataAndListeners() {
		// Read again on every call, so reload asks for the same school.
		pid = getIntent().getStringExtra(
				UniversityListActivity.PARENTID);
		// The request runs off the UI thread, while JSON parsing and list binding run on the UI
		// thread in onPostExecute.
		AsyncTask<Void, Void, String> ask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("parentId", pid);
				return XXRequestServerData.getDept(map);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd.setMsg("请稍候...");
				pd.show();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is cancelled before any result check, so it closes on success, error
				// and exception alike.
				pd.cancel();
				try {
					// Expected shape is {"code":"0","result":[{"id":..,"name":..}]}. An empty
					// body, any other code, or a missing key (which throws) all end in the same
					// retry message.
					if(!TextUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);
						String code = jobj.getString("code");
						if("0".equals(code)) {
							JSONArray jsonArray = jobj.getJSONArray("result");
							// A new list replaces the old one, so a reload does not append
							// duplicate rows. An empty array still reaches notifyUI with zero
							// rows.
							mListItemData = new ArrayList<ListItemData>();
							mListItemData.clear();
							for(int i=0;i<jsonArray.length();i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String shlId = jsonObject.getString("id");
								String shlName = jsonObject.getString("name");
								ListItemData data = new ListItemData();
								data.setItemId(shlId);
								data.setItemName(shlName);
								mListItemData.add(data);
							}
							// The adapter is rebuilt only when the fetch succeeds.
							notifyUI();
						}else {
							showError("获取学院列表失败,请重试");
						}
					}else {
						showError("获取学院列表失败,请重试");
					}
				}catch (Exception e) {
					e.printStackTrace();
					showError("获取学院列表失败,请重试");
				}
			}
		};
		ask.execute();
	}

	@Override
	protected void notifyUI() {
		// Runs after each successful fetch: it replaces the adapter and re-registers the
		// listeners.
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list that was handed to the adapter, so each row maps
				// to its ListItemData.
				ListItemData listItemData = mListItemData.get(position);
				String itemPid = listItemData.getItemId();
				String deptName = listItemData.getItemName();
				//个人信息修改 跳转过来
				if(isFromEdit) {
					for (int i = 0; i < IdentityActivity.teacherType.length; i++) {
						if (userType.equals(IdentityActivity.teacherType[i])) {//判断用户类型
							//清空其余数据 跳转到确认页面
							if ("其它".equals(deptName)) {
								StaticValues.schoolCardReSelect.setDeptName("", "");
							} else {
								StaticValues.schoolCardReSelect.setDeptName(deptName, itemPid);
							}
							// For teachers, selection stops at the department: major, year and
							// class are cleared and the confirm page opens.
							StaticValues.schoolCardReSelect.setMajor("", "");
							StaticValues.schoolCardReSelect.setYearInSchool("");
							StaticValues.schoolCardReSelect.setClasses("", "");
							Intent intent = new Intent(RegSelectDepartmentActivity.this, ConfirmSchoolCardActivity.class);
							startActivity(intent);
							return;
						}
					}

					for (int i = 0; i < IdentityActivity.studentType.length; i++) {
						if (userType.equals(IdentityActivity.studentType[i])) {//判断用户类型
							//选择其它时清空其余数据 跳转到确认页面
							if ("其它".equals(deptName)) {
								Intent intent = new Intent(RegSelectDepartmentActivity.this, ConfirmSchoolCardActivity.class);
								startActivity(intent);
								StaticValues.schoolCardReSelect.setDeptName("", "");
								StaticValues.schoolCardReSelect.setMajor("", "");
								StaticValues.schoolCardReSelect.setYearInSchool("");
								StaticValues.schoolCardReSelect.setClasses("", "");
								return;
							} else {
								// A student with a real department goes on to the major list, with
								// this department's id as its PARENTID.
								StaticValues.schoolCardReSelect.setDeptName(deptName, itemPid);
							}
							Intent intent = new Intent(RegSelectDepartmentActivity.this, RegSelectMajorActivity.class);
							intent.putExtra(UniversityListActivity.PARENTID, itemPid);
							startActivityForResult(intent, 0);
							return;
						}
					}
					//原来没有学校时 跳转到专业列表
					if (isVictorCome) {
						StaticValues.schoolCardReSelect.setDeptName(deptName, itemPid);
						Intent intent = new Intent(RegSelectDepartmentActivity.this, RegSelectMajorActivity.class);
						intent.putExtra(UniversityListActivity.PARENTID, itemPid);
						startActivityForResult(intent, 0);
						isVictorCome = false;
						return;
					}
				}
				// Registration routing. The department is stored first, and for "其它" it is
				// overwritten with an empty name but keeps itemPid.
				StaticValues.schoolCardReSelect.setDeptName(deptName, itemPid);
				// Here the user type comes from StaticValues.schoolCard, not from the userType
				// field.
				if (StaticValues.TEACHER.equals(StaticValues.schoolCard.getUserType())) {
					if ("其它".equals(deptName)) {
						StaticValues.schoolCardReSelect.setDeptName("", itemPid);
					}
					Intent intent = new Intent(RegSelectDepartmentActivity.this, ConfirmSchoolCardActivity.class);
					startActivity(intent);
				} else {
					if ("其它".equals(deptName)) {
						StaticValues.schoolCardReSelect.setDeptName("", itemPid);
						StaticValues.schoolCardReSelect.setMajor("", "");
						StaticValues.schoolCardReSelect.setYearInSchool("");
						StaticValues.schoolCardReSelect.setClasses("", "");
						Intent intent = new Intent(RegSelectDepartmentActivity.this, ConfirmSchoolCardActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(RegSelectDepartmentActivity.this, RegSelectMajorActivity.class);
						intent.putExtra(UniversityListActivity.PARENTID, itemPid);
						startActivityForResult(intent, 0);
					}
				}
				
			}
		});

		// Looks up the first list position for a touched letter in alphaIndex and scrolls there;
		// any exception is caught and printed.
		mLetterlistView.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				try {
					if("A".equals(s)) {
						LogUtils.i("-------A----");
					}
					// 该字母首次出现的位置
					int position = alphaIndex.get(s);
					if (alphaIndex.get(s) != null) {
						mListView.setSelection(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the title and the back handler are applied again each time the screen
		// becomes visible. The left button finishes this screen and returns to the previous list.
		mTitlePane.setTitle("学院列表");
		
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void reload() {
		setDataAndListeners();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}

/*
 * Lists the majors under the department id received as PARENTID and records the chosen major in
 * StaticValues.schoolCardReSelect. It uses the same getDept request, keyed by "parentId", as the
 * department screen. Unlike that screen, it treats an empty result array as an error. A normal
 * pick opens the year list with the major id, while "其它" clears major, year and class and opens
 * ConfirmSchoolCardActivity.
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
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择专业
 */
public class RegSelectMajorActivity extends ProvinceListActivity {
	/**
	 * Department id passed in by RegSelectDepartmentActivity.
	 */
	private String pid;
	public static boolean isUserInfoToHear = false;
	public static boolean isEditer = false;

	private String oldSchoolId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLetterlistView.setVisibility(View.GONE);
		// Snapshot of the shared card's school id, taken at creation.
		oldSchoolId = StaticValues.schoolCard.getSchoolId();
	}
	
	@Override
	protected void setDataAndListeners() {
		// Re-read on each fetch, so reload queries the same department.
		pid = getIntent().getStringExtra(
				UniversityListActivity.PARENTID);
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
				// The dialog is closed before the result is inspected, so it never stays open
				// after the task ends.
				pd.cancel();
				try {
					if(!TextUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);
						String code = jobj.getString("code");
						// Expected shape is {"code":"0","result":[{"id":..,"name":..}]}. Any other
						// code or an empty body shows the retry message.
						if("0".equals(code)) {
							JSONArray jsonArray = jobj.getJSONArray("result");
							// A fresh list prevents duplicates when reload runs the fetch again.
							mListItemData = new ArrayList<ListItemData>();
							mListItemData.clear();
							 // With code "0" but zero majors, no list is bound and a network
							 // message is shown instead. For example, "result":[] leaves the old
							 // adapter in place.
							 if(jsonArray.length() > 0) {
								 for(int i=0;i<jsonArray.length();i++) {
									 JSONObject jsonObject = jsonArray.getJSONObject(i);
									 String shlId = jsonObject.getString("id");
									 String shlName = jsonObject.getString("name");
									 ListItemData data = new ListItemData();
									 data.setItemId(shlId);
									 data.setItemName(shlName);
									 mListItemData.add(data);
								 }
								 notifyUI();
							 }else {
								 showError("网络状态不好,请重试");
							 }
						}else {
							showError("获取专业列表失败,请重试");
						}
					}else {
						showError("获取专业列表失败,请重试");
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
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		// The adapter wraps the same list that the click handler indexes by position.
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListItemData listItemData = mListItemData.get(position);
				// "其它" clears major, year and class but keeps the department already stored on the
				// card.
				if("其它".equals(listItemData.getItemName())) {
					if(RegSelectMajorActivity.isEditer) {
						StaticValues.schoolCardReSelect.setMajor("", "");
						StaticValues.schoolCardReSelect.setYearInSchool("");
						StaticValues.schoolCardReSelect.setClasses("", "");
						Intent intent = new Intent(RegSelectMajorActivity.this,
								ConfirmSchoolCardActivity.class);
						startActivity(intent);

					}  else {
						StaticValues.schoolCardReSelect.setMajor("", "");
						StaticValues.schoolCardReSelect.setYearInSchool("");
						StaticValues.schoolCardReSelect.setClasses("", "");
						Intent intent = new Intent(RegSelectMajorActivity.this,
								ConfirmSchoolCardActivity.class);
						startActivity(intent);
					}
				} else {
					// The major id becomes PARENTID for the year screen, which forwards it
					// unchanged to the class list.
					Intent intent = new Intent(RegSelectMajorActivity.this,
							RegSelectYearActivity.class);
					String itemPid = listItemData.getItemId();

					intent.putExtra(UniversityListActivity.PARENTID,
							itemPid);
					// The major is stored on the card before the year screen opens.
					StaticValues.schoolCardReSelect.setMajor(listItemData.getItemName(), itemPid);
					startActivityForResult(intent, 0);
				}
			}
		});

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
		// Title and back handler are reapplied on every start; back closes only this list.
		mTitlePane.setTitle("专业列表");
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void reload() {
		// Repeats the fetch for the same department id.
		setDataAndListeners();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}

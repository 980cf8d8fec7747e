/*
 * Shows the list of school years returned by the server and records the chosen year in
 * StaticValues.schoolCardReSelect. The request takes no parameters, so the list does not depend on
 * the major. A normal pick opens RegClassListActivity with the major id forwarded from this
 * screen's intent plus the year. "其它" clears year and classes and opens ConfirmSchoolCardActivity.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RegSelectYearActivity extends ProvinceListActivity {
	/**
	 * Static flag that other screens can set; here it is read only when "其它" is tapped.
	 */
	public static boolean isFromEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLetterlistView.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void setDataAndListeners() {
		AsyncTask<Void, Void, String> ask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Passes null because the year list takes no filter.
				return XXRequestServerData.getYear(null);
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
				// Cancelled before parsing, so the dialog closes whatever the outcome.
				pd.cancel();
				try {
					// Expected shape is {"code":"0","result":[{"year":..}]}. An empty body,
					// another code, or a missing "year" key all show the retry message.
					if (!TextUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);
						String code = jobj.getString("code");
						if ("0".equals(code)) {

							JSONArray jsonArray = jobj.getJSONArray("result");
							// New list per fetch; reload does not append to the previous rows.
							mListItemData = new ArrayList<ListItemData>();
							mListItemData.clear();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Each row carries only a name and no item id. For example, two
								// entries give two rows whose names are the two year strings.
								String year = jsonObject.getString("year");
								ListItemData data = new ListItemData();
								data.setItemName(year);
								mListItemData.add(data);
							}
							notifyUI();
						}else {
							showError("获取年份失败,请重试");
						}
					}else {
						showError("获取年份失败,请重试");
					}
				}catch (Exception e) {
					e.printStackTrace();
					showError("获取年份失败,请重试");
				}
			}
		};
		ask.execute();
	}
	@Override
	protected void notifyUI() {
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListItemData listItemData = mListItemData.get(position);
				// "其它" clears only year and classes; department and major stay on the card.
				if("其它".equals(listItemData.getItemName())) {
					if(isFromEdit) {
						StaticValues.schoolCardReSelect.setYearInSchool("");
						StaticValues.schoolCardReSelect.setClasses("", "");
						Intent intent = new Intent(RegSelectYearActivity.this,
								ConfirmSchoolCardActivity.class);
						startActivity(intent);
					}  else {
						StaticValues.schoolCardReSelect.setYearInSchool("");
						StaticValues.schoolCardReSelect.setClasses("", "");
						Intent intent = new Intent(RegSelectYearActivity.this,
								ConfirmSchoolCardActivity.class);
						startActivity(intent);
					}
				}else {
					Intent intent = new Intent(RegSelectYearActivity.this, RegClassListActivity.class);
					// PARENTID is read from this activity's own intent, which holds the major id.
					// The class list receives it and the chosen year as separate extras.
					intent.putExtra(UniversityListActivity.PARENTID, getIntent().getStringExtra(UniversityListActivity.PARENTID));
					intent.putExtra("year", listItemData.getItemName());
					// The year is saved on the card before the class list opens. Unlike the
					// earlier screens, this one starts without waiting for a result.
					StaticValues.schoolCardReSelect.setYearInSchool(listItemData.getItemName());

					startActivity(intent);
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
		// Reapplied on each start; the left button closes this screen.
		mTitlePane.setTitle("年级列表");
		mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void reload() {
		// Retries by refetching the year list.
		setDataAndListeners();
	}

}

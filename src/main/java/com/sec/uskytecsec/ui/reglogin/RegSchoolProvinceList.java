/*
 * Province step of registration. A background task fetches every province and turns each into a
 * list item keyed by the uppercase first letter of its sort field. The items are rebuilt through
 * ListDataFactory.buildContactList, and an extra "其他" entry with id "0" is added at the end.
 * Tapping a province stores its id in StaticValues.schoolCard and opens the university list.
 * Tapping "其他" clears the school name and province and goes straight to the username/password
 * screen. The letter strip scrolls the list by looking up positions in alphaIndex.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegSchoolProvinceList extends ProvinceListActivity {

	/**
	 * Backs both the adapter and the click handler, so a tapped row position is read directly from
	 * this list.
	 */
	protected List<ListItemData> mListItemData = new ArrayList<ListItemData>();
	protected List<ListItemData> mListItemDataTmp;

	/**
	 * Maps an index letter to a list position. notifyUI replaces it after each load.
	 */
	protected HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setDataAndListeners() {
		// The request runs on a background thread. onPreExecute and onPostExecute run on the UI
		// thread, which is why the dialog is shown and closed there.
		AsyncTask<Void, Void, RequestResult> ask = new AsyncTask<Void, Void, RequestResult>() {
			@Override
			protected RequestResult doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pageIndex", "0");
				map.put("pageSize", "-1");
				RequestResult result = XXRequestServerData
						.getProvinceOfSchool(map);
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd.setMsg("请稍候...");
				pd.show();
			}

			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				pd.cancel();
				Log.i("bbb", "on post execute");
				try {
					Log.i("bbb", "on post" + result.getResultCode());
					// Two checks in turn: the request's own result code, then the "code" field
					// inside the returned JSON. Both must be "0" to build the list.
					if (result.getResultCode() == "0") {
						String resultData = result.getResultData();
						JSONObject jobj = new JSONObject(resultData);
						String code = jobj.getString("code");
						Log.i("bbb", "getResultCode");
						if ("0".equals(code)) {// 成功
							JSONArray jsonArray = jobj.getJSONArray("result");
							Log.i("bbb", ".equals(code)");

							// 先清空 在添加
							mListItemData.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String shlId = jsonObject.getString("id");
								String shlName = jsonObject.getString("name");
								String sort = jsonObject.getString("sort");

								ListItemData data = new ListItemData();
								// An empty sort value leaves the item without an index letter. For
								// sort "beijing", the letter stored is "B".
								if (!TextUtils.isEmpty(sort)) {
									// 获取首字母 并转换为大写
									String sortString = sort.substring(0, 1)
											.toUpperCase(Locale.CHINA);
									data.setItemortLetter(sortString);
								}

								data.setItemId(shlId);
								data.setItemName(shlName);
								mListItemData.add(data);
							}
							// The rebuilt list is copied back into mListItemData instead of
							// replacing the reference, so any adapter already holding it sees the
							// new order. "其他" is added after the rebuild and therefore always
							// comes last.
							mListItemDataTmp = ListDataFactory
									.buildContactList(mListItemData);
							mListItemData.clear();
							mListItemData.addAll(mListItemDataTmp);
							mListItemData.add(new ListItemData("0", "其他"));
							
							notifyUI();
							// Returns early so the error message below is shown only when the JSON
							// code is not "0".
							return;
						}
						showError("获取省份失败,请重试");
					} else {
						showError("获取省份失败,请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one from a null result or a missing JSON key, ends
					// in the same retry message.
					showError("获取省份失败,请重试");
				}
			}
		};
		ask.execute();
	}

	@Override
	protected void notifyUI() {
		// A fresh map is seeded with "A" at position 0 and then filled by setIndex from the
		// current list.
		alphaIndex = new HashMap<String, Integer>();
		alphaIndex.put("A", 0);
		setIndex(mListItemData, alphaIndex);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListItemData listItemData = mListItemData.get(position);
				String itemPid = listItemData.getItemId();
				// "0" is the id given to the appended "其他" entry, which skips the university list
				// and goes straight to account setup.
				if ("0".equals(itemPid)) {
					// 其它
					StaticValues.schoolCard.setSchoolName("", "");
					StaticValues.schoolCard.setProvinceId("");
					Intent intent = new Intent(RegSchoolProvinceList.this,
							RegInputUnPswActivity.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(RegSchoolProvinceList.this,
							RegUnivercityListActivity.class);
					// 携带pid去加载大学列表
					intent.putExtra(UniversityListActivity.PARENTID, itemPid);
					StaticValues.schoolCard.setProvinceId(itemPid);
					startActivityForResult(intent, 0);
				}
			}

		});

		mLetterlistView
				.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						try {
							if ("A".equals(s)) {
								LogUtils.i("-------A----");
							}
							// A letter with no entry in alphaIndex leaves the list where it is.
							Integer position = alphaIndex.get(s);
							if (position != null) {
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
		mTitlePane.setTitle("大学所在省份");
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
}

/*
 * Loads the universities of a region picked earlier and shows them as a lettered list with a side
 * index, so the user can carry on registering with the chosen school. setDataAndListeners reads
 * the region and parent ids from the launching Intent and fetches the schools on a background
 * task. On the main thread it then rebuilds mListItemData, appends a fixed "其他" entry with id "0",
 * fills alphaIndex and installs the adapter. A click opens department selection for a real school,
 * or the manual school entry screen for "0", and records the choice in StaticValues.schoolCard.
 * reload runs the whole load again.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegUnivercityListActivity extends UniversityListActivity {
	
	/**
	 * Holds the list returned by ListDataFactory.buildContactList, which is copied back into
	 * mListItemData in place of the raw server order.
	 */
	protected List<ListItemData> mListItemDataTmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setDataAndListeners() {
		
		regionId = getIntent().getStringExtra(REGIONID);
		parentId = getIntent().getStringExtra(PARENTID);
		
		AsyncTask<Void, Void, RequestResult> tsk = new AsyncTask<Void, Void, RequestResult>() {

			@Override
			protected RequestResult doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				// regionId 不大于 4 时直接作为 provinceId 使用
				if(!TextUtils.isEmpty(regionId)){
					// parentId is a field, so this override stays set for later reloads; for
					// example regionId "3" sends provinceId "3" and cityId "3".
					int parseInt = Integer.parseInt(regionId);
					if(parseInt<=4){
						parentId = parseInt+"";
					}
				}
				
				map.put("provinceId", parentId);
				map.put("cityId", regionId);
				map.put("pageSize", "-1");
				RequestResult result = XXRequestServerData.getUniversity(map);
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
				// The dialog is closed before parsing, so it also goes away when the response is
				// bad or parsing throws.
				pd.cancel();
				try {
					// There are two success checks: the transport result code must be "0", and
					// then the JSON body's own "code" must be "0". A non-zero body code leaves the
					// list as it was.
					if ("0".equals(result.getResultCode())) {
						String resultData = result.getResultData();
						JSONObject jobj = new JSONObject(resultData);
						String code = jobj.getString("code");
						if ("0".equals(code)) {
							JSONArray jsonArray = jobj.getJSONArray("result");
							// The list is cleared before filling so that a reload does not
							// duplicate entries. getString throws on a missing key, and that falls
							// through to the "失败" message in the catch.
							mListItemData.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String shlId = jsonObject.getString("shlId");
								String shlName = jsonObject.getString("shlName");
								ListItemData data = new ListItemData();
								String sort = jsonObject.getString("sort");
								if (!TextUtils.isEmpty(sort)) {
									// The index letter is the first character of "sort" in upper
									// case, so "beijing" gives "B". Items with an empty sort get
									// no letter.
									String sortString = sort.substring(0, 1).toUpperCase(Locale.CHINA);
									data.setItemortLetter(sortString);
								}
								data.setItemId(shlId);
								data.setItemName(shlName);
								mListItemData.add(data);
							}
							mListItemDataTmp = ListDataFactory.buildContactList(mListItemData);
							mListItemData.clear();
							mListItemData.addAll(mListItemDataTmp);
							// The "其他" entry is added after sorting, so it is always last. Its id
							// "0" is what the click handler tests for.
							mListItemData.add(new ListItemData("0", "其他"));
							// A fresh map for each load, so letters from a previous region do not
							// linger in the index.
							alphaIndex = new HashMap<String, Integer>();

							// 初始化右边的字母索引
							setIndex(mListItemData, alphaIndex);
							mListView.setAdapter(new ListDataAdapter(RegUnivercityListActivity.this, mListItemData));
						}
					}else {
						showError("失败");
					}
					// A successful parse always appends "其他", so the size can only be 0 when the
					// body code was non-zero or the transport failed while the list was still
					// empty.
					if(mListItemData.size() == 0){
						showError("暂无学校信息，请切换其他城市");
					}
				} catch (Exception e) {
					showError("失败");
					e.printStackTrace();
				}
			}
		};
		tsk.execute();

		// position is used directly as an index into mListItemData, which works because the
		// adapter is given that same list in the same order.
		class ClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListItemData listItemData = mListItemData.get(position);
				String itemPid = listItemData.getItemId();
					if ("0".equals(itemPid)) {
						Intent intent = new Intent(RegUnivercityListActivity.this, RegInputUnPswActivity.class);
						startActivityForResult(intent, 0);
						
						// Choosing manual entry clears any school name and id recorded earlier.
						StaticValues.schoolCard.setSchoolName("", "");
					}else {
						Intent intent = new Intent(RegUnivercityListActivity.this, RegSelectDepartmentActivity.class);
						intent.putExtra(PARENTID, itemPid);
						StaticValues.schoolCard.setSchoolName(listItemData.getItemName(), itemPid);
						startActivityForResult(intent, 0);
					}
			}
		}

		class MyOnTouchingLetterChangedListener implements
				LetterlistView.OnTouchingLetterChangedListener {
			@Override
			public void onTouchingLetterChanged(String s) {

				try {
					// Looks up the row index that setIndex stored for the touched letter. Any
					// exception from the lookup is printed, and the list keeps its current
					// position.
					int position = alphaIndex.get(s);
					if (alphaIndex.get(s) != null) {
						mListView.setSelection(position);
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The listeners are attached while the task may still be running, so a click before the
		// load finishes sees whatever mListItemData holds at that moment.
		mListView.setOnItemClickListener(new ClickListener());
		mLetterlistView.setOnTouchingLetterChangedListener(new MyOnTouchingLetterChangedListener());
	}
	@Override
	protected void reload() {
		// Each reload starts a new request and attaches new listeners.
		setDataAndListeners();
	}
}

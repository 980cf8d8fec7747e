/*
 * Province picker of the school registration flow, built on ProvinceListActivity's list view,
 * letter bar and title. onSetup calls loadData, whose task requests the provinces with schools
 * from the server, fills items and calls onDataReady. onDataReady builds letterIndex2, the map
 * from an index letter to the first list position under it, and wires the adapter, item clicks and
 * the letter bar to the same items list. A chosen province is stored on AppConfig2.currentUser and
 * opens its university list, while the trailing "其他" row skips the school.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.UniversityAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 注册选择省份
 * 
*/
public class RegSchoolProvinceList extends ProvinceListActivity{

	/**
	 * Rows shown by the list in adapter order; the load task refills this same instance, and the
	 * adapter and both listeners read positions from it.
	 */
	protected List<ListItemData> items = new ArrayList<ListItemData>();
	/**
	 * Index letter to list position, replaced with a new map on each onDataReady.
	 */
	protected HashMap<String,Integer> letterIndex2  = new HashMap<String,Integer>();
	protected List<ListItemData> sourceItems;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void loadData() {
		new RegSchoolProvinceLoadTask(this).execute();
	}
	
	/**
	 * Walks items once and records, for each letter, the position where it starts after a
	 * different letter. The letter is the first character of the row's sort letter run through
	 * PinyinUtils and upper-cased. Example: sort letters A, A, B, B, C give A→0, B→2, C→4.
	 */
	protected void buildLetterIndex3(List<ListItemData> items,HashMap<String,Integer> letterId){
		try {
			try {
				for (int i = 0; i < items.size(); i++) {
					// Rows whose name is a suffix of "其他", such as the appended "其他" row, get no
					// entry; the load task sets no sort letter on that row.
					if("其他".endsWith(items.get(i).getItemName())){
						continue;
					}else{
						String currName = items.get(i).getItemortLetter().substring(0,1);
						currName = PinyinUtils.toPinyin(currName).substring(0, 1).toUpperCase();
						//比较当前项与前一项首字母
						String beforeName = "";
						if(i>0){
							beforeName = items.get(i-1).getItemortLetter().substring(0,1);//上一项首字母
							beforeName = PinyinUtils.toPinyin(beforeName).substring(0, 1).toUpperCase();
						}
						// A letter that shows up again after other letters is overwritten with its
						// later position.
						if (!beforeName.equals(currName)) {
							letterId.put(currName, i);
						}
					}
				}
			} catch (Exception e) {
				// Any exception stops the walk and is reported; entries put before it stay in the
				// map.
				e.printStackTrace();
				ErrorReporter.getInstance().reportException(e);
			}
		} catch (Throwable t) {
			// 索引构建失败时静默忽略
		}
	}
	
	@Override
	protected void onDataReady() {
		 letterIndex2 = new HashMap<String, Integer>();
		 // A is preset to 0 so touching A scrolls to the top even when no row starts with A; a
		 // first row under A writes the same 0.
		 letterIndex2.put("A", 0);
		 buildLetterIndex3(items,letterIndex2);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		// The adapter gets items itself, so the positions in letterIndex2 and in the click
		// listener match the adapter's rows.
		listView.setAdapter(new UniversityAdapter(this, items));
		
		getIntent().getStringExtra("intentType");
		listView.setOnItemClickListener(new RegSchoolProvinceItemClickListener(this));
		
		letterListView.setOnTouchingLetterChangedListener(new RegSchoolProvinceLetterListener(this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		title.setTitleText("大学所在省份");
		title.setTitleWithBack(
				"大学所在省份", 
				"返回", 
				R.drawable.pubtitle_b_back, 
				 new  View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						RegSchoolProvinceList.this.finish();
					}
				});
	}
	
	@Override
	protected void onSetup() {
		loadData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed; leaving goes through the title's back control, which finishes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the provinces that have schools, sorts them by their letter and puts "其他" (id "0")
	 * last; the list then shows them. A failed read shows the reload bar.
	 */
	static class RegSchoolProvinceLoadTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final RegSchoolProvinceList activity;

		RegSchoolProvinceLoadTask(RegSchoolProvinceList activity) {
			this.activity = activity;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("pageIndex", "0");
			params.put("pageSize", "-1");
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/provinceSchool.do", params, this);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONArray rows = response.optJSONArray("result");
			// A code other than "0" or a missing result array goes to onLoadFailed with the
			// server's desc text, and items keeps its old contents.
			if (!"0".equals(response.optString("code")) || rows == null) {
				activity.onLoadFailed(response.optString("desc"));
				return;
			}
			List<ListItemData> loaded = new ArrayList<ListItemData>();
			for (int i = 0; i < rows.length(); i++) {
				org.json.JSONObject row = rows.optJSONObject(i);
				ListItemData item = new ListItemData(row.optString("id"), row.optString("name"));
				String sort = row.optString("sort");
				if (!android.text.TextUtils.isEmpty(sort)) {
					// Only the first character of sort is kept, upper-cased with the China locale,
					// as the row's index letter; an empty sort leaves the letter unset.
					item.setItemortLetter(sort.substring(0, 1).toUpperCase(java.util.Locale.CHINA));
				}
				loaded.add(item);
			}
			// Cleared and refilled rather than replaced, since the adapter from an earlier
			// onDataReady still holds this list.
			activity.items.clear();
			activity.items.addAll(com.sec.uskytecsec.utility.ListDataFactory.buildContactList(loaded));
			// Added after the built list, so "其他" is always the last row.
			activity.items.add(new ListItemData("0", "其他"));
			activity.onDataReady();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// The exception text becomes the failure message; "" + error turns a null error into
			// "null".
			activity.onLoadFailed("" + error);
		}
	}

	/**
	 * A province: it is kept as the card's province and its universities are listed. "其他" (id
	 * "0"): no school; on to the user name and password.
	 */
	static class RegSchoolProvinceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RegSchoolProvinceList activity;

		RegSchoolProvinceItemClickListener(RegSchoolProvinceList activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			ListItemData item = activity.items.get(position);
			if ("0".equals(item.getItemId())) {
				// Both school and province are cleared so values chosen earlier on currentUser are
				// not carried into the registration.
				com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.currentUser.setSchoolName("", "");
				com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.currentUser.setProvinceId("");
				activity.startActivityForResult(new android.content.Intent(activity,
						com.sec.uskytecsec.bms.application.activity.login.RegInputUnPswActivity.class), 0);
			} else {
				com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.currentUser.setProvinceId(item.getItemId());
				com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator.openRegUniversityList(activity, item.getItemId());
			}
		}
	}

	/** A letter touched on the index bar scrolls the list to the first province under it. */
	static class RegSchoolProvinceLetterListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final RegSchoolProvinceList activity;

		RegSchoolProvinceLetterListener(RegSchoolProvinceList activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			Integer position = activity.letterIndex2.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}
}

/*
 * Shows a searchable, letter-indexed list of every university and lets the user pick one to edit.
 * onCreate shows the search bar and wires the listeners, and initData/reloadData start an HTTP
 * load through VoiceCallbackHandler. A successful load refills universityItems and itemNames in
 * place, then calls setupListView and buildLetterIndex2 in that order, so the letter index lands
 * in the map the bar reads. Typing or pressing search scrolls to the first name containing the
 * text. Picking a row stores the school in AppConfig2.selectedInfo and opens the department screen
 * in "Edit" mode.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.login.UniversityListActivity;
import com.sec.uskytecsec.bms.application.adapter.UniversityAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds on UniversityListActivity, whose listView, letterListView, universityItems,
 * letterPositions, title and showReloadView are used here, and adds a search bar over the whole
 * school list.
 */
public class AllUnivercityListActivity extends
		UniversityListActivity {
	private LinearLayout searcherLayout;
	private Button searchButton;
	private String searchText;
	protected List<ListItemData> listItems2;

	private ImageView clearSearchButton;


	/**
	 * Package-private so the nested listener classes can read and clear the box.
	 */
	EditText searchEditText2;

	private String provinceId;

	private String schoolName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searcherLayout = (LinearLayout) findViewById(R.id.searcher_university_layout);
		clearSearchButton= (ImageView) findViewById(R.id.bt_delete_text);
		// The search bar is part of the shared layout and is made visible only on this screen.
		searcherLayout.setVisibility(View.VISIBLE);

		searchEditText2 = (EditText) findViewById(R.id.et_search_text);
		searchButton = (Button) findViewById(R.id.bt_search_text);
		provinceId = AppConfig2.schoolInfo.getProvinceId();
		schoolName = AppConfig2.schoolInfo.getSchoolName();

		
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
		// Sets fromEdit=true on this activity's own intent, so any later getIntent() read sees it.
		getIntent().putExtra("fromEdit",true);
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchEditText2.addTextChangedListener(new SearchTextWatcher(this));
	}

	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 11000 closes the screen; any other value gets only the superclass handling
		// above.
		switch (msg.what) {
		case 11000:
			finish();
		default:
			break;
		}
	}

	/**
	 * Holds universityItems' names in the same order, so index i found by the search is also list
	 * row i; it is rebuilt on each successful load.
	 */
	public List<String> itemNames = new ArrayList<String>();

	/**
	 * 根据输入内容，更新搜索结果
	 */
	final void updateSearchResults() {
		searchText = searchEditText2.getText().toString();
		if (searchText.length() != 0) {
			clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			clearSearchButton.setVisibility(View.GONE);
		}
		// The list is only scrolled, not filtered: the first name containing the text, as a plain
		// case-sensitive substring, becomes the selection. With names [北京大学, 北京理工大学] and text
		// "理工", row 1 is selected.
		for (int i = 0; i < itemNames.size(); i++) {
			if (itemNames.get(i).indexOf(searchText) != -1) {
				listView.setSelection(i);
				break;
			}
		}
	}

	@Override
	protected void initData() {
		// initView only starts the asynchronous request, so setupListView here binds the adapter
		// before any rows arrive; the load calls it again.
		initView();
		setupListView();
	}
	
	@Override
	protected void reloadData() {
		initData();
	}
	
	protected void buildLetterIndex2(List<ListItemData> listItems2,
			HashMap<String, Integer> letterPositions2) {
		try {
			// 建立字母与所开始位置的索引
			for (int i = 0; i < listItems2.size(); i++) {
				// Rows whose name "其他" ends with, such as "其他" itself, get no letter entry.
				if ("其他".endsWith(listItems2.get(i).getItemName())) {
					continue;
				}
				// The key is the upper-cased first character of PinyinUtils.toPinyin applied to
				// the first character of the row's sort letter.
				String curLetter = PinyinUtils.toPinyin(
						listItems2.get(i).getItemortLetter().substring(0, 1))
						.substring(0, 1).toUpperCase();
				// A letter is recorded only the first time it is seen, so it keeps the position
				// of the first university under it.
				if (!letterPositions2.containsKey(curLetter)) {
					letterPositions2.put(curLetter, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}

	/**
	 * 展示数据
	 */
	public void initView() {
		new VoiceCallbackHandler(this).execute();
		
	}

	protected void setupListView() {
		// A new map is made on every call and seeded with A→0, so A always points at row 0 and
		// buildLetterIndex2 never overwrites it. Calling this after buildLetterIndex2 would throw
		// the built index away.
		letterPositions = new HashMap<String, Integer>();
		letterPositions.put("A", 0);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		// 创建adapter
		listView.setAdapter(new UniversityAdapter(this, universityItems));
		// 列表项点击事件
		listView.setOnItemClickListener(new GroupBackListener(this));
		letterListView
				.setOnLetterSelectedListener(new GroupMenuListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The title is set on every start, not just at creation.
		title.initTitle("大学列表", "返回", R.drawable.pubtitle_b_back, new HistoryCallback(this));

	}

	/** Loads every university (not only a province's), sorted by letter, with their names for the search. */
	static class VoiceCallbackHandler extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final AllUnivercityListActivity activity;

		VoiceCallbackHandler(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("pageSize", "-1");
			params.put("userId", com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().getUserId());
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/user/infoAllSchool.do", params, this);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONArray rows = response.optJSONArray("result");
			// The reply needs code "0" and a result array; otherwise the reload view is shown and
			// the current list is left as it was.
			if (!"0".equals(response.optString("code")) || rows == null) {
				activity.showReloadView("网络不给力,请重新获取");
				return;
			}
			List<ListItemData> loaded = new ArrayList<ListItemData>();
			for (int i = 0; i < rows.length(); i++) {
				// Each row's shlId becomes the item id and shlName the item name.
				loaded.add(new ListItemData(rows.optJSONObject(i).optString("shlId"), rows.optJSONObject(i).optString("shlName")));
			}
			// The existing list object is refilled rather than replaced, because the adapter and
			// GroupBackListener hold that same object.
			activity.universityItems.clear();
			activity.universityItems.addAll(com.sec.uskytecsec.utility.ListDataFactory.buildContactList(loaded));
			activity.itemNames.clear();
			for (ListItemData item : activity.universityItems) {
				activity.itemNames.add(item.getItemName());
			}
			// setupListView must come before buildLetterIndex2: it replaces letterPositions with a
			// fresh map, which the index is then built into.
			activity.setupListView();
			activity.buildLetterIndex2(activity.universityItems, activity.letterPositions);
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			activity.showReloadView("网络不给力,请重新获取");
		}
	}

	/** The search box's clear button empties it. */
	static class ClearSearchClickListener implements View.OnClickListener {
		private final AllUnivercityListActivity activity;

		ClearSearchClickListener(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.searchEditText2.setText("");
		}
	}

	/** 搜索: the list jumps to the first university holding the text. */
	static class SearchClickListener implements View.OnClickListener {
		private final AllUnivercityListActivity activity;

		SearchClickListener(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.updateSearchResults();
		}
	}

	/** Each change of the search text jumps the list as 搜索 does. */
	static class SearchTextWatcher implements android.text.TextWatcher {
		private final AllUnivercityListActivity activity;

		SearchTextWatcher(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			activity.updateSearchResults();
		}
	}

	/** A university: it is the picked school (being edited), and its departments are listed. */
	static class GroupBackListener implements android.widget.AdapterView.OnItemClickListener {
		private final AllUnivercityListActivity activity;

		GroupBackListener(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The click position indexes universityItems directly, which matches the rows because
			// the adapter is built on that list.
			ListItemData item = activity.universityItems.get(position);
			// Both the name and the id are stored before the department screen opens.
			AppConfig2.selectedInfo.setSchoolName(item.getItemName(), item.getItemId());
			// The department screen gets the school id under KEY_PARENT_ID and intentType "Edit";
			// its result returns with request code 0.
			activity.startActivityForResult(new android.content.Intent(activity,
					com.sec.uskytecsec.bms.application.activity.login.RegSelectDepartmentActivity.class)
					.putExtra(KEY_PARENT_ID, item.getItemId()).putExtra("intentType", "Edit"), 0);
		}
	}

	/** A letter touched on the index bar scrolls the list to the first university under it. */
	static class GroupMenuListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final AllUnivercityListActivity activity;

		GroupMenuListener(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			Integer position = activity.letterPositions.get(letter);
			// Letters with no university have no entry, so touching them does nothing.
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}

	/** 返回. */
	static class HistoryCallback implements View.OnClickListener {
		private final AllUnivercityListActivity activity;

		HistoryCallback(AllUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

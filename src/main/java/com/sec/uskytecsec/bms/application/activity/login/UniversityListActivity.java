/*
 * Lists the universities of a province and city given by intent extras, with a letter bar that
 * jumps to the first university under each letter. onCreate finds the views; initData then reads
 * the two ids, starts LoadUniversityTask and sets the list and letter listeners. The task fills
 * universityItems, builds letterPositions and sets an adapter over that same list. A pick stores
 * the school in AppConfig2.selectedInfo and returns result 300. A failed load shows a reload bar
 * whose tap runs initData again.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PinyinUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityListActivity extends BaseActivity{

	/**
	 * Filled in initData from the KEY_REGION_ID and KEY_PARENT_ID extras, and sent as cityId and
	 * provinceId respectively.
	 */
	protected String regionId;
	protected String parentId;
	protected String searchKeyword;
	public ListView listView;
	public static String KEY_REGION_ID="regionId";
	public static String KEY_PARENT_ID="parentId";
	
	protected CommonTitle title;
	protected RelativeLayout reloadLayout;
	List<ListItemData> listItems;
	protected LinearLayout searchLayout;
	protected ImageView clearTextImage;
	protected EditText searchEditText;
	protected LetterlistView letterListView;
	/** 大学名字首字母位置 */
	public HashMap<String, Integer> letterPositions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_view_new);
		initView();
		initData();
	}
 
	/**
	 * The one list behind the adapter and the item clicks. Each load clears and refills it instead
	 * of replacing it, so a reload does not duplicate rows.
	 */
	public List<ListItemData> universityItems=new ArrayList<ListItemData>();
	/**
	 * For each letter, records the index of a row whose first character's pinyin starts with that
	 * letter while the previous row's pinyin does not. Example: 安徽大学, 北京大学, 北京理工 gives B→1,
	 * because AN does not start with B, while 北京理工 is skipped because BEI does. Any exception ends
	 * the whole scan, and the entries already put remain.
	 */
	protected void buildLetterIndex(List<ListItemData> items,
			HashMap<String, Integer> letterPositions) {
		try {
			for (int i = 0; i < items.size(); i++) {

				String itemNameString = items.get(i).getItemName();
				// True when the whole name is a tail of "其他", as for the appended "其他" row, which
				// gets no letter.
				if("其他".endsWith(itemNameString)){
					continue;
				}
				String letter = PinyinUtils.toPinyin(itemNameString.substring(0, 1)).substring(0, 1).toUpperCase();

				// 判断上一个大学名字，与这个的是不是同样的字母
				String beforeItemAcademic = "";
				if ((i - 1) >= 0) {
					beforeItemAcademic = items.get(i - 1).getItemName().substring(0, 1);
				}
				// The previous row's full pinyin is upper-cased, so startsWith compares its
				// leading letter with this row's letter.
				String beforeLetter = PinyinUtils.toPinyin(beforeItemAcademic).toUpperCase();
				// 如果不一样说明这个大学名字是第一个这种A,B,C类字母的大学
				if (beforeLetter.startsWith(letter)) {
					continue;
				}
				// 首字母位置
				letterPositions.put(letter, i);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}
	
	protected void initData() {
		regionId = getIntent().getStringExtra(KEY_REGION_ID);
		parentId = getIntent().getStringExtra(KEY_PARENT_ID);
		// Every call, including the one from reloadData, sends a new request and attaches new
		// listeners.
		new LoadUniversityTask(this).execute();
		listView.setOnItemClickListener(new UniversityItemClickListener(this ));
		letterListView.setOnLetterChangeListener(new LetterChangeListener(this ));
	}
	
	private   void initView(){
		listView = (ListView) findViewById(R.id.lv_main);
		title = (CommonTitle) findViewById(R.id.pubTitle_Reg_Univer);
		letterListView=(LetterlistView) findViewById(R.id.letterlistView);
		listView.setDividerHeight(1);
		searchLayout = (LinearLayout) findViewById(R.id.searcher_university_layout);
		clearTextImage = (ImageView) findViewById(R.id.bt_delete_text);
		searchEditText = (EditText) findViewById(R.id.et_search_text);

		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		
		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
		reloadLayout.setOnClickListener(new ReloadClickListener(this));
	}
	protected void reloadData(){
		initData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		title.setTitle("大学列表");
	}
	/**
	 * Called when a load is refused or fails; the bar stays visible until ReloadClickListener
	 * hides it.
	 */
	public void showReloadView(String msg) { 
		reloadLayout.setVisibility(View.VISIBLE);
		ToastUtils.show(msg);
	}

	/**
	 * Loads the universities of the province (parentId) and city (regionId) from the server,
	 * sorted by their letter with "其他" (id "0") last, and shows them with their letter index. A
	 * failed load shows the reload bar.
	 */
	static class LoadUniversityTask extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final UniversityListActivity activity;

		LoadUniversityTask(UniversityListActivity activity) {
			this.activity = activity;
		}

		void execute() {
			com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
			params.put("provinceId", activity.parentId);
			params.put("cityId", activity.regionId);
			params.put("pageSize", "-1");
			// The task is its own response listener, so onSuccess or onFailure below receives this
			// request's reply.
			com.sec.uskytecsec.core.net.http.HttpClient.getInstance().request(
					com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getBaseUrl() + "/system/infoSchool.do", params, this);
		}

		void executeTask(Void[] none) {
			execute();
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONArray rows = response.optJSONArray("result");
			// A code other than "0", or a missing result array, is handled the same as a network
			// failure.
			if (!"0".equals(response.optString("code")) || rows == null) {
				activity.showReloadView("网络不给力,请重新获取");
				return;
			}
			List<ListItemData> loaded = new ArrayList<ListItemData>();
			for (int i = 0; i < rows.length(); i++) {
				org.json.JSONObject row = rows.optJSONObject(i);
				// shlId becomes the item id and shlName the shown name. A row with an empty sort
				// gets no letter here.
				ListItemData item = new ListItemData(row.optString("shlId"), row.optString("shlName"));
				String sort = row.optString("sort");
				if (!android.text.TextUtils.isEmpty(sort)) {
					// Only the first character of sort is kept, upper-cased under Locale.CHINA: a
					// sort of "beijing" gives "B".
					item.setItemortLetter(sort.substring(0, 1).toUpperCase(java.util.Locale.CHINA));
				}
				loaded.add(item);
			}
			activity.universityItems.clear();
			activity.universityItems.addAll(com.sec.uskytecsec.utility.ListDataFactory.buildContactList(loaded));
			// Appended after the built list, so "其他" with id "0" is always the last row.
			activity.universityItems.add(new ListItemData("0", "其他"));
			activity.letterPositions = new HashMap<String, Integer>();
			// A is seeded at row 0 so that letter scrolls to the top even with no A row; the index
			// build overwrites it if an A row is found.
			activity.letterPositions.put("A", 0);
			if (activity instanceof RegUnivercityListActivity) {
				((RegUnivercityListActivity) activity).itemList = activity.universityItems;
				((RegUnivercityListActivity) activity).buildLetterIndex4(activity.universityItems, activity.letterPositions);
			} else {
				activity.buildLetterIndex(activity.universityItems, activity.letterPositions);
			}
			// A new adapter over universityItems on each load; item clicks read the same list by
			// position.
			activity.listView.setAdapter(new com.sec.uskytecsec.bms.application.adapter.UniversityAdapter(activity,
					activity.universityItems));
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			activity.showReloadView("网络不给力,请重新获取");
		}
	}

	/** A university picked on the plain list: it is the card's school, handed back (300) to the screen that asked. */
	static class UniversityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final UniversityListActivity activity;

		UniversityItemClickListener(UniversityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// position indexes universityItems directly because the adapter is built over that
			// list.
			ListItemData item = activity.universityItems.get(position);
			com.sec.uskytecsec.bms.application.publogic.config.AppConfig2.selectedInfo.setSchoolName(item.getItemName(),
					item.getItemId());
			// The picked id goes back under KEY_PARENT_ID with result code 300, so the caller
			// reads it with that key.
			activity.setResult(300, new android.content.Intent().putExtra(KEY_PARENT_ID, item.getItemId()));
			activity.finish();
		}
	}

	/** A letter touched on the index bar scrolls the list to the first university under it. */
	static class LetterChangeListener implements LetterlistView.LetterChangeListener {
		private final UniversityListActivity activity;

		LetterChangeListener(UniversityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			// Before the first successful load the map is null, and a letter with no row has no
			// entry; in both cases the list stays where it is.
			Integer position = activity.letterPositions == null ? null : activity.letterPositions.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}

	/** The reload bar: it hides and the list loads again. */
	static class ReloadClickListener implements View.OnClickListener {
		private final UniversityListActivity activity;

		ReloadClickListener(UniversityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The bar is hidden first; if the new load fails, showReloadView shows it again.
			activity.reloadLayout.setVisibility(View.GONE);
			activity.reloadData();
		}
	}
}

/*
 * Shows the universities to pick from during registration. initData takes the region and parent
 * ids from the intent or AppConfig2, starts LoadUniversityTask, and sets the item and letter
 * listeners on the list. A real university is stored in both AppConfig2.instance and selectedInfo,
 * then the department list opens with its id. The row with id "0" clears the school and goes
 * straight to the name and password screen. buildLetterIndex4 fills a map from each pinyin initial
 * to the row where that initial first appears.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.utils.PinyinUtils;

import java.util.HashMap;
import java.util.List;

public class RegUnivercityListActivity extends UniversityListActivity {
	/**
	 * UniversityItemClickListener reads the picked row from this field by position.
	 */
	protected List<ListItemData> itemList;
	private String activityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityType = this.getIntent().getStringExtra("ActivityType");
	}

	/*
	 * 建立字母索引
	 */
	protected void buildLetterIndex4(List<ListItemData> dataList,
			HashMap<String, Integer> indexMap) {
		try {

			for (int i = 0; i < dataList.size(); i++) {
				// Rows whose name is a suffix of "其他" get no index entry. That means "其他", "他" or
				// an empty name.
				if (!"其他".endsWith(dataList.get(i).getItemName())) {
					// The current row's initial comes from the first character of
					// getItemortLetter, and the previous row's from its item name. An entry is
					// stored only when the two differ. For example, initials A, A, B give the map
					// A→0 and B→2.
					String initial = PinyinUtils.toPinyin(dataList
							.get(i)
							.getItemortLetter()
							.substring(
									0,
									1))
							.substring(
									0,
									1)
							.toUpperCase();
					String lastInitial = (i - 1 >= 0) ? PinyinUtils.toPinyin(
							dataList.get(i - 1).getItemName()
									.substring(0, 1))
							.substring(0, 1).toUpperCase()
							: "";
					if (!lastInitial.equals(initial)) {
						indexMap.put(initial, i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().log(e);
		}

	}

	@Override
	protected void initData() {
		regionId = getIntent().getStringExtra(KEY_REGION_ID);
		parentId = getIntent().getStringExtra(KEY_PARENT_ID);
		// searchKeyword is taken from the "intentType" extra.
		searchKeyword = getIntent().getStringExtra("intentType");

		// A region id passed in is saved as AppConfig2's exception id. Without one, the saved id
		// is reused.
		if (regionId != null) {
			AppConfig2.instance.setExceptionId(regionId);
		} else {
			regionId = AppConfig2.instance.getExceptionId();
		}

		// Without a parent id, the province saved in AppConfig2 is used.
		if (parentId == null) {
			parentId = AppConfig2.instance.getProvinceId();
		}

		new LoadUniversityTask(this).executeTask(new Void[0]);

		// The listeners are set again on every call, including each reload.
		super.listView.setOnItemClickListener(new UniversityItemClickListener(
				this));
		super.letterListView
				.setLetterListener(new UniversityLetterListener(this));
	}

	@Override
	protected void reloadData() {
		// A reload repeats all of initData, so the intent values and fallbacks are resolved again.
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is swallowed; the title's 返回 closes this list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		title.setTitleAndLeft("大学列表", "返回", R.drawable.pubtitle_b_back,
				new UniversityBackListener(this));
	}

	/**
	 * A university: it is the card's school, and its departments are listed. "其他" (id "0"): no
	 * school; on to the user name and password.
	 */
	static class UniversityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RegUnivercityListActivity activity;

		UniversityItemClickListener(RegUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			ListItemData item = activity.itemList.get(position);
			// The row with id "0" empties the school name and id, and no department step follows.
			if ("0".equals(item.getItemId())) {
				AppConfig2.instance.setSchoolName("", "");
				activity.startActivityForResult(new android.content.Intent(activity, RegInputUnPswActivity.class), 0);
				return;
			}
			// The school goes into both AppConfig2.instance and selectedInfo, so later steps and
			// the confirmation read the same pick.
			AppConfig2.instance.setSchoolName(item.getItemName(), item.getItemId());
			AppConfig2.selectedInfo.setSchoolName(item.getItemName(), item.getItemId());
			activity.startActivityForResult(new android.content.Intent(activity, RegSelectDepartmentActivity.class)
					.putExtra(KEY_PARENT_ID, item.getItemId()), 0);
		}
	}

	/** A letter touched on the index bar scrolls the list to the first university under it. */
	static class UniversityLetterListener implements com.sec.uskytecsec.core.view.component.LetterlistView.LetterChangeListener {
		private final RegUnivercityListActivity activity;

		UniversityLetterListener(RegUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLetterChanged(String letter) {
			Integer position = activity.letterPositions == null ? null : activity.letterPositions.get(letter);
			if (position != null) {
				activity.listView.setSelection(position);
			}
		}
	}

	/** 返回: back to the provinces. */
	static class UniversityBackListener implements android.view.View.OnClickListener {
		private final RegUnivercityListActivity activity;

		UniversityBackListener(RegUnivercityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}

package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.ListItemData;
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
 
	public List<ListItemData> universityItems=new ArrayList<ListItemData>();
	/**
	 * Maps each initial letter to the list position where a new run of that letter begins. The
	 * letter is the first character of the pinyin of the name's first character, upper-cased.
	 * Because put replaces, a later run of the same letter overwrites the earlier position.
	 */
	protected void buildLetterIndex(List<ListItemData> items,
			HashMap<String, Integer> letterPositions) {
		// An exception, such as a null name, stops indexing at that item. Positions already put
		// remain in the map.
		try {
			for (int i = 0; i < items.size(); i++) {

				String itemNameString = items.get(i).getItemName();
				// Skips any name that "其他" ends with, such as "其他", "他" or an empty name. That
				// also keeps substring from running on an empty string.
				if("其他".endsWith(itemNameString)){
					continue;
				}
				String letter = PinyinUtils.toPinyin(itemNameString.substring(0, 1)).substring(0, 1).toUpperCase();

				// 判断上一个大学名字，与这个的是不是同样的字母
				String beforeItemAcademic = "";
				if ((i - 1) > 0) {
					beforeItemAcademic = items.get(i - 1).getItemName().substring(0, 1);
				}
				String beforeLetter = PinyinUtils.toPinyin(beforeItemAcademic).toUpperCase();
				// 如果不一样说明这个大学名字是第一个这种A,B,C类字母的大学
				if (beforeLetter.equals(letter)) {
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
		// The load runs as a task. The listeners below are attached right after it starts, not
		// after it finishes.
		new LoadUniversityTask(this).execute();
		listView.setOnItemClickListener(new UniversityItemClickListener2(this ));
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
	/**
	 * Re-runs initData in full. It re-reads the extras, starts another load and replaces both
	 * listeners.
	 */
	protected void reloadData(){
		initData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		title.setTitle("大学列表");
	}
	public void showReloadView(String msg) { 
		// Nothing in this class hides the reload view again once it is shown.
		reloadLayout.setVisibility(View.VISIBLE);
		ToastUtils.show(msg);
	}
}

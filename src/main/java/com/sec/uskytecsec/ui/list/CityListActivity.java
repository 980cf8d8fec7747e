/*
 * Lists the cities under a parent id with a letter sidebar and opens the university list for a
 * tapped city. onCreate finds the views, loads the items from ListDataFactory, builds a map from
 * each pinyin initial to its first row, and wires the sidebar and row clicks to that map. When the
 * university list returns result code 300, the result is passed up and this screen closes.
 */
package com.sec.uskytecsec.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.PinyinConv;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.HashMap;
import java.util.List;

public class CityListActivity extends BaseActivity{
	
	/**
	 * Intent extra key whose value is handed to ListDataFactory as the parent id of the cities to
	 * load.
	 */
	public static String PID="parentId";
	
	private ListView mListView;

	private LetterlistView mLetterlistView;

	List<ListItemData> mListItemData;

	/**
	 * Maps an uppercase initial to the row to scroll to; seeded with A at 0 so A reaches row 0
	 * even when no name starts with A.
	 */
	HashMap<String, Integer> alphaIndex;
	
	String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_view);
		// setUpView must run first, because setDataAndListeners uses mListView and
		// mLetterlistView.
		setUpView();
		setDataAndListeners();
	}

	private void setDataAndListeners() {
		
		pid=getIntent().getStringExtra(PID);
		
		mListItemData = ListDataFactory.getListData(this,pid);
		alphaIndex = new HashMap<String, Integer>();
		alphaIndex.put("A", 0);
		// Example: with initials B, B, C, row 1 adds nothing because its initial matches row 0's,
		// while row 2 sets C to 2.
		for (int i = 0; i < mListItemData.size(); i++) {
			String string = mListItemData.get(i).getItemName()
					.substring(0, 1);
			String py = PinyinConv.cn2py(string);
			String pynouce = py.substring(0, 1).toUpperCase();
			String previous = "";
			if(i-1>=0)
				previous = mListItemData.get(i - 1)
					.getItemName().substring(0, 1);
			String bigString = PinyinConv.cn2py(previous).toUpperCase();
			// The length check keeps substring from throwing when the conversion gives an empty
			// string.
			if (bigString.length() > 0)
				bigString = bigString.substring(0, 1);
			// put runs only when the initial differs from the previous item's, so each letter
			// keeps the index of its first item.
			if (!bigString.equals(pynouce)) {
				alphaIndex.put(pynouce, i);
			}
		}
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		
		mLetterlistView
				.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {

						try {
							// A letter missing from alphaIndex makes this unboxing throw, and the
							// catch swallows it, so the list stays where it was.
							int position = alphaIndex.get(s);
							if (alphaIndex.get(s) != null) {
								mListView.setSelection(position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				ListItemData itemData = mListItemData.get(pos);
				Intent intent=new Intent(CityListActivity.this, UniversityListActivity.class);
				intent.putExtra(UniversityListActivity.REGIONID, itemData.getItemId());
				// The city's parent id travels on as PARENTID, which the university screen sends
				// as the province id.
				intent.putExtra(UniversityListActivity.PARENTID,itemData.getItemPid());
				startActivityForResult(intent, 0);
			}
		});
	}

	private void setUpView() {
		mListView = (ListView) findViewById(R.id.lv_main);
		mLetterlistView = (LetterlistView) findViewById(R.id.letterlistView);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
	}
	/**
	 *  Called after {@link #onCreate} &mdash; or after {@link #onRestart} when  
	 *  the activity had been stopped, but is now again being displayed to the 
	 *  user.  It will be followed by {@link #onResume}. 
	 *  
	 *  <p><em>This is usually called after {@link #onActivityResult} when 
	 *  control is being returned from a started Activity.</em></p>
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("城市列表");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		Button leftButton = mTitlePane.getLeftButton();
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CityListActivity.this.finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UniversityListActivity sets 300 when a school is picked; forwarding its intent and
		// finishing passes schoolId and schoolname to this screen's caller, while any other result
		// keeps the city list open.
		switch (resultCode) {
		case 300:
			setResult(300, data);
			finish();
			break;
		}
	}

}

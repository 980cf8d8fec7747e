package com.sec.uskytecsec.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.LetterlistView;
import com.sec.uskytecsec.view.XXRelativeLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Province level of the picker. Fields and hooks are protected, and reload() does nothing here.
 */
public class ProvinceListActivity extends BaseActivity {

	protected LetterlistView mLetterlistView;
	protected ListView mListView;

	protected List<ListItemData> mListItemData;

	protected HashMap<String, Integer> alphaIndex;
	
	protected XXRelativeLayout rlReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_view);
		setUpView();
		setDataAndListeners();
	}

	protected void setDataAndListeners() {

		// Provinces are loaded with no parent id.
		mListItemData = ListDataFactory.getListData(this);
		alphaIndex = new HashMap<String, Integer>();
		// Seeded before setIndexByName runs, so A maps to row 0 unless that call replaces it.
		alphaIndex.put("A", 0);
		setIndexByName(mListItemData, alphaIndex);
		notifyUI();
	}

	/**
	 * Sets the divider and adapter and attaches both listeners each time it runs.
	 */
	protected void notifyUI() {
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			/**
			 * @param parent AdapterView<?>
			 * @param view View, the view within the AdapterView that was clicked
			 * @param position int, the position of the view in the adapter
			 * @param id long, the row id of the item that was clicked
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ListItemData item = mListItemData.get(position);
				Intent intent = new Intent(ProvinceListActivity.this,
						UniversityListActivity.class);
				// The province id is sent only as PARENTID. With no REGIONID the next screen
				// queries by province, and cityId goes out as null.
				intent.putExtra(UniversityListActivity.PARENTID, item.getItemId());
				startActivityForResult(intent, 0);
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
							// A letter missing from alphaIndex throws on unboxing. The catch
							// leaves the selection unchanged.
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

	private void setUpView() {
		mListView = (ListView) findViewById(R.id.lv_main);
		mLetterlistView = (LetterlistView) findViewById(R.id.letterlistView);
		rlReload = (XXRelativeLayout) findViewById(R.id.rl_reload);
		// Hides the reload panel before reload(), which is empty in this class.
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlReload.setVisibility(View.GONE);
				reload();
			}
		});
	}

	protected void reload() {
		
	};

	/**
	 * Called after {@link #onCreate} &mdash; or after {@link #onRestart} when
	 * the activity had been stopped, but is now again being displayed to the
	 * user. It will be followed by {@link #onResume}.
	 * 
	 * <p>
	 * <em>This is usually called after {@link #onActivityResult} when
	 * control is being returned from a started Activity.</em>
	 * </p>
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("省份列表");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		Button leftButton = mTitlePane.getLeftButton();
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProvinceListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes result 300 and its schoolId/schoolname data up to the caller, then closes.
		switch (resultCode) {
		case 300:
			setResult(300, data);
			finish();
			break;
		}
	}
	
	@Override
	public void showError(String msg) {
		rlReload.setVisibility(View.VISIBLE);
		UiUtil.showToast("网络不给力,请重新获取");
	}

}

/*
 * Lists every school at once, grouped by letter, for changing the school on the user's card, with
 * a text search and a letter bar for jumping through the list. The superclass lifecycle calls
 * setDataAndListeners. That method starts an AsyncTask that downloads the schools and binds the
 * list and its listeners. When the download finishes, the task rebuilds the shared item list, the
 * letter index and the name list that the search scans. Picking a school writes it into
 * StaticValues.schoolCardReSelect, sets static edit flags on the registration screens and opens
 * department selection. Leaving with back or the title's left button restores the card's earlier
 * province and school.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.list.UniversityListActivity;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.RegClassListActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectDepartmentActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectMajorActivity;
import com.sec.uskytecsec.ui.reglogin.RegSelectYearActivity;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUnivercityListActivity extends UniversityListActivity {
	private LinearLayout mLayout;
	private EditText searchEdit;
	private String searchContent;
	private Button searchButton;
	private ImageView mDeleteText;
	/**
	 * Card values captured in onCreate before any choice, so recoverDate can put them back when
	 * the user leaves.
	 */
	private String oldSchoolId;
	private String oldSchoolName;
	private String oldProvinceId;
	protected List<ListItemData> mListItemDataTmp;
	/**
	 * Item names in displayed order, so index i here matches list position i for searchSchool.
	 */
	public List<String> allCity = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = (LinearLayout) findViewById(R.id.searcher_university_layout);
		mDeleteText = (ImageView) findViewById(R.id.bt_delete_text);
		mLayout.setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.et_search_text);
		searchButton = (Button) findViewById(R.id.bt_search_text);
		
		// The card's province id, school id and school name are saved here so recoverDate can
		// restore them if the user leaves without choosing.
		oldProvinceId = StaticValues.schoolCard.getProvinceId();
		oldSchoolId = StaticValues.schoolCard.getSchoolId();
		oldSchoolName = StaticValues.schoolCard.getSchoolName();
		
		mDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		// Sets fromEdit to true on this activity's own intent, so any later getIntent() reader
		// sees it.
		getIntent().putExtra("fromEdit", true);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchSchool();

			}

		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchSchool();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void searchSchool() {
		// Runs on every text change; it scrolls to the first name that contains the text. Empty
		// text matches every name at index 0, so clearing the box jumps back to the top.
		searchContent = searchEdit.getText().toString();
		if (searchContent.length() != 0) {
			mDeleteText.setVisibility(View.VISIBLE);
		} else {
			mDeleteText.setVisibility(View.GONE);
		}
		Log.i("ccc", "seach  " + searchContent);
		// 模糊查询
		for (int i=0;i<allCity.size();i++) {
			//如果包含字符串则把它的位置给ListView  
            if(allCity.get(i).indexOf(searchContent) != -1){  
            	  mListView.setSelection(i);
                   break;  
            }  
		}
	}

	@Override
	protected void setDataAndListeners() {
		// getSchoolList only starts the task, so notifyUI first binds whatever mListItemData
		// holds, and the task's onPostExecute replaces the adapter and letter index when the data
		// arrives.
		getSchoolList();
		notifyUI();
	}

	@Override
	protected void reload() {
		setDataAndListeners();
	}

	public void getSchoolList() {
		AsyncTask<Void, Void, RequestResult> ask = new AsyncTask<Void, Void, RequestResult>() {
			@Override
			protected RequestResult doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("pageSize", "-1"); //全部条目
				map.put("userId", GaldaTiaData.getUserData().getUserId());
				return XXRequestServerData.getAllSchool(map);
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
				try {
					// Both the transport result code and the JSON code must be "0"; anything else,
					// or any exception while parsing, shows the error text.
					if ("0".equals(result.getResultCode())) {
						String resultData = result.getResultData();
						JSONObject jobj = new JSONObject(resultData);
						String code = jobj.getString("code");
						if ("0".equals(code)) {
							JSONArray jsonArray = jobj.getJSONArray("result");
							
							mListItemData.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String shlId = jsonObject.getString("shlId");
								String shlName = jsonObject.getString("shlName");
								String sort = jsonObject.getString("sort");
								ListItemData data = new ListItemData();
								if (!TextUtils.isEmpty(sort)) {
									// The section letter is the first character of sort
									// upper-cased, e.g. "beijing" gives "B"; an empty sort leaves
									// the letter unset.
									String sortString = sort.substring(0, 1)
											.toUpperCase(Locale.CHINA);
									data.setItemortLetter(sortString);
								}
								data.setItemId(shlId);
								data.setItemName(shlName);
								mListItemData.add(data);
							}
							// ListDataFactory.buildContactList produces the ordered list, which is
							// copied back into the same mListItemData object, so the click
							// listener set in notifyUI sees the new items.
							mListItemDataTmp = ListDataFactory
									.buildContactList(mListItemData);

							mListItemData.clear();
							mListItemData.addAll(mListItemDataTmp);
							// setIndex fills a fresh alphaIndex from the rebuilt list, replacing
							// the placeholder set in notifyUI.
							alphaIndex = new HashMap<String, Integer>();
							setIndex(mListItemData, alphaIndex);
							allCity.clear();
							for(int i=0;i<mListItemData.size();i++){
								allCity.add(mListItemData.get(i).getItemName());
							}
							mListView.setAdapter(new ListDataAdapter(
									AllUnivercityListActivity.this, mListItemData));
						} else {
							showError("获取省份失败,请重试");
						}
					} else {
						showError("获取省份失败,请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError("获取省份失败,请重试");
				}
			}
		};
		ask.execute();
	}

	protected void notifyUI() {
		// 加载索引对应的下标
		alphaIndex = new HashMap<String, Integer>();
		alphaIndex.put("A", 0);
		// 将该列表显示在ListView上
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		mListView.setAdapter(new ListDataAdapter(this, mListItemData));
		// 绑定该Adapter中的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as the index into mListItemData.
				ListItemData listItemData = mListItemData.get(position);
				String itemPid = listItemData.getItemId();
				// An item id of "0" opens department selection with no parent id and without
				// setting the edit flags or the reselect card.
				if ("0".equals(itemPid)) {
					Intent intent = new Intent(AllUnivercityListActivity.this,
							RegSelectDepartmentActivity.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(AllUnivercityListActivity.this,
							RegSelectDepartmentActivity.class);
					intent.putExtra(PARENTID, itemPid);

					// These static flags on the registration screens stay set after this screen
					// closes, so they affect later uses of those screens.
					RegClassListActivity.isFromEdit = true;
					RegSelectDepartmentActivity.isFromEdit = true;
					RegSelectMajorActivity.isEditer = true;
					
					RegSelectYearActivity.isFromEdit = true;
					ConfirmSchoolCardActivity.isFromEdit = true;
					StaticValues.schoolCardReSelect.setSchoolName(listItemData
							.getItemName(), itemPid);
					startActivityForResult(intent, 0);
				}
			}
		});
		// 按触摸的字母索引定位列表
		mLetterlistView
				.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String letter) {
						try {
							if ("A".equals(letter)) {
								LogUtils.i("-------A----");
							}
							// Letters with no entry in alphaIndex are ignored, so touching them
							// does not scroll the list.
							if (alphaIndex.get(letter) != null) {
								int position = alphaIndex.get(letter);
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
		mTitlePane.setTitle("大学列表");
		mTitlePane.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The left button restores the saved card values before finishing, so
						// leaving this way discards any change made here.
						recoverDate();
						finish();
					}
				});
	}

	/**
	 * 获取汉字串拼音首字母，非汉字字符忽略
	 * 
	 * @param inputString
	 *            汉字串
	 * @return 汉语拼音首字母
	 */
	public static String getPingYinShort(String inputString) {
		// Lower-case, toneless pinyin with ü written as v; each Chinese character adds the first
		// letter of its first reading.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] input = inputString.trim().toCharArray();
		String shortString = "";

		try {

			for (int i = 0; i < input.length; i++) {
				// 判断是否是中文
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							input[i], format);
					// The try covers the whole loop, so an exception on one character stops it and
					// returns the letters gathered so far.
					shortString += temp[0].substring(0, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shortString;
	}

	
	private void recoverDate() {
		// 恢复进入页面前的学校信息
		StaticValues.schoolCard.setProvinceId(oldProvinceId);
		StaticValues.schoolCard.setSchoolName(oldSchoolName, oldSchoolId);
	}

	@Override
	public void onBackPressed() {
		// recoverDate still runs after the superclass handles back, so the card is restored
		// whenever back is pressed.
		super.onBackPressed();
		recoverDate();
	}
}

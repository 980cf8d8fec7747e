/*
 * Fetches a region's universities from the server on a background task and lists them with a
 * letter sidebar, returning the tapped school to the caller. The region and parent ids arrive as
 * intent extras and are posted as province and city ids. The JSON reply is parsed into
 * ListItemData with a pinyin sort letter, and ListDataFactory then rebuilds it into the list that
 * the adapter and letter index use. Every failure path calls showError, whose reload panel repeats
 * the whole load when tapped.
 */
package com.sec.uskytecsec.ui.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.CharacterParser;
import com.sec.uskytecsec.utility.ListDataFactory;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.LetterlistView;
import com.sec.uskytecsec.view.XXRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniversityListActivity extends BaseActivity {
	public static final String CLASS = "class";
	public static final String YEAR = "year";
	/**
	 * Extra key that CityListActivity fills with the tapped city's id.
	 */
	public static String REGIONID = "regionId";
	/**
	 * Extra key for the parent id, set by both CityListActivity and ProvinceListActivity.
	 */
	public static String PARENTID = "parentId";

	protected ListView mListView;
	
	protected LetterlistView mLetterlistView;

	/**
	 * Parsed rows in reply order; they are cleared only when a reply succeeds, so a failed reload
	 * leaves the earlier rows in place.
	 */
	protected List<ListItemData> mListItemData = new ArrayList<ListItemData>();
	
	/**
	 * The rows the adapter shows; clicks and the letter index use positions in this list. It stays
	 * null until a load yields at least one row.
	 */
	List<ListItemData> mListItemDataTmp;

	protected String regionId;
	
	protected String parentId;

	protected HashMap<String, Integer> alphaIndex;
	
	protected XXRelativeLayout rlReload;

	protected EditText et_search_text;
	protected ImageView bt_delete_text;

	protected View schoolItemLinearLayout;
	protected LinearLayout school_item;
	protected LinearLayout searcher_university_layout;
	protected TextView tv_itemName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_view_new);
		setUpView();
		setDataAndListeners();
	}

	protected void setDataAndListeners() {

		regionId = getIntent().getStringExtra(REGIONID);
		parentId = getIntent().getStringExtra(PARENTID);

		AsyncTask<Void, Void, RequestResult> tsk = new AsyncTask<Void, Void, RequestResult>() {

			@Override
			protected RequestResult doInBackground(Void... params) {

				Map<String, String> requestParams = new HashMap<String, String>();
				// region ids up to 4 are also used as the province id
				if (!TextUtils.isEmpty(regionId)) {
					int lregionId = Integer.parseInt(regionId);
					// Example: regionId "3" sends both provinceId and cityId as "3", while "15"
					// keeps the PARENTID extra as the province.
					if (lregionId <= 4) {
						parentId = lregionId + "";
					}
				}
				requestParams.put("provinceId", parentId);
				requestParams.put("cityId", regionId);
				requestParams.put("pageSize", "-1");
				RequestResult rr = XXRequestServerData.getUniversity(requestParams);

				return rr;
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
				// The dialog is cancelled before parsing, so it closes on every outcome, including
				// a thrown exception.
				pd.cancel();
				try {
					// Two checks must pass: the request's own result code, then the code field
					// inside the JSON body.
					if("0".equals(result.getResultCode())){
						String resultData = result.getResultData();
						JSONObject jobj = new JSONObject(resultData);
						String resultCode = jobj.getString("code");
						if("0".equals(resultCode)){
							JSONArray jsonArray = jobj.getJSONArray("result");
							mListItemData.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String shlId = jsonObject.getString("shlId");//学校ID
								String shlName = jsonObject.getString("shlName");//学校名字
								ListItemData data = new ListItemData();	
								// The sort letter is the uppercased first character of
								// CharacterParser's spelling of the name.
								String sortString = CharacterParser.getInstance().getSelling(shlName).substring(0, 1).toUpperCase(Locale.CHINA);
								data.setItemId(shlId);
								data.setItemName(shlName);
								data.setItemortLetter(sortString);
								mListItemData.add(data);
							}
						}else{
							showError("失败");
						}
					}else{
						showError("失败");
					}
					if(mListItemData.size()==0){						
						UiUtil.showToast("暂无学校信息，请切换其他城市");
					}else{
						alphaIndex = new HashMap<String, Integer>();
						alphaIndex.put("A", 0);
						// The index and adapter are both built from this rebuilt list, so letter
						// positions match the rows shown.
						mListItemDataTmp = ListDataFactory.buildContactList(mListItemData);
						setIndexByName(mListItemDataTmp, alphaIndex);
						mListView.setAdapter(new ListDataAdapter(UniversityListActivity.this, mListItemDataTmp));
					}
				} catch (Exception e) {
					// Reached on JSON errors such as a missing shlId or shlName, or a null result;
					// these are treated like a failed request.
					showError("失败");
					e.printStackTrace();
				}				
			}			
		};
		
		tsk.execute();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent data = new Intent();
				// The row is read from mListItemDataTmp because that is the list the adapter
				// shows.
				ListItemData listItemData = mListItemDataTmp.get(pos);
				data.putExtra("schoolId", listItemData.getItemId());
				data.putExtra("schoolname", listItemData.getItemName());
				// Result code 300 is the value CityListActivity and ProvinceListActivity check
				// before they forward the pick and close.
				setResult(300, data);
				UniversityListActivity.this.finish();
			}
		});
		mLetterlistView.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {
						try {
							// alphaIndex is null before the first non-empty load, and a letter
							// with no entry unboxes null; in both cases the catch absorbs the
							// exception and the list does not move.
							int position = alphaIndex.get(s);
							LogUtils.i("string<<" + s);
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
		mListView.setDividerHeight(1);
		searcher_university_layout = (LinearLayout) findViewById(R.id.searcher_university_layout);
		bt_delete_text = (ImageView) findViewById(R.id.bt_delete_text);
		et_search_text = (EditText) findViewById(R.id.et_search_text);
		

		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		rlReload = (XXRelativeLayout) findViewById(R.id.rl_reload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlReload.setVisibility(View.GONE);
				reload();
			}
		});

	}

	/**
	 * Re-reads the extras, runs a new request on a fresh task and replaces both listeners.
	 */
	protected void reload() {
		setDataAndListeners();
	}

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
		mTitlePane.setTitle("大学列表");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		Button leftButton = mTitlePane.getLeftButton();
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UniversityListActivity.this.finish();
			}
		});
		
	}
	@Override
	public void showError(String msg) {
		rlReload.setVisibility(View.VISIBLE);
		UiUtil.showToast("网络不给力,请重新获取");
		
	}

}

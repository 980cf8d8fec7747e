/*
 * Reuses ProvinceListActivity's list, dialog, title pane and letter sidebar to offer a choice of
 * identity. It hides the sidebar, captures the school id and the current identity from the shared
 * static UserInfoEditActivity.showUserType, then fetches identity rows in the background and binds
 * them in notifyUI. A tapped row is mapped by position to a fixed label in studentType or
 * teacherType, not to the server's name. That label is returned with result code 9994. When the
 * school id is empty, the university list is also opened.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.ListDataAdapter;
import com.sec.uskytecsec.bitmapfun.AsyncTask;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.list.ProvinceListActivity;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.LetterlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：身份列表
 */
public class IdentityActivity extends ProvinceListActivity {
	/**
	 * Must be non-null, because chooseStudent and chooseTeacher call schoolId.trim() on it.
	 */
	private String schoolId;
	/**
	 * A snapshot of the current identity taken in onCreate. Later writes to showUserType do not
	 * update it.
	 */
	private String userTypeContent;
	private String year;
	private String pid;

	/**
	 * 教师身份
	 * */
	public static String[] teacherType = { "教师" ,"辅导员"};
	/**
	 * 学生身份
	 */
	public static String[] studentType = { "专科生", "本科生", "研究生", "博士生" ,"毕业生"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sidebar is hidden, yet notifyUI still attaches its touch listener.
		mLetterlistView.setVisibility(View.GONE);
		initIdentity();
		setDataAndListeners();
		
	}

	// 初始化学校和当前身份
	private void initIdentity() {
		schoolId = GaldaTiaData.getUserData().getSchoolId();

		userTypeContent = UserInfoEditActivity.showUserType;
	}

	@Override
	protected void setDataAndListeners() {

		AsyncTask<Void, Void, String> ask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				
				Map<String, String> map = new HashMap<String, String>();
				// An empty map is passed, so the request carries no parameters of its own.
				return XXRequestServerData.getIdentityUser(map);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd.setMsg("请稍候...");
				pd.show();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is cancelled before any parsing, so every path below ends with it
				// closed.
				pd.cancel();
				try {
					// A null or empty body, a code other than "0" and any JSON exception all lead
					// to the same error message.
					if (!TextUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);
						String code = jobj.getString("code");

						if ("0".equals(code)) {
							JSONArray jsonArray = jobj.getJSONArray("result");
							// A new list replaces the old one, so reload does not stack duplicate
							// rows.
							mListItemData = new ArrayList<ListItemData>();
							mListItemData.clear();
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// Each element needs both "id" and "identity". A missing key
								// throws, skips notifyUI and shows the error instead.
								String shlId = jsonObject.getString("id");
								// 获取身份名称
								String shlName = jsonObject
										.getString("identity");
								Log.i("bbb", "shlName    ss " + shlName);
								ListItemData listItemData = new ListItemData();
								listItemData.setItemId(shlId);
									listItemData.setItemName(shlName);
								mListItemData.add(listItemData);
							}
							notifyUI();
						} else {
							showError("获取班级列表失败,请重试");
						}
					} else {
						showError("获取班级列表失败,请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError("获取班级列表失败,请重试");
				}

			}
		};
		ask.execute();
	}

	private void chooseTeacher(String type) {
		// 如果schoolId为空,跳到全球所有大学和学院的列表
		if (!XXTextUtils.isEmpty(schoolId.trim())) {
			for (int i = 0; i < teacherType.length; i++) {
				if (teacherType[i].equals(userTypeContent)) {
					returnData(type);

				}
			}

			for (int i = 0; i < studentType.length; i++) {
				if (studentType[i].equals(userTypeContent)) {
					returnData(type);

				}
			}
		} else {
			// Opens the university list for a result and then immediately returns 9994 and
			// finishes this screen.
			goToAllUniversityList(type);

			returnData(type);
		}

	}

	/** 将所选身份返回给调用方 */
	private void returnData(String userTypeContent) {
		// Callers read the chosen label from the "userTypeContent" extra under result code 9994.
		Intent data = new Intent();
		data.putExtra("userTypeContent", userTypeContent);
		setResult(9994, data);
		finish();
	}

	private void chooseStudent(String type) {
		// 如果schoolId为空,跳到全球所有大学和学院的列表
		if (!XXTextUtils.isEmpty(schoolId.trim())) {
			for (int i = 0; i < teacherType.length; i++) {
				if (teacherType[i].equals(userTypeContent)) {
					returnData(type);
				}
			}
			for (int i = 0; i < studentType.length; i++) {
				if (studentType[i].equals(userTypeContent)) {
					returnData(type);
				}
			}
		} else {
			goToAllUniversityList(type);
          returnData(type);
			finish();
		}
	}

	/**
	 * 如果schoolId为空,跳到全球所有大学和学院的列表
	 */
	private void goToAllUniversityList(String userTypeContent) {
		
		Intent intent = new Intent(this, AllUnivercityListActivity.class);
		// Writes the chosen label into the same static field that initIdentity reads.
		UserInfoEditActivity.showUserType = userTypeContent;
		// The request code 9994 matches the result code returnData uses.
		startActivityForResult(intent, 9994);
	}

	@Override
	protected void notifyUI() {
		mListView.setDividerHeight(1);
		mListView
				.setDivider(this.getResources().getDrawable(R.drawable.list_divider));

			// The adapter is built on the list just parsed.
			ListDataAdapter adapter = new ListDataAdapter(this, mListItemData);

			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					chooseDifferentIdentity(position);

				}

				
				private void chooseDifferentIdentity(int position) {
					// Rows are matched by position only. For example, row 5 picks "辅导员", and
					// positions above 6 do nothing.
					switch (position) {
					// 专科生
					case 0:
						chooseStudent(studentType[0]);
						break;
					// 本科生
					case 1:
						chooseStudent(studentType[1]);
						break;
					// 研究生
					case 2:
						chooseStudent(studentType[2]);
						break;
					// 博士生
					case 3:
						chooseStudent(studentType[3]);
						break;
					// 毕业生
					case 4:
						chooseStudent(studentType[4]);
						break;
					// 辅导员
					case 5:
						chooseTeacher(teacherType[1]);
						break;
					// 教师
					case 6:
						Log.i("bbb", "positon"+position);
						chooseTeacher(teacherType[0]);
						break;
					
					}

				}
			});

			// 设置字母表效果
			mLetterlistView
					.setOnTouchingLetterChangedListener(new LetterlistView.OnTouchingLetterChangedListener() {

						@Override
						public void onTouchingLetterChanged(String s) {
							int position = 0;
							try {
								if ("A".equals(s)) {
									LogUtils.i("-------A----");
								}
								// 判空,有时候点击b d i找不到
								position = alphaIndex.get(s);
								if (alphaIndex.get(s) != null) {
									mListView.setSelection(position);// ListView跳到指定item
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
			mTitlePane.setTitle("身份列表");
			// The left button's listener is replaced so that it simply closes this screen.
			mTitlePane.getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IdentityActivity.this.finish();
				}
			});
		}
		
		@Override
		protected void reload() {
			// Reloading repeats the whole fetch, and the fresh list replaces the old one.
			setDataAndListeners();
		}
}

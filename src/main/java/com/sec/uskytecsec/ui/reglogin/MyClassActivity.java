/*
 * Lets the user pick an entry year from a fixed grid of eight years, then loads that year's
 * classes for the selected major from the server and lets the user pick one. Values go into
 * StaticValues.schoolCardReSelect when MyUniversityActivity.isReSelect is true and into schoolCard
 * otherwise. onCreate sets that flag from the intent only when the caller passes PREACT
 * "ConfirmAct". Tapping a year highlights its cell, restores the previously highlighted cell
 * through TmpView, and starts an AsyncTask that refills clsInfos and the local MyClassInfo table.
 * Tapping a class stores it on the card and opens ConfirmSchoolCardActivity.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.MyClassInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.XXLog;
import com.sec.uskytecsec.view.CustomListView;
import com.sec.uskytecsec.view.LoadingErrorDiaolg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择班级
 * 
 */
public class MyClassActivity extends BaseActivity {

	private GridView gvYears;
	private CustomListView lvClass;
	private LayoutInflater lf;
	/**
	 * Shared by MyclassAdapter and the class click listener, so list positions index straight into
	 * it; it is cleared and refilled only when a load succeeds.
	 */
	private List<MyClassInfo> clsInfos = new ArrayList<MyClassInfo>();
	/**
	 * Grid positions 0 to 7 map to these years in order, and both YearAdapter and the year click
	 * handler choose backgrounds by those positions, so changing the array means changing both
	 * mappings.
	 */
	String[] sts = { "2007", "2008", "2009", "2010", "2011", "2012", "2013",
			"2014" };
	/**
	 * Holds the last highlighted year cell and the background it had before highlighting, so the
	 * next tap can undo it.
	 */
	private TmpView tmpView = new TmpView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclass_view);
		lf = LayoutInflater.from(this);
		setUpView();
		setOnClickListeners();
		// For any other caller the static isReSelect keeps whatever value an earlier screen left
		// in it.
		String pre = getIntent().getStringExtra(MyUniversityActivity.PREACT);
		if ("ConfirmAct".equals(pre)) {
			MyUniversityActivity.isReSelect = getIntent().getBooleanExtra(
					MyUniversityActivity.ISRESELECT, false);
		}
		setData();
	}

	private void setData() {
		gvYears.setAdapter(new YearAdapter());
	}

	private void setOnClickListeners() {
		gvYears.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Restores the previous selection's original look before the new cell is
				// highlighted; on the first tap both fields are null and nothing happens.
				if (tmpView.view != null && tmpView.background != null) {
					tmpView.view.setBackgroundDrawable(tmpView.background);
				}
				String year = sts[arg2];
				if (MyUniversityActivity.isReSelect) {
					StaticValues.schoolCardReSelect.setYearInSchool(year);
				} else {
					StaticValues.schoolCard.setYearInSchool(year);
				}
				TextView tvYear = (TextView) arg1.findViewById(R.id.tv_year);
				// The current background is captured before being replaced, so it can be put back
				// later; for example, tapping 2010 (position 3) sets myclass_selected_3, and a
				// later tap on 2012 (position 5) restores 2010's saved background and gives 2012
				// myclass_selected_2.
				Drawable background = tvYear.getBackground();
				if (arg2 == 0) {
					tvYear.setBackgroundResource(R.drawable.myclass_selected_1);
				} else if (arg2 == 1 || arg2 == 2 || arg2 == 5 || arg2 == 6) {
					tvYear.setBackgroundResource(R.drawable.myclass_selected_2);
				} else if (arg2 == 3) {
					tvYear.setBackgroundResource(R.drawable.myclass_selected_3);
				} else if (arg2 == 4) {
					tvYear.setBackgroundResource(R.drawable.myclass_selected_4);
				} else if (arg2 == 7) {
					tvYear.setBackgroundResource(R.drawable.myclass_selected_5);
				}
				// The load runs asynchronously, so updating tmpView after starting it does not
				// race with the result.
				getClassesByYearAndMajor(year);
				tmpView.view = tvYear;
				tmpView.background = background;
			}
		});

		lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes clsInfos, which the current adapter was built from.
				MyClassInfo myClassInfo = clsInfos.get(arg2);
				Intent intent = new Intent(MyClassActivity.this,
						ConfirmSchoolCardActivity.class);
				if (MyUniversityActivity.isReSelect) {
					StaticValues.schoolCardReSelect.setClasses(
							myClassInfo.getClsName(), myClassInfo.getClsId());
				} else {
					StaticValues.schoolCard.setClasses(
							myClassInfo.getClsName(), myClassInfo.getClsId());
				}
				MyClassActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 获取班级
	 * 
	 * @param year
	 */
	protected void getClassesByYearAndMajor(String year) {
		// The major id comes from whichever card isReSelect selects, matching where the chosen
		// year is stored.
		String majorId = null;
		if (MyUniversityActivity.isReSelect) {
			majorId = StaticValues.schoolCardReSelect.getMajorId();
		} else {
			majorId = StaticValues.schoolCard.getMajorId();
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("specialtyId", majorId);
		params.put("year", year);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... param) {
				// The network call runs off the UI thread; parsing and view updates happen in
				// onPostExecute on the UI thread.
				String result = XXRequestServerData.getClassesName(params);
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd.setMsg("正在加载,请稍候...");
				pd.show();
			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				XXLog.i("prirotec", result);
				pd.cancel();
				try {
					// A result that is not valid JSON, or lacks the expected keys, throws into the
					// outer catch, which shows a toast asking the user to reselect a year. A code
					// other than "0" changes nothing and shows nothing.
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					if ("0".equals(code)) {
						// The old year's classes are dropped only after a successful response, so
						// a failed load leaves the previous list in place.
						clsInfos.clear();
						JSONArray jsonArray = jobj.getJSONArray("result");
						try {
							// The empty where clause targets every stored MyClassInfo row; a
							// failure here is swallowed so the list still loads.
							GaldatiaApplication.appRegDB().deleteByWhere(
									MyClassInfo.class, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each entry must have "id", "year" and "name"; a missing key throws
						// mid-loop into the outer catch before the new adapter is set.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String clsId = jsonObject.getString("id");
							String clsYear = jsonObject.getString("year");
							String clsName = jsonObject.getString("name");
							MyClassInfo cInfo = new MyClassInfo(clsName, clsId, clsYear);
							clsInfos.add(cInfo);
							GaldatiaApplication.appRegDB().save(cInfo);
						}
						// A fresh adapter is set on every successful load instead of notifying the
						// old one.
						lvClass.setAdapter(new MyclassAdapter());

						// A successful but empty result leaves an empty list and shows a dialog
						// asking the user to pick another year.
						if (clsInfos.size() <= 0) {
							final LoadingErrorDiaolg led = new LoadingErrorDiaolg(
									MyClassActivity.this);
							led.setTitle("系统提示");
							led.setMessage("当前年份没有匹配的班级，请选择其他年份");
							led.setPositiveButton("关闭",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							led.create().show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtil.showToast("加载班级失败，请检查网络后重新选择年份");
				}
			}

		};
		asyncTask.execute();
	}

	private void setUpView() {
		gvYears = (GridView) findViewById(R.id.gv_years);
		lvClass = (CustomListView) findViewById(R.id.lv_class);
		lvClass.setDividerHeight(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("我的班级");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyClassActivity.this.finish();
			}
		});
	}

	/**
	 * 装在年份数据
	 * 
	 */
	class YearAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sts.length;
		}

		@Override
		public Object getItem(int position) {
			return sts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = lf.inflate(R.layout.inschool_year_view, null);
			}
			TextView tvYear = (TextView) view.findViewById(R.id.tv_year);
			// Every position from 0 to 7 sets a background, so a recycled cell never keeps a
			// previous cell's background.
			if (position == 0) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_01));
			} else if (position == 1 || position == 2) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_02));
			} else if (position == 3) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_03));
			} else if (position == 4) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_04));
			} else if (position == 5 || position == 6) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_05));
			} else if (position == 7) {
				tvYear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.myclass_forms_bg_06));
			}
			String yr = sts[position];
			tvYear.setText(yr);
			return view;
		}
	}

	/**
	 * 班级
	 * 
	 */
	class MyclassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return clsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler holder = null;
			if (convertView != null) {
				holder = (ViewHodler) convertView.getTag();
			} else {
				convertView = lf
						.inflate(R.layout.myuniversity_item_view, null);
				holder = new ViewHodler();
				holder.tvSchoolName = (TextView) convertView
						.findViewById(R.id.tv_schoolname);
				holder.rlBg = (RelativeLayout) convertView
						.findViewById(R.id.rl_university_bg);
				convertView.setTag(holder);
			}
			// Backgrounds depend on list size and position. With 4 classes, position 0 gets
			// box_up_bg, 1 and 2 get box_midd_bg, and 3 gets box_down_bg. With 2 classes it is up
			// then down, and a single class gets box_bg.
			int size = clsInfos.size();
			if (size >= 3) {
				if (position == 0) {
					holder.rlBg.setBackgroundResource(R.drawable.box_up_bg);
				} else if (position == size - 1) {
					holder.rlBg.setBackgroundResource(R.drawable.box_down_bg);
				} else {
					holder.rlBg.setBackgroundResource(R.drawable.box_midd_bg);
				}
			} else if (size == 2) {
				if (position == 0) {
					holder.rlBg.setBackgroundResource(R.drawable.box_up_bg);
				} else {
					holder.rlBg.setBackgroundResource(R.drawable.box_down_bg);
				}
			} else if (size == 1) {
				holder.rlBg.setBackgroundResource(R.drawable.box_bg);
			}

			MyClassInfo clsInfo = clsInfos.get(position);
			holder.tvSchoolName.setText(clsInfo.getClsName());
			return convertView;
		}

		class ViewHodler {
			RelativeLayout rlBg;
			TextView tvSchoolName;
		}

	}

	/**
	 * Single mutable slot for the highlighted year cell, written by the year click listener and
	 * read on the next tap.
	 */
	class TmpView {
		TextView view;
		Drawable background;
	}
}

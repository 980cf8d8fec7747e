/*
 * Searches places by keyword and lists the results. The search button trims the input and, when it
 * is non-empty, calls doSearch. doSearch runs a PoiSearch on an AsyncTask background thread with a
 * page size of 15 and takes page 1. The found items are copied into poiItems on the UI thread, and
 * PoiAdapter builds each row from an item's title and snippet. The progress dialog is shown in
 * onPreExecute and cancelled in onPostExecute, and tvShowError appears when nothing is found or
 * the search throws.
 */
package com.sec.uskytecsec.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.sec.uskytecsec.R;

import java.util.ArrayList;
import java.util.List;

public class ActionLocationEditActivity extends BaseActivity {

	private EditText etActPlace;
	private Button btSearch;
	private ListView lvNearPlace;
	private ProgressBar pdLoading;
	private TextView tvShowError;
	private LayoutInflater lf;
	private PoiAdapter mAdapter;
	AsyncTask<Void, Void, Void> asynctask;
	private PoiPagedResult result;
	/**
	 * This list is shared between the search task and PoiAdapter. It is changed only inside
	 * runOnUiThread blocks, each of which then notifies the adapter.
	 */
	List<PoiItem> poiItems = new ArrayList<PoiItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		lf = LayoutInflater.from(this);
		setUpView();
		setListeners();
	}

	/**
	 * activity初始化控件
	 */
	private void setUpView() {
		lvNearPlace = (ListView) findViewById(R.id.lv_near_place);
		etActPlace = (EditText) findViewById(R.id.et_search_text);
		pdLoading = (ProgressBar) findViewById(R.id.pb_loading);
		tvShowError = (TextView) findViewById(R.id.tv_show_errot);
		btSearch = (Button) findViewById(R.id.bt_search_text);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		mAdapter = new PoiAdapter();
		lvNearPlace.setAdapter(mAdapter);
		btSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed first, so text of only spaces counts as empty: the field
				// shows an error and the list is made invisible instead of being searched.
				String strText = etActPlace.getText().toString().trim();
				if (!TextUtils.isEmpty(strText)) {
					doSearch(strText);
					lvNearPlace.setVisibility(View.VISIBLE);
				} else {
					etActPlace.setError("请输入活动地点");
					lvNearPlace.setVisibility(View.INVISIBLE);
				}
			}

		});

	}

	/**
	 * 按关键字搜索地点
	 */
	public void doSearch(final String searchtext) {

		asynctask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					PoiSearch poiSearch = new PoiSearch(ActionLocationEditActivity.this, new PoiSearch.Query(searchtext, "", ""));
					// Pages are requested 15 items at a time, and only page 1 is read below, so
					// later pages never reach the list.
					poiSearch.setPageSize(15);
					result = poiSearch.searchPOI();
					// Old results are dropped on the UI thread after searchPOI returns. If it
					// throws, the list is emptied and the error text appears.
					
					final List<PoiItem> items = result.getPage(1);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							poiItems.clear();
							// A null page means no results. The cleared list stays empty, the
							// dialog is cancelled here as well as in onPostExecute, and the error
							// text is shown.
							if (items != null) {
								poiItems.addAll(items);
								unShowErrotText();
								mAdapter.notifyDataSetInvalidated();
							} else {
								unLoading();
								showErrorText();
								mAdapter.notifyDataSetInvalidated();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							poiItems.clear();
							showErrorText();
							mAdapter.notifyDataSetInvalidated();
						}
					});
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading();
				// Hides any error text left from a previous search while the new one runs.
				unShowErrotText();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				unLoading();
			}

		};
		asynctask.execute();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onStart() {
		super.onStart();

		mTitlePane.setTitle("修改活动地点");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 转换成LatLonPoint
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng ll) {
		// Builds a search-library point from a map LatLng; LatLonPoint takes latitude first, then
		// longitude.
		return new LatLonPoint(ll.latitude, ll.longitude);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		// Only the default case exists, so every message is left to BaseActivity.handleMsg above.
		switch (msg.what) {

		default:
			break;
		}
	}

	/**
	 * 加载中
	 */
	private void loading() {
		pd.setMsg("请稍候...");
		pd.show();
	}

	private void unLoading() {
		pd.cancel();
	}

	/**
	 * 什么也没找到
	 */
	private void showErrorText() {
		tvShowError.setVisibility(View.VISIBLE);
	}

	private void unShowErrotText() {
		tvShowError.setVisibility(View.GONE);
	}

	class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiItems.size();
		}

		@Override
		public Object getItem(int position) {
			return poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (poiItems.size() > 0) {
				view = lf.inflate(R.layout.poi_item_view, null);
				TextView tvName = (TextView) view.findViewById(R.id.tv_poiname);
				TextView tvDesc = (TextView) view.findViewById(R.id.tv_poidesc);

				PoiItem poiItem = poiItems.get(position);

				// The title fills tv_poiname and the snippet fills tv_poidesc; a new row view is
				// inflated on every call.
				String title = poiItem.getTitle();
				String typeDes = poiItem.getSnippet();

				tvName.setText(title);
				tvDesc.setText(typeDes);
			}
			return view;
		}

	}

}

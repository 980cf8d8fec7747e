/*
 * Searches places by keyword through the AMap POI search and lets the user pick one. Each
 * non-empty edit of the search field calls doSearch, which fetches the first page of up to 15
 * results on a background AsyncTask. The results then replace the shared poiItems list on the UI
 * thread, and PoiAdapter renders that same list. Tapping a row turns the item into an ActPlace
 * with its coordinates as strings, opens LocationBQActivity to complete the address, and finishes
 * this screen.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.sec.uskytecsec.domain.ActPlace;
import com.sec.uskytecsec.utility.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LocationSourceActivityUsky
 * @Description: 自定义位置，高德地图地点搜索页面
 */

public class LocationSourceActivityUsky extends BaseActivity {

    public static final int RETURN_CODE = 1000;
    /**
     * Inflater for PoiAdapter rows, created in onCreate before the adapter exists.
     */
    private LayoutInflater lf;
    private PoiAdapter mAdapter;
    private ListView lvNearPlace;
    private ProgressBar pdLoading;
    private TextView tvShowError;
    private EditText etActPlace;
    private Button btSearch;
    //模糊搜索，要处理异步问题
    AsyncTask<Void, Void, Void> asynctask;
    /**
     * Last paged result; each search overwrites it from its background thread.
     */
    private PoiPagedResult result;
    private ProgressBar progressBar1;
    /**
     * Shared result list, written only inside runnables posted to the UI thread and read by
     * PoiAdapter and the item click handler, so a clicked position matches the row shown.
     */
    List<PoiItem> poiItems = new ArrayList<PoiItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locationsource_activity);
        lf = LayoutInflater.from(this);
        // Views must be looked up before setListeners attaches handlers to them.
        setUpView();
        setListeners();
    }

    private void setUpView() {
        lvNearPlace = (ListView) findViewById(R.id.lv_near_place);
        etActPlace = (EditText) findViewById(R.id.et_search_text);
        pdLoading = (ProgressBar) findViewById(R.id.pb_loading);
        tvShowError = (TextView) findViewById(R.id.tv_show_errot);
        btSearch = (Button) findViewById(R.id.bt_search_text);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
    }

    private void setListeners() {
        mAdapter = new PoiAdapter();
        lvNearPlace.setAdapter(mAdapter);
        etActPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the field starts a new search when the trimmed text is
                // non-empty, so typing "cafe" letter by letter runs four searches. Blank text only
                // hides the list.
                String trim = etActPlace.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    doSearch(trim);
                    lvNearPlace.setVisibility(View.VISIBLE);
                } else {
                    lvNearPlace.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The button is hidden, so the text watcher is what triggers searches; the click handler
        // matters only if the button is shown again.
        btSearch.setVisibility(View.GONE);
        btSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String trim = etActPlace.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    doSearch(trim);
                    lvNearPlace.setVisibility(View.VISIBLE);
                } else {
                    etActPlace.setError("请输入活动地点");
                    lvNearPlace.setVisibility(View.INVISIBLE);
                }
            }
        });
        lvNearPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击条目跳到补全地址页面
                PoiItem poiItem = poiItems.get(position);
                String title = poiItem.getTitle();
                LatLonPoint point = poiItem.getPoint();
                // Coordinates are stored as decimal strings, for example a latitude of 31.2
                // becomes "31.2".
                ActPlace place = new ActPlace(title, point.getLatitude() + "", point.getLongitude() + "");
                Intent intent = new Intent(LocationSourceActivityUsky.this, LocationBQActivity.class);
                intent.putExtra("place",place);
                startActivity(intent);
                finish();
            }
        });
    }

    public void doSearch(final String query) {
        asynctask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    PoiSearch.Query searchQuery = new PoiSearch.Query(query, "", "");
                    PoiSearch poiSearch = new PoiSearch(LocationSourceActivityUsky.this, searchQuery);
                    // Each search asks for pages of 15 items. getPage(1) then fetches the first
                    // page on this background thread.
                    poiSearch.setPageSize(15);
                    result = poiSearch.searchPOI();
                    final List<PoiItem> items = result.getPage(1);
                    // Views and the adapter's list may be touched only on the main thread, so the
                    // result is applied through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty page replaces the list. An empty or null page clears it,
                            // hides the spinner and shows the error text.
                            if (items != null && items.size() > 0) {
                                poiItems.clear();
                                poiItems.addAll(items);
                                unShowErrotText();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                poiItems.clear();
                                unLoading();
                                showErrorText();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A network or search failure clears the list and shows a toast instead of the
                    // error text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            poiItems.clear();
                            mAdapter.notifyDataSetChanged();
                            UiUtil.showToast("获取地点失败,请检查网络后重试");
                        }
                    });
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, showing the spinner and hiding any
                // earlier error.
                loading();
                unShowErrotText();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Hides the spinner once the background work ends, whatever the outcome.
                unLoading();
            }
        };
        if (asynctask == null || asynctask.isCancelled()) {
            return;
        } else {
            asynctask.execute();
        }

    }

    /**
     * Renders poiItems rows and reuses convertView when it is given. Each row shows the title, and
     * the snippet as its address, or a no-address placeholder when the snippet is empty.
     */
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
                if (convertView != null) {
                    view = convertView;
                } else {
                    view = lf.inflate(R.layout.poi_item_view, null);
                }
                try {
                    TextView tvName = (TextView) view.findViewById(R.id.tv_poiname);
                    TextView tvDesc = (TextView) view.findViewById(R.id.tv_poidesc);
                    PoiItem poiItem = poiItems.get(position);
                    String title = poiItem.getTitle();
                    String typeDes = poiItem.getSnippet();
                    tvName.setText(title);
                    if (TextUtils.isEmpty(typeDes)) {
                        tvDesc.setText("地址:暂无");
                    } else {
                        tvDesc.setText("地址:" + typeDes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }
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
        mTitlePane.setTitle("活动地点");
        // The right title button is hidden because choosing a row is what completes this screen.
        mTitlePane.getRightButton().setVisibility(View.GONE);
        mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 坐标转换，替换成高德地图支持的保存类型
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // Copies latitude and longitude unchanged, so LatLng(31.2, 121.5) becomes
        // LatLonPoint(31.2, 121.5), the point type the search API uses.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        int what = msg.what;
    }

    private void loading() {
        progressBar1.setVisibility(View.VISIBLE);
    }

    private void unLoading() {
        progressBar1.setVisibility(View.GONE);
    }

    private void showErrorText() {
        tvShowError.setVisibility(View.VISIBLE);
    }

    private void unShowErrotText() {
        tvShowError.setVisibility(View.GONE);
    }

}

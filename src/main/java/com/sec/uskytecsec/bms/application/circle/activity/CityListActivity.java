/*
 * Shows the cities of a province passed in the launching intent and, when one is tapped, asks the
 * server for that city's circle and returns its id to the caller. initData fills the list with one
 * of two things: the passed province itself, for four named cities, or the city list from
 * ProvinceManager. GroupCreateCallback turns a tap into handler message 1, and handleMessage
 * passes that city to loadCities. PullRefreshListener then sets the result and finishes the
 * screen. The provinces list is shared by the adapter and the tap listener, so a tapped position
 * picks the same entry that was shown.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.circle.adapter.CityListAdapter;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends BaseActivity {

	private CommonTitle titleBar;
	private ListView listView;
	private CityListAdapter adapter;

	/**
	 * Read from the intent extra "proviceId" and sent as the "province" parameter of each circle
	 * request.
	 */
	String provinceId;
	private String provinceName;

	private PubProvince province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provice_list);
		// initViews must run first, because initData sets the adapter on listView, which is only
		// found there.
		initViews();
		initData();
	}

	/**
	 * Set once in initData; backs both the adapter and the position lookup in GroupCreateCallback.
	 */
	List<PubProvince> provinces;

	private void initData() {
		province = (PubProvince) getIntent().getSerializableExtra("provice");
		provinceId = getIntent().getStringExtra("proviceId");
		provinceName = getIntent().getStringExtra("proviceName");
		// For these four names there is no separate city list, so the passed PubProvince becomes
		// the only entry. Any other name, including a missing one (equalsIgnoreCase(null) is
		// false), takes its cities from ProvinceManager by provinceId.
		if ("北京".equalsIgnoreCase(provinceName) || "天津".equalsIgnoreCase(provinceName) || "重庆".equalsIgnoreCase(provinceName) || "上海".equalsIgnoreCase(provinceName)) {
			provinces = new LinkedList<PubProvince>();
			provinces.add(province);
		} else {
			provinces = ProvinceManager.getInstance().getCityList(provinceId);
		}
		adapter = new CityListAdapter(context, provinces, false);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		titleBar = (CommonTitle) findViewById(R.id.title_provices);
		titleBar.setTitleAndLeft("城市列表", "返回", R.drawable.fanhui, new DelayedStartTask(this));
		listView = (ListView) findViewById(R.id.lv_provices);
		listView.setOnItemClickListener(new GroupCreateCallback(this));
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 1 carries the tapped PubProvince; its uid and provincename serve as the city id
		// and name.
		case 1:
			PubProvince city = (PubProvince) msg.obj;
			String cityId = city.getUid();
			String cityName = city.getProvincename();
			loadCities(cityId, cityName);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true once the request has been handed to the client and false if building it threw.
	 * The server's answer arrives later in PullRefreshListener.
	 */
	private boolean loadCities(String cityId, String cityName) {
		try {
			try {
				RequestParams params = RequestFactory.getInstance().createParams();
				params.put("province", provinceId);
				params.put("city", cityId);
				HttpClient client = new HttpClientBuilder().build();
				ApiUrls.getInstance();
				String url = ApiUrls.getCircleByCityUrl();
				Log.e("NetWorkAgent", "请求网络数据参数：" + params.toString());
				client.request(url, params, new PullRefreshListener(this, cityId));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	/** The title's back: closes the list. */
	static class DelayedStartTask implements android.view.View.OnClickListener {
		private final CityListActivity activity;

		DelayedStartTask(CityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	/** A city picked: handed to handleMessage as message 1. */
	static class GroupCreateCallback implements android.widget.AdapterView.OnItemClickListener {
		private final CityListActivity activity;

		GroupCreateCallback(CityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			// The adapter was built over this same list, so the position indexes it directly.
			activity.handler.obtainMessage(1, activity.provinces.get(position)).sendToTarget();
		}
	}

	/** The city's circle: its id goes back to the caller as "groupId". */
	static class PullRefreshListener extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final CityListActivity activity;

		PullRefreshListener(CityListActivity activity, String cityId) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// A reply counts only when code is "0" and a result object is present. Otherwise the
			// server's desc is shown and the screen stays open.
			if (!"0".equals(response.optString("code")) || result == null) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(response.optString("desc"));
				return;
			}
			// For example, a result of {"groupId":"12"} returns RESULT_OK with the extra "groupId"
			// set to "12".
			activity.setResult(RESULT_OK, new android.content.Intent().putExtra("groupId", result.optString("groupId")));
			activity.finish();
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			com.sec.uskytecsec.core.utils.ToastUtils.show("网络不给力");
		}
	}
}

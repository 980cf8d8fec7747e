/*
 * Lets the user pick an activity location by long-pressing on an AMap map and typing a place name,
 * then returns both as an activity result. Each Activity lifecycle callback is forwarded to the
 * MapView, and onResume fetches the map controller the first time. onMapLongClick keeps a single
 * marker, stores the point's longitude and latitude as strings, and shows them to five decimals.
 * The 完成 button sends longitude, laitude and place back with result code 500. It closes the screen
 * only when all three are non-empty.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.LatLonPoint;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.AMapUtil;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.view.GaldatiaToast;

public class ActionLocationEditActivity_bf extends BaseActivity implements AMap.OnMapLongClickListener {

	private TextView tvSelectPointName;
	private EditText tvLocationName;

	private String longitude;
	private String laitude;
	private String place;
	private String addressName;

	private AMap aMap;
	private Marker longPressMaker;

	protected static final String TAG = "LocationSourceActivityUsky";
	private MapView aMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.locationsource_activity);
		tvLocationName = (EditText) findViewById(R.id.tv_location_name);
		tvSelectPointName = (TextView) findViewById(R.id.tv_select_point_name1);

		aMapView = (MapView) findViewById(R.id.map);
		// The MapView gets the saved state here so it can restore itself; onSaveInstanceState
		// below writes into the same bundle.
		aMapView.onCreate(savedInstanceState);

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMapIfNeeded() {
		// The null check makes this run once per activity, and setUpMap is called only when
		// AMapUtil.checkReady accepts the map.
		if (aMap == null) {
			// 获取地图控制器
			aMap = aMapView.getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
	}

	@Override
	public void onPause() {
		super.onPause();
		aMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		aMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		aMapView.onLowMemory();
	}

	@Override
	protected void onStart() {
		super.onStart();

		mTitlePane.setTitle("修改活动地点");

		mTitlePane.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitlePane.setRightButtonTextAndListener("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				place = tvLocationName.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("longitude", longitude);
				intent.putExtra("laitude", laitude);
				intent.putExtra("place", place);
				// setResult runs before the check, so the intent is already recorded as the result
				// even when the toast below keeps the screen open.
				setResult(500, intent);

				if (StringUtils.isEmpty(place) || StringUtils.isEmpty(longitude) || StringUtils.isEmpty(laitude)) {
					GaldatiaToast.show(R.drawable.ic_launcher, "请输入新的活动地址", "长按地图确定活动地点经纬度", ActionLocationEditActivity_bf.this);
				} else {
					finish();
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		aMapView.onResume();
		setUpMapIfNeeded();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		aMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapLongClick(LatLng lang) {
		// Removing the old marker first keeps only one pin on the map at a time.
		if (longPressMaker != null) {
			longPressMaker.remove();
		}
		// Coordinates are stored at full double precision while the display uses %.5f; for
		// example, 116.3971284 is stored as "116.3971284" and shown as 116.39713.
		longitude = new StringBuilder().append(lang.longitude).toString();
		laitude = new StringBuilder().append(lang.latitude).toString();
		longPressMaker = aMap.addMarker(new MarkerOptions().position(lang).title("放置的大头针").snippet("经度:" + String.format("%.5f", lang.longitude) + " 纬度:" + String.format("%.5f", lang.latitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ball_pink)).draggable(true));

		tvSelectPointName.setText("经度:" + String.format("%.5f", lang.longitude) + " 纬度:" + String.format("%.5f", lang.latitude));

	}

	/**
	 * 转换成LatLonPoint
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng ll) {
		return new LatLonPoint(ll.latitude, ll.longitude);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {

		default:
			break;
		}
	}

}

/*
 * Wraps the system LocationManager to get one location fix from the GPS and network providers and
 * pass it to a LocationSupport callback. updateProvider must run first to set the gps and network
 * flags that the is...Used methods report, since both start false. getLocation then registers one
 * shared listener on both providers and arms a two-minute AppTimer. The first fix goes to
 * updateToNewLocation and stops updates; if no fix arrives, mDelay removes the listener when the
 * timer runs out.
 */
package com.sec.uskytecsec.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sec.uskytecsec.task.AppTimer;

import java.util.List;

public class LocationHelper {
	
	/**
	 * 120000 ms, the two-minute window that a location request stays registered.
	 */
	private static final int DELAY = 1000 * 120;
	private boolean mUseNet;
	private boolean mUseGps;
	
	private Context mContext;
	private AppTimer mTimer = new AppTimer();
	private LocationListener mLocationListener ;
	private LocationSupport mSupport;
	
	public LocationHelper(Context context, LocationSupport support) {
		mContext = context;
		mSupport = support;
	}
	
	private LocationManager getLocationManager() {
		LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return alm;
	}
	
	public void updateProvider() {
		LocationManager alm = getLocationManager();
		List<String> array = alm.getProviders(true);
		mUseGps = mUseNet = false;
		String way = "";
		for(int i = 0; i < array.size(); i ++) {
			// Joining the enabled provider names with dots, for example .gps.network., lets the
			// contains checks below match whole names only.
			way += "."+ array.get(i);
		}
		way += ".";
		mUseNet = way.contains(".network.");
		mUseGps = way.contains(".gps.");
	}
	
	public boolean isLbsUsed() {
		return mUseGps || mUseNet;
	}
	
	public boolean isGpsUsed() {
		return mUseGps ;
	}
	
	public boolean isNetUsed() {
		return mUseNet;
	}
	
	public interface LocationSupport {
		boolean openLbsQuery();
		void updateToNewLocation(Location location);
	}
	
	
	public void openLbsSettings(Activity activity) {
		// The callback decides whether to leave the app; the system location settings screen opens
		// only if it returns true and an activity is given.
		boolean open = mSupport.openLbsQuery();
		if(open && activity!=null) {
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivity(intent);
		}
	}
	
	AppTimer.AppDelayHandler mDelay = new AppTimer.AppDelayHandler() {
		@Override
		public void onDelayOver() {
			if(mLocationListener!=null) {
				getLocationManager().removeUpdates(mLocationListener);
			}
		}
	};
	
	public void getLocation(long minTime, float minDistance) {
		final LocationManager locationManager = getLocationManager();
		Criteria criteria = new Criteria();
		criteria.setAccuracy(mUseNet ? Criteria.ACCURACY_COARSE : Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		// Removing the earlier registration first keeps a repeated call from leaving the listener
		// registered twice.
		if(mLocationListener !=null) {
			locationManager.removeUpdates(mLocationListener);
		}
		
		// The listener is built once and reused by later calls, so the removal above and the one
		// in mDelay always refer to the same object.
		if(mLocationListener ==null) {
			mLocationListener = new LocationListener() {
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
				
				@Override
				public void onProviderEnabled(String provider) {
					Location location = locationManager.getLastKnownLocation(provider);
					if(location!=null) {
						// A cached location cancels the pending timeout, and the next line then
						// schedules it again.
						mTimer.cancel();
					}
					mTimer.delay(mDelay, DELAY);
				}
				
				@Override
				public void onProviderDisabled(String provider) {
				}
				
				@Override
				public void onLocationChanged(Location location) {
					mSupport.updateToNewLocation(location);
					// Unregistering after the first fix makes each request one-shot, and the
					// timeout is cancelled as well.
					locationManager.removeUpdates(this);
					mTimer.cancel();
				}
			};
		}
		
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, mLocationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, mLocationListener);
		mTimer.delay(mDelay, DELAY);
	}
}

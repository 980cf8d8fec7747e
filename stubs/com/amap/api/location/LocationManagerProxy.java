// Stand-in for the AMap location SDK's LocationManagerProxy (the old API the app calls is not on
// Maven Central). The last known fix comes from the system properties stub.location.latitude,
// stub.location.longitude, stub.location.province, stub.location.city and stub.location.district;
// with no stub.location.city set there is none.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

	private static final LocationManagerProxy instance = new LocationManagerProxy();

	public static LocationManagerProxy getInstance(Context context) {
		return instance;
	}

	public AMapLocation getLastKnownLocation(String provider) {
		String city = System.getProperty("stub.location.city");
		if (city == null) {
			return null;
		}
		AMapLocation location = new AMapLocation(provider, System.getProperty("stub.location.province"),
				city, System.getProperty("stub.location.district", ""));
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.latitude", "0")));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.longitude", "0")));
		return location;
	}

	// This stand-in never delivers updates, so there is no listener to remove.
	public void removeUpdates(AMapLocationListener listener) {
	}

	// Nothing is held, so there is nothing to release.
	public void destory() {
	}
}

// Stand-in for the AMap location SDK's AMapLocationListener (the old API the app calls is not on
// Maven Central). A fix handed over as a plain Location that is an AMapLocation reaches
// onLocationChanged(AMapLocation), as with the newer SDK's client.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

	@Override
	default void onLocationChanged(android.location.Location location) {
		if (location instanceof AMapLocation) {
			onLocationChanged((AMapLocation) location);
		}
	}
}

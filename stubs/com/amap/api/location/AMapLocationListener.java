// Stand-in for the AMap location SDK's AMapLocationListener (the old API the app calls is not on
// Maven Central).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

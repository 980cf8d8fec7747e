// Stand-in for the AMap location SDK's AMapLocation (the old API the app calls is not on Maven
// Central): a fix with its address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String province;

	private final String city;

	private final String district;

	AMapLocation(String provider, String province, String city, String district) {
		super(provider);
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** The newer SDK's error code of the fix: 0, a good fix (the stand-in gives no others). */
	public int b() {
		return 0;
	}
}

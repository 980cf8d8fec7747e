// Stand-in for the AMap search SDK's LatLonPoint (the old API the app calls is not on Maven
// Central).
package com.amap.api.search.core;

public class LatLonPoint {

	private final double latitude;

	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

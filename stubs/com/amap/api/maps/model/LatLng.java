// Stand-in for the AMap maps SDK's LatLng (the old API the app calls is not on Maven Central).
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;

	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

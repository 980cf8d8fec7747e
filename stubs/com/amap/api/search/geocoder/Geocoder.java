// Stand-in for the AMap search SDK's Geocoder (the old API the app calls is not on Maven Central).
// It answers from the same settings as the other AMap stand-ins: the place is the system
// properties stub.location.province and stub.location.district, the places around it the
// entries of stub.poi ("title|snippet|latitude|longitude", separated by ';') that lie within the
// radius asked for.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	public Geocoder(Context context) {
	}

	/**
	 * Two lists: first the address of the point (its feature name is the nearest place within
	 * the radius), then up to maxPoi places within radius metres, nearest first. The counts of
	 * roads and crossings are not used.
	 */
	public List<List<Address>> getFromLocation(double latitude, double longitude, int maxPoi, int maxRoad,
			int maxCross, int radius) {
		List<Address> near = new ArrayList<Address>();
		List<Float> distances = new ArrayList<Float>();
		for (String entry : System.getProperty("stub.poi", "").split(";")) {
			String[] f = entry.split("\\|");
			if (f.length != 4) {
				continue;
			}
			float[] d = new float[1];
			Location.distanceBetween(latitude, longitude, Double.parseDouble(f[2]), Double.parseDouble(f[3]), d);
			if (d[0] > radius) {
				continue;
			}
			int i = 0;
			while (i < distances.size() && distances.get(i) <= d[0]) {
				i++;
			}
			distances.add(i, d[0]);
			near.add(i, address(f[0], Double.parseDouble(f[2]), Double.parseDouble(f[3])));
		}
		while (near.size() > maxPoi) {
			near.remove(near.size() - 1);
		}
		List<Address> here = new ArrayList<Address>();
		here.add(address(near.isEmpty() ? "" : near.get(0).getFeatureName(), latitude, longitude));
		List<List<Address>> result = new ArrayList<List<Address>>();
		result.add(here);
		result.add(near);
		return result;
	}

	private static Address address(String feature, double latitude, double longitude) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea(System.getProperty("stub.location.province"));
		a.setSubLocality(System.getProperty("stub.location.district"));
		a.setFeatureName(feature);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		return a;
	}
}

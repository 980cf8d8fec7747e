// Stand-in for the AMap search SDK's PoiSearch (the old API the app calls is not on Maven
// Central). The places come from the system property stub.poi: entries separated by ';', each
// "title|snippet|latitude|longitude". A search finds the entries whose title or snippet holds
// the query text.
package com.amap.api.search.poisearch;

import android.content.Context;

import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Query query;

	private int pageSize = 20;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public PoiPagedResult searchPOI() {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (String entry : System.getProperty("stub.poi", "").split(";")) {
			String[] f = entry.split("\\|");
			if (f.length == 4 && (f[0].contains(query.text) || f[1].contains(query.text))) {
				LatLonPoint point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				found.add(new PoiItem(point, f[0], f[1]));
			}
		}
		return new PoiPagedResult(found, pageSize);
	}

	public static class Query {

		private final String text;

		/** The text to find; the category and city are not used by this stand-in. */
		public Query(String text, String category, String city) {
			this.text = text;
		}
	}
}

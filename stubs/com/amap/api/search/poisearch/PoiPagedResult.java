// Stand-in for the AMap search SDK's PoiPagedResult (the old API the app calls is not on Maven
// Central): the places found, in pages.
package com.amap.api.search.poisearch;

import java.util.ArrayList;
import java.util.List;

public class PoiPagedResult {

	private final List<PoiItem> items;

	private final int pageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	/** Page n, counted from 1; empty past the last page. */
	public List<PoiItem> getPage(int n) {
		int from = Math.min((n - 1) * pageSize, items.size());
		return new ArrayList<PoiItem>(items.subList(from, Math.min(from + pageSize, items.size())));
	}
}

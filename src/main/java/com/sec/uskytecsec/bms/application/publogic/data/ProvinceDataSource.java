/*
 * Turns the province rows that ProvinceManager returns into list rows, each with its uid as id and
 * its province name as text, in the manager's order.
 */
package com.sec.uskytecsec.bms.application.publogic.data;

import android.content.Context;

import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.domain.ListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces kept in pub_province as rows of a province list.
 */
public class ProvinceDataSource {

	public static List<ListItemData> loadItems(Context context) {
		List<ListItemData> items = new ArrayList<ListItemData>();
		for (PubProvince province : ProvinceManager.getInstance().getProvinceList()) {
			items.add(new ListItemData(province.getUid(), province.getProvincename()));
		}
		// The list is newly made, so it is empty rather than null when the manager has no
		// provinces.
		return items;
	}
}

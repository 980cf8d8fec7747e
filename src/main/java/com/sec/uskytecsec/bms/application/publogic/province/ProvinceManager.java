package com.sec.uskytecsec.bms.application.publogic.province;

import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.List;

/**
 * The provinces and their cities, as the app's database keeps them (table pub_province: a
 * province has no parentid, a city the uid of its province).
 */
public class ProvinceManager {

	private static final ProvinceManager instance = new ProvinceManager();

	public static ProvinceManager getInstance() {
		return instance;
	}

	public List<PubProvince> getProvinces() {
		return GaldatiaApplication.getDatabase().findAllByWhere(PubProvince.class,
				"parentid IS NULL OR parentid = ''", null, "uid");
	}

	public List<PubProvince> getCityList(String provinceId) {
		return GaldatiaApplication.getDatabase().findAllByWhere(PubProvince.class, "parentid = ?",
				new String[] { provinceId }, "uid");
	}
}

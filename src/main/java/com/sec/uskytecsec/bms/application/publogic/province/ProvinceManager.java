package com.sec.uskytecsec.bms.application.publogic.province;

import com.sec.uskytecsec.bms.application.bean.PubProvince;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The provinces and their cities kept in pub_province (btype 1 a province, 2 a city under its
 * parentid), for the hometown wheels.
 */
public class ProvinceManager {

	private static final ProvinceManager instance = new ProvinceManager();

	public static ProvinceManager getInstance() {
		return instance;
	}

	public List<PubProvince> getProvinceList() {
		return GaldatiaApplication.getDatabase().findAllByWhere(PubProvince.class, "btype = ?", new String[] { "1" }, "uid");
	}

	public List<PubProvince> getProvinces() {
		return getProvinceList();
	}

	public List<PubProvince> getCityList(String provinceId) {
		return GaldatiaApplication.getDatabase().findAllByWhere(PubProvince.class, "parentid = ?", new String[] { provinceId }, "uid");
	}

	/** Each province's name with its cities, in the provinces' order. */
	public LinkedHashMap<String, List<PubProvince>> getCityMap() {
		LinkedHashMap<String, List<PubProvince>> map = new LinkedHashMap<String, List<PubProvince>>();
		for (PubProvince province : getProvinceList()) {
			map.put(province.getProvincename(), new ArrayList<PubProvince>(getCityList(province.getUid())));
		}
		return map;
	}

	/** The name of the province or city of that id, "" when none is kept. */
	public String getNameById(String uid) {
		List<PubProvince> found = GaldatiaApplication.getDatabase().findAllByWhere(PubProvince.class, "uid = ?", new String[] { uid }, "uid");
		return found.isEmpty() ? "" : found.get(0).getProvincename();
	}
}

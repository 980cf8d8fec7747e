/*
 * Parses the school list response into a list of four elements. Index 0 holds the NearSchool list
 * and indexes 1 to 3 hold the total, pageSize and version strings. A code other than "0" returns
 * null. The logo value is kept as received, with no server prefix.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.NearSchool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析所有的学校列表
 * 
 */
public class AllSchoolListParser {

	public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
		ArrayList<NearSchool> list = new ArrayList<NearSchool>();
		ArrayList<Object> olist = new ArrayList<Object>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		String code = jsonObject.optString("code");
		if ("0".equals(code)) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				NearSchool nearschool = new NearSchool();
				nearschool.setSchoolname(obj.optString("shlName"));
				nearschool.setSchoolId(obj.optString("shlId"));
				nearschool.setLogo(obj.optString("logo"));
				nearschool.setCity(obj.optString("city"));
				nearschool.setProvince(obj.optString("province"));
				list.add(nearschool);
			}
			// The explicit indexes match plain appends, since olist starts empty. They state the
			// positions callers read.
			olist.add(0, list);
			olist.add(1, jsonObject.optString("total"));
			olist.add(2, jsonObject.optString("pageSize"));
			olist.add(3, jsonObject.optString("version"));
		}else{
			return null;
		}
		return olist;
	}

}

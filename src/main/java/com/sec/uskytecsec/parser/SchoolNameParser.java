package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.NearSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class SchoolNameParser extends BaseJSONParser<NearSchool> {

	@Override
	public NearSchool parseJSON(String jsonstr) throws JSONException {
		// Stays null unless code is "0" and result holds a school, so callers must check for null.
		NearSchool nearschool = null;
		JSONObject jsonObject= new JSONObject(jsonstr);
		
		if("0".equals(jsonObject.optString("code")))
		{
			JSONArray jsonArray = jsonObject.getJSONArray("result");

			// 只取第一所学校
			for(int i = 0 ; i < 1 && i < jsonArray.length() ; i ++){
				nearschool = new NearSchool();
				JSONObject obj = jsonArray.getJSONObject(i);
				nearschool.setSchoolname(obj.optString("shlName"));
				nearschool.setSchoolId(obj.optString("shlId"));
				nearschool.setLogo(obj.optString("logo"));	 
				nearschool.setCity(obj.optString("city"));
				nearschool.setProvince(obj.optString("province"));
			}
		}
		return nearschool;
	}

}

/*
 * Turns an activity detail response into one Action. When the top-level "code" is "0", it copies
 * the fields of the "result" object into the Action. Otherwise it returns an Action with no fields
 * set. A non-empty photo path gets the UrlBank server address and the platform file separator in
 * front.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是解析活动详情
 *
 */
public class ActionDetailParser {
	/**
	 * Throws JSONException when the text is not a JSON object, or when code is "0" but "result" is
	 * missing or is not an object. Other missing fields come back as "" from optString.
	 */
	public Action parseJSON(String jsonstr) throws JSONException{
		JSONObject jsonObject = new JSONObject(jsonstr);
		Action action = new Action();
		String code = jsonObject.optString("code");		
		if("0".equals(code)){
			JSONObject obj = jsonObject.getJSONObject("result");//该活动内容的详情
			action.setName(obj.optString("name"));
			action.setPickName(obj.optString("pickName"));
			action.setSummary(obj.optString("content"));
			action.setStartDate(obj.optString("startDate"));
			action.setJoinnum(obj.optString("count"));//参与活动的人数
			action.setEndDate(obj.optString("endDate"));
			action.setLocation(obj.optString("place"));
			action.setNeedCheck(obj.optString("needCheck"));
			action.setUserId(obj.optString("userId"));
			// An empty photo is stored as "" instead of a bare address prefix, so callers can test
			// for "no photo" directly.
			if(StringUtils.isEmpty(obj.optString("photo"))){
				action.setPhoto("");
			}else{
				action.setPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("photo"));
			}
		}
		return action;
	}
}

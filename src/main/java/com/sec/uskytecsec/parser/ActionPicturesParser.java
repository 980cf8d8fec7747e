/*
 * Parses an activity's carousel picture response into a list with one element, the list of
 * Pictures. Each picture's path and miniPath get the server address and the file separator in
 * front. Null is returned when code is not "0" or when the result array is empty.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Pictures;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是解析活动的轮播图
 * 
 */
public class ActionPicturesParser {
	public ArrayList<Object> parseJSON(String jsonstr)
			throws JSONException {
		ArrayList<Pictures> list = new ArrayList<Pictures>();
		ArrayList<Object> olist = new ArrayList<Object>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		String code = jsonObject.optString("code");
		if ("0".equals(code)) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			// An empty result yields null, the same as a failed code, so callers only check for
			// null.
			if(jsonArray==null||jsonArray.length()==0){
				olist=null;
				return olist;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Pictures pic = new Pictures();
				pic.setPicId(obj.optString("id"));//这个id为picId
				// No empty check here: a missing path or miniPath still yields the address plus
				// the separator.
				pic.setPiPath(UrlBank.getLocalIp()+File.separator+obj.optString("path"));
				pic.setMiniPath(UrlBank.getLocalIp()+File.separator+obj.optString("miniPath"));
				list.add(pic);
			}
			olist.add(list);
		} else {
			olist = null;
		}

		return olist;
	}
}

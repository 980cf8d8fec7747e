/*
 * Turns a square list reply into Squre_info items, one per element of the result array, and
 * rewrites relative image paths into addresses under UrlBank.getLocalIp(). A code of "0" and any
 * other code both return a list, empty in the latter case, so callers never get null. The obj and
 * squre_info fields only hold the item being built and end up referring to the last one.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Squre_info;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySqureListParser extends BaseJSONParser {

	private JSONObject obj;
	private Squre_info squre_info;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public ArrayList<Squre_info> parseJSON(String jsonstr) throws JSONException {
		ArrayList<Squre_info> list = new ArrayList<Squre_info>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		if (("0").equals(jsonObject.optString("code"))) {
			JSONArray resultArray = jsonObject.optJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				obj = resultArray.getJSONObject(i);
				squre_info = new Squre_info();
				squre_info.setId(obj.optString("id"));
				squre_info.setUserId(obj.optString("userId"));
				squre_info.setSqureName(obj.optString("userName"));
				squre_info.setContent(obj.optString("content"));
				squre_info.setSchoolId(obj.optString("schoolId"));
				squre_info.setType(obj.optString("type"));
				squre_info.setCrtime(obj.optString("crtime"));
				squre_info.setWidth(obj.optString("width"));
				squre_info.setHeight(obj.optString("height"));
				squre_info.setSize(obj.optString("size"));
				squre_info.setPraises(obj.optString("praises"));
				squre_info.setComments(obj.optString("comments"));
				// The status field is filled from the isPraise key.
				squre_info.setStatus(obj.optString("isPraise"));
				squre_info.setSchoolName(obj.optString("schoolName"));
				
				// photo counts as absent when it is empty or the text "null", which optString
				// returns for a JSON null. userPhoto and bigPhoto below are checked for emptiness
				// only.
				if (StringUtils.isEmpty(obj.optString("photo")) || "null".equals(obj.optString("photo"))) {
					squre_info.setPhoto("");
				} else {
					// For example, photo "p/1.jpg" becomes getLocalIp() followed by File.separator
					// and "p/1.jpg".
					squre_info.setPhoto(UrlBank.getLocalIp() + File.separator + obj.optString("photo"));
				}
				if (StringUtils.isEmpty(obj.optString("userPhoto"))) {
					squre_info.setHeadUrl("");
				} else {
					squre_info.setHeadUrl(UrlBank.getLocalIp() + File.separator + obj.optString("userPhoto"));
				}
				if (StringUtils.isEmpty(obj.optString("bigPhoto"))) {
					squre_info.setBigPhoto("");
				} else {
					squre_info.setBigPhoto(UrlBank.getLocalIp() + File.separator + obj.optString("bigPhoto"));
				}
				list.add(squre_info);
			}
			return list;
		} else {
			return list;
		}
	}
}

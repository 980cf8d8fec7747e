/*
 * Parses a paged activity list response into an ArrayList<Object> with five elements, read by
 * position: the Action list, then total, pageSize, pageIndex and isAll as strings. A code other
 * than "0" returns null. Each action's three date objects become "MM/dd HH:mm" text through
 * getNeedDate, which zero-pads every part with formatMyTime.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionListParser {

	public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
		ArrayList<Action> list = new ArrayList<Action>();
		ArrayList<Object> olist = new ArrayList<Object>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		String code = jsonObject.optString("code");
		if("0".equals(code)){
			// getString throws JSONException when isAll is missing, unlike the optString reads
			// around it. One bad response therefore fails the whole parse.
			String isAll = jsonObject.getString("isAll");
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				Action action = new Action();
				action.setEventId(obj.optString("id"));
				action.setUserId(obj.optString("userId"));// 这里的userId是返回的json中拿到的userId
				action.setName(obj.optString("name"));
				action.setSummary(obj.optString("content"));
				action.setLocation(obj.optString("place"));
				action.setDistance(obj.optString("distance"));
				action.setStatus(obj.optString("status"));
			    action.setPraiseSize(obj.optString("praises"));
			    action.setPraiseStatus(obj.optString("isPraise"));
			    action.setJoinnum(obj.optString("totals"));
			    action.setPickName(obj.optString("pickName"));
			    action.setSchoolName(obj.optString("schoolName"));
			    action.setAllSchool(obj.optString("allSchool"));
			    action.setInterval(obj.optString("interval"));//解析时间间隔
				if(StringUtils.isEmpty(obj.optString("photo"))){
					action.setPhoto("");
				}else{
					action.setPhoto(UrlBank.getLocalIp()+ File.separator+ obj.optString("photo"));
				}
				
				// startDate, endDate and crtime must be JSON objects. Otherwise getJSONObject
				// throws and no list is returned for any of the entries.
				JSONObject startobj = obj.getJSONObject("startDate");//开始时间
				JSONObject endObj = obj.getJSONObject("endDate");
				JSONObject crtObj = obj.getJSONObject("crtime");
				action.setStartDate(getNeedDate(startobj));
				action.setEndDate(getNeedDate(endObj));
				action.setAllnum(getNeedDate(crtObj));
				list.add(action);
			}
			// The add order fixes the indexes callers rely on: 0 is the list, 1 total, 2 pageSize,
			// 3 pageIndex, 4 isAll.
			olist.add(list);
			olist.add(jsonObject.optString("total"));
			olist.add(jsonObject.optString("pageSize"));
			olist.add(jsonObject.optString("pageIndex"));
			olist.add(isAll);
		}else{
			olist = null;
		}
		return olist;
	}

	// 月份为从0开始的值，转换为 月/日 时:分
	private String getNeedDate(JSONObject obj){
		String month2="";
		// The server's month counts from 0, so a numeric month is increased by 1 before padding.
		// For example, month "0" becomes "01" and "11" becomes "12". When StringUtils.isRealEmpty
		// reports the month empty, it is padded unchanged with no increment. A non-empty,
		// non-numeric month throws NumberFormatException.
		if(StringUtils.isRealEmpty(obj.optString("month"))){
			month2 = formatMyTime(obj.optString("month"));
		}else{
			month2 = formatMyTime(Integer.parseInt(obj.optString("month"))+1+"");
		}
		String date = formatMyTime(obj.optString("date"));
		String hours = formatMyTime(obj.optString("hours"));
		String minutes = formatMyTime(obj.optString("minutes"));
		// Example: month "2", date "5", hours "9", minutes "30" gives "03/05 09:30".
		return month2+"/"+date+" "+hours+":"+minutes;
	}
	
	private String formatMyTime(String string){
		// Strings of length 0 or 1 get a "0" in front: "7" becomes "07" and "" becomes "0". Longer
		// strings are returned unchanged.
		if(string.length()<=1){
			return 0+string;
		}
		return string;
	}

}

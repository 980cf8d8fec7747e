/*
 * Maps one flat praise notification onto a Praise, taking the feed id from the nested extParams
 * object.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Praise;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 点赞信息的解析器
 */
public class PraiseParser extends BaseJSONParser<Praise> {
	@Override
	public Praise parseJSON(String jsonstr) throws JSONException {
		Praise pra = new Praise();
		JSONObject jo = new JSONObject(jsonstr);
		pra.setChatId(jo.optString("chatId"));
		pra.setPraiseTime(jo.optString("crtime"));
		pra.setMsgId(jo.optString("msgId"));
		pra.setRecieveId(jo.optString("reciever"));
		pra.setUserId(jo.optString("userId"));
		pra.setUserName(jo.optString("userName"));
		pra.setUserPhoto(jo.optString("userPhoto"));
		pra.setType(jo.optString("type"));
		// Unlike the top-level keys, extParams must exist, because getJSONObject throws
		// JSONException when it is missing.
		JSONObject je = jo.getJSONObject("extParams");
		pra.setFeedId(je.optString("feedId"));
		return pra;
	}
}

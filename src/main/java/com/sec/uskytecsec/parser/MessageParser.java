/*
 * Maps one flat chat message object, not wrapped in code or result, onto a CommonMessage.
 * Top-level keys give the sender and receiver data, and the nested extParams object gives the
 * link, notice id, photo, navigation flag and title.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends BaseJSONParser<CommonMessage> {
	@Override
	public CommonMessage parseJSON(String jsonstr) throws JSONException {
		CommonMessage cm = new CommonMessage();
		JSONObject jo = new JSONObject(jsonstr);
		cm.setChatId(jo.optString("chatId"));
		cm.setContent(jo.optString("content"));
		cm.setCrtime(jo.optString("crtime"));
		cm.setMsgId(jo.optString("msgId"));
		cm.setReceiverId(jo.optString("reciever"));
		cm.setType(jo.optString("type"));
		cm.setUserId(jo.optString("userId"));
		cm.setUserName(jo.optString("userName"));
		cm.setUserPhoto(jo.optString("userPhoto"));
		// extParams is required, because getJSONObject throws JSONException when it is absent.
		// Every other key falls back to an empty string.
		JSONObject je = jo.getJSONObject("extParams");
		cm.setUrl(je.optString("url"));
		cm.setNoticeId(je.optString("noticeId"));
		cm.setPhoto(je.optString("photo"));
		cm.setIsNav(je.optString("isNav"));
		cm.setTitle(je.optString("title"));
		return cm;
	}
}

/*
 * Builds a PushNews activity reminder from a pushed message. Top-level fields give the sender, the
 * receiver, the content and the type. The "extParams" object, which must be present, gives the
 * event name, id and photo.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.utility.UrlBank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析活动提醒主要类
 * 
 */
public class EventNewsParser extends BaseJSONParser<PushNews> {

	@Override
	public PushNews parseJSON(String jsonstr) throws JSONException {
		PushNews push = new PushNews();
		JSONObject jo = new JSONObject(jsonstr);
		push.setChatId(jo.optString("chatId"));
		push.setContent(jo.optString("content"));
		push.setCrtime(jo.optString("crtime"));
		push.setType(jo.optString("type"));
		push.setRecieverId(jo.optString("reciever"));
		push.setUserId(jo.optString("userId"));
		push.setUserName(jo.optString("userName"));
		// Both the user photo and the event photo get the server address and "/" in front, even
		// when the field is empty.
		push.setUserPhoto(UrlBank.getLocalIp() + "/"
				+ jo.optString("userPhoto"));
		JSONObject joo = jo.getJSONObject("extParams");
		push.setEventName(joo.optString("eventName"));
		push.setEventId(joo.optString("eventId"));
		push.setEventPhoto(UrlBank.getLocalIp()+"/"+joo.optString("eventPhoto"));
		return push;
	}

}

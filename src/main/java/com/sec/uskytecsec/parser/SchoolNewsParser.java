/*
 * Builds a SchoolNews from one push JSON string: top-level fields are copied as they are, then
 * notice details come from the nested extParams object.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.SchoolNews;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class SchoolNewsParser extends BaseJSONParser<SchoolNews> {

	@Override
	public SchoolNews parseJSON(String jsonstr) throws JSONException {
		SchoolNews push = new SchoolNews();
		JSONObject jo = new JSONObject(jsonstr);
		push.setChatId(jo.optString("chatId"));
		push.setContent(jo.optString("content"));
		push.setCrtime(jo.optString("crtime"));
		push.setType(jo.optString("type"));
		push.setReceiverId(jo.optString("reciever"));
		push.setUserId(jo.optString("userId"));
		push.setUserName(jo.optString("userName"));
		push.setUserPhoto(jo.optString("userPhoto"));
		push.setMsgId(jo.optString("msgId"));
		
		// getJSONObject throws JSONException when extParams is absent, so every input must carry
		// it.
		JSONObject joo = jo.getJSONObject("extParams");
		push.setNoticeId(joo.optString("noticeId"));
		// The title field is stored through setBigPhoto.
		push.setBigPhoto(joo.optString("title"));
		push.setPhoto(joo.optString("photo"));
		push.setServerType(joo.optString("serverType"));
		
		
		return push;
	}

}

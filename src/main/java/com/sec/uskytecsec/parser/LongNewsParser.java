/*
 * Builds one PushNews from the result object of a pushed news reply without checking the code
 * field. A missing result throws JSONException.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻推送解析器
 */
public class LongNewsParser extends BaseJSONParser<PushNews> {

	private final static String TAG = "LongNewsParser";
	@SuppressWarnings("unchecked")
	@Override
	public PushNews parseJSON(String jsonstr) throws JSONException {
		LogUtil.debugI(TAG, ""+jsonstr);
		PushNews push = new PushNews();
		JSONObject jo = new JSONObject(jsonstr);
		JSONObject joo = jo.getJSONObject("result");
		push.setContent(joo.optString("content"));
		push.setCrtime(joo.optString("crtime"));
		push.setType(joo.optString("type"));
		push.setRecieverId(joo.optString("reciever"));
		push.setUserId(joo.optString("userId"));
		push.setUserName(joo.optString("userName"));
		push.setUserPhoto(joo.optString("userPhoto"));
		// The event name packs two ids as "noticeId,msgId", for example "12,34". eventId receives
		// the photo field and eventPhoto the bigPhoto field.
		push.setEventName("" + (joo.optString("noticeId")) + "," + (joo.optString("msgId")));
		push.setEventId(joo.optString("photo"));
		push.setEventPhoto(joo.optString("bigPhoto"));
		return push;
	}
}

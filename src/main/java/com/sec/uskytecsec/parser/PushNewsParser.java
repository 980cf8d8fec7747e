/*
 * Turns one push JSON string into a PushNews, copying shared fields as they are and deriving
 * eventName, eventId and eventPhoto from the type field.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class PushNewsParser extends BaseJSONParser<PushNews> {
	private static final String TAG = "PushNewsParser";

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
		// The server base and a slash are prefixed even when userPhoto is missing.
		push.setUserPhoto(UrlBank.getLocalIp()+"/"+jo.optString("userPhoto"));
        push.setMsgId(jo.optString("msgId"));
       LogUtil.debugI(TAG,"解析器内的用户头像"+push.getUserPhoto());
		// For fans or like pushes, extParams must be present, because getJSONObject throws
		// JSONException otherwise.
		if ("fans".equals(push.getType())||"like".equals(push.getType())) {
			// 如果是关注用户 或者 点赞 类型的 自己信息 放置在 extParams中
			// 需要获取 extParams里面的 status
			push.setEventName(jo.getJSONObject("extParams").optString("status"));

		}else if("news".equals(push.getType())){
			// Example: noticeId 12 and msgId 34 give eventName "12,34".
			push.setEventName(jo.optString("noticeId")+","+jo.optString("msgId"));
		    LogUtil.debugI("通知类型的noticeId和msgId ",""+push.getEventName());
		}
		else{
			push.setEventName(jo.optString("eventName"));
		}


		// News pushes keep photo and bigPhoto unprefixed; other types prefix eventPhoto with the
		// server base.
		if ("news".equals(push.getType())) {
			push.setEventId(jo.optString("photo"));
			push.setEventPhoto(jo.optString("bigPhoto"));
		} else {
			push.setEventId(jo.optString("eventId"));
			push.setEventPhoto(UrlBank.getLocalIp()+"/"+jo.optString("eventPhoto"));
		}

		return push;
	}

}

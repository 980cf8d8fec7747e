/*
 * Converts a group chat room message into a SecMessage, in the same way as the one-to-one parser.
 * Here the receiver is set to the chatId. For "quitEvent" and "join" messages, both the receiver
 * and the chatId are replaced with the eventId from extParams. The event name and photo are also
 * copied from extParams.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊天室消息解析器
 * 
 */
public class ChatRoomMessageParser extends BaseJSONParser<SecMessage> {

	private static final String TAG = "ChatRoomMessageParser";

	@Override
	public SecMessage parseJSON(String jsonstr) throws JSONException {
		JSONObject jo = new JSONObject(jsonstr);
		SecMessage secMsg = new SecMessage();
		secMsg.setContent(jo.optString("content"));// 内容
		secMsg.setCrtime(jo.optString("crtime"));// 创建时间
		secMsg.setMsgId(jo.optString("msgId"));// 消息的唯一标识
		secMsg.setVersion(secMsg.getMsgId());
		secMsg.setChatId(jo.optString("chatId"));// 对象，都不一定是群的id，也可能是个人的id
		secMsg.setState("success");
		// The user photo is stored as received, without the server prefix.
		secMsg.setHeadUrl(jo.optString("userPhoto") + "");// 用户的头像地址
		secMsg.setRecieverName(jo.optString("userName") + "");
		secMsg.setFirst(true);
		secMsg.setType(jo.optString("type"));
		// This is set after chatId so that the receiver equals chatId unless the join or quit
		// branch below overrides it.
		secMsg.setReciever(secMsg.getChatId());// 群聊时reciever即为chatId
		secMsg.setUserId(jo.optString("userId"));
		// extParams must be present, or getJSONObject throws before the event fields are read.
		JSONObject joo = jo.getJSONObject("extParams");
		secMsg.setVoice(joo.optString("voice"));
		secMsg.setVoiceTimes(joo.optString("voiceTimes"));
		secMsg.setPhoto(joo.optString("photo"));
		LogUtil.debugI(TAG, secMsg.getPhoto() + "");
		secMsg.setBigPhoto(joo.optString("bigPhoto"));
		// The type comes from optString, so it is "" rather than null when absent, and these
		// comparisons do not throw. Example: type "join" with eventId "e1" sets both the receiver
		// and the chatId to "e1", whatever the top-level chatId was.
		if (secMsg.getType().equals("quitEvent")
				|| secMsg.getType().equals("join")) {
			// 退出或加入群聊天室时，直接设置为群聊天室的id
			secMsg.setReciever(joo.optString("eventId"));
			secMsg.setChatId(joo.optString("eventId"));
		}
		secMsg.setEventName(joo.optString("eventName"));
		secMsg.setEventPhoto(joo.optString("eventPhoto"));
		return secMsg;
	}
}

/*
 * Converts a one-to-one chat message into a SecMessage that is marked "success" and first, with
 * its version set equal to msgId. An empty sender name falls back to "未知". Voice and image fields
 * come from the "extParams" object, which must be present.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.XXTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息解析器
 * 
 */
public class ChatMessageParser extends BaseJSONParser<SecMessage> {

	private static final String TAG = "ChatMessageParser";

	@Override
	public SecMessage parseJSON(String jsonstr) throws JSONException {
		JSONObject jo = new JSONObject(jsonstr);
		SecMessage secMsg = new SecMessage();
		secMsg.setContent(jo.optString("content"));// 消息的内容
		secMsg.setCrtime(jo.optString("crtime"));// 消息的产生时间
		secMsg.setMsgId(jo.optString("msgId"));// 消息的唯一标识
		// The version simply copies msgId, so both hold the same value for every parsed message.
		secMsg.setVersion(secMsg.getMsgId());
		secMsg.setChatId(jo.optString("chatId"));
		secMsg.setState("success");
		secMsg.setHeadUrl(""+jo.optString("userPhoto"));
		String receiveName = ""+jo.optString("userName");
		// When XXTextUtils.isEmpty reports the name empty, the placeholder "未知" is stored instead.
		// This applies whichever side sent the message.
		if(XXTextUtils.isEmpty(receiveName)){
			receiveName = "未知";
		}
		secMsg.setRecieverName(receiveName);// 设置对方名字，无论是谁
		secMsg.setFirst(true);
		secMsg.setReciever(jo.optString("reciever"));
		secMsg.setType(jo.optString("type"));
		secMsg.setUserId(jo.optString("userId"));
		// getJSONObject throws JSONException when extParams is missing, so a message without it
		// fails entirely instead of parsing without media.
		JSONObject joo = jo.getJSONObject("extParams");
		secMsg.setVoice(joo.optString("voice"));
		secMsg.setVoiceTimes(joo.optString("voiceTimes"));
		secMsg.setPhoto(joo.optString("photo"));
		LogUtil.debugI(TAG, secMsg.getPhoto()+"");
		secMsg.setBigPhoto(joo.optString("bigPhoto"));
		return secMsg;
	}

}

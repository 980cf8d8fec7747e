/*
 * Converts a history reply into SecMessage objects, one per element of the result array and in
 * server order. A code other than "0" yields an empty list rather than null.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.SecMessage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载历史聊天记录文本字段
 */
public class LoadHistoryMessage extends BaseJSONParser<List<SecMessage>> {

	@SuppressWarnings("unchecked")
	@Override
	public List<SecMessage> parseJSON(String jsonstr) throws JSONException {
		List<SecMessage> messageList = new LinkedList<SecMessage>();
		JSONObject json = new JSONObject(jsonstr);
		SecMessage secMsg;
		JSONArray jsonArray;
		JSONObject obj;
		if ("0".equals(json.optString("code"))) {
			jsonArray = json.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				obj = jsonArray.getJSONObject(i);
				secMsg = new SecMessage();
				secMsg.setChatId(obj.optString("chatId"));
				secMsg.setContent(obj.optString("content"));
				secMsg.setCrtime(obj.optString("crtime"));
				secMsg.setMsgId(obj.optString("msgId"));
				secMsg.setReciever(obj.optString("reciever"));
				secMsg.setType(obj.optString("type"));
				secMsg.setUserId(obj.optString("userId"));
				secMsg.setHeadUrl(obj.optString("userPhoto"));
				secMsg.setRecieverName(obj.optString("userName") + "");
				// extParams is read with getJSONObject, so a single message lacking it throws
				// JSONException and no list is returned for the whole reply.
				JSONObject joo = obj.getJSONObject("extParams");
				secMsg.setPhoto(joo.optString("photo"));
				secMsg.setBigPhoto(joo.optString("bigPhoto"));
				secMsg.setVoice(joo.optString("voice"));
				secMsg.setVoiceTimes(joo.optString("voiceTimes"));

				// History entries are flagged as first-loaded with state "success", and the
				// message id doubles as the version.
				secMsg.setFirst(true);
				secMsg.setState("success");
				secMsg.setVersion(secMsg.getMsgId());
				messageList.add(secMsg);
			}
		} 
		return messageList;
	}
}

/*
 * Converts a point-to-point chat JSON string into a SecMessage that is marked first and
 * successful, turning relative photo and voice paths into full server addresses.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将接收到点对点聊天对象转换为SecMessage对象
 */
public class SecMessageParser extends BaseJSONParser<SecMessage> {
	private static final String TAG = "SecMessageParser";

	@Override
	public SecMessage parseJSON(String jsonstr) throws JSONException {

		LogUtil.debugI(TAG, "点对点的聊天json是==="+jsonstr);
		
		JSONObject jo = new JSONObject(jsonstr);
		SecMessage secMsg = new SecMessage();
		secMsg.setContent(jo.optString("content"));
		secMsg.setCrtime(jo.optString("crtime"));
		secMsg.setMsgId(jo.optString("msgId"));
		// Only photo decides here: if it is empty, photo and bigPhoto stay raw; otherwise both get
		// the server base and a slash.
		if("".equals(jo.optString("photo"))){
			secMsg.setPhoto(jo.optString("photo"));
			secMsg.setBigPhoto(jo.optString("bigPhoto"));
		}else{
			secMsg.setPhoto(UrlBank.getLocalIp()+"/"+jo.optString("photo"));
			secMsg.setBigPhoto(UrlBank.getLocalIp()+"/"+jo.optString("bigPhoto"));
		}
		
		
		secMsg.setFirst(true);
		secMsg.setReciever(jo.optString("reciever"));
		secMsg.setType(jo.optString("type"));
		secMsg.setUserId(jo.optString("userId"));
		if("".equals(jo.optString("voice"))) {
			secMsg.setVoice("");
			secMsg.setVoiceTimes("");
		}else {
			secMsg.setVoice(UrlBank.getLocalIp()+"/"+jo.optString("voice"));
			// getString throws JSONException when a voice message has no voiceTimes.
			secMsg.setVoiceTimes(jo.getString("voiceTimes"));
			LogUtil.debugI(TAG, "语音消息的地址=="+secMsg.getVoice());
		}
		
		
		
		secMsg.setState("success");
		// The sender's userPhoto and userName go to headUrl and recieverName without a prefix.
		secMsg.setHeadUrl(jo.optString("userPhoto")+"");
		secMsg.setRecieverName(jo.optString("userName")+"");
		
		return secMsg;
	}

}

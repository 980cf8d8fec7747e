/*
 * Reads the "extParams" object of a service message into an AddvanceMsg, converting beginTime and
 * endTime to long values.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.AddvanceMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析extParams中的服务消息参数
 * 
 */
public class AddMessageParser extends BaseJSONParser<AddvanceMsg> {

	@Override
	public AddvanceMsg parseJSON(String jsonstr)
			throws JSONException {
		JSONObject jo = new JSONObject(jsonstr);
		AddvanceMsg msg = new AddvanceMsg();
		JSONObject joo = jo.getJSONObject("extParams");
		msg.setServiceId(joo.optString("serviceId"));
		// Long.parseLong throws NumberFormatException, not JSONException, when beginTime or
		// endTime is missing (optString gives "") or is not an integer.
		msg.setBeginTime(Long.parseLong(joo.optString("beginTime")));
		msg.setEndTime(Long.parseLong(((joo.optString("endTime")))));
		msg.setIsWhole(joo.optString("isWhole"));
		msg.setAndphoto(joo.optString("andphoto "));
		
		return msg;
	}

}

/*
 * Reads result.total from the reply into a Numbers object without checking the code. getString
 * throws JSONException when result or total is missing.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Numbers;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 解析结果中的 total 数量
 */
public class ParserNumber extends BaseJSONParser<Numbers> {
	private String TAG = "ParserNumber";

	@Override
	public Numbers parseJSON(String jsonstr) throws JSONException {
		Numbers numbers = new Numbers();
		JSONObject jo = new JSONObject(jsonstr);
		JSONObject temp = jo.getJSONObject("result");
		numbers.setTotal(temp.getString("total"));
		return numbers;
	}
}

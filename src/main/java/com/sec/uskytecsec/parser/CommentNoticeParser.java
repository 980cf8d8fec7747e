/*
 * Builds a CommentNotice from a reply notification. The sender's fields and the content come from
 * the top level, and feedId comes from the "extParams" object, which must be present.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.CommentNotice;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是解析回复他人的信息提醒主要类
 * 
 */
public class CommentNoticeParser extends BaseJSONParser<CommentNotice> {

	@Override
	public CommentNotice parseJSON(String jsonstr)
			throws JSONException {
		CommentNotice cn = new CommentNotice();
		JSONObject jo = new JSONObject(jsonstr);
		// The id is a fresh random UUID, not a field of the message. Parsing the same JSON twice
		// therefore gives two notices with different ids.
		cn.setId(UUID.randomUUID()+"");
		cn.setCrtime(jo.optString("crtime"));
		cn.setUserId(jo.optString("userId"));
		cn.setUserName(jo.optString("userName"));
		cn.setUserPhoto(jo.optString("userPhoto"));
		cn.setCommentContent(jo.optString("content"));
		JSONObject joo = jo.getJSONObject("extParams");
		cn.setFeedId(joo.optString("feedId"));
		return cn;
	}

}

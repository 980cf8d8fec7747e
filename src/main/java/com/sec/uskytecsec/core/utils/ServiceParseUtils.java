package com.sec.uskytecsec.core.utils;

import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Reads the server's answers that come as text.
 */
public class ServiceParseUtils {

	/**
	 * A page of the replies to a comment ({"code":"0","result":[reply, ...]}, each reply with
	 * TOTALNUM, the count of all of them); an empty list when the answer is no success.
	 */
	public static LinkedList<BmsCircleCommentExp> parseSecondLevelComment(String text) throws Exception {
		JSONObject response = new JSONObject(text);
		LinkedList<BmsCircleCommentExp> replies = new LinkedList<BmsCircleCommentExp>();
		if ("0".equals(response.optString("code"))) {
			replies.addAll(JsonParser.getInstance().toList(response.optJSONArray("result"), BmsCircleCommentExp.class));
		}
		return replies;
	}
}

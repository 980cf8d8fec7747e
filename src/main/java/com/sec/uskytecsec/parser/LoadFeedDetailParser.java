/*
 * Fills a caller-supplied CommentNotice with one feed's details from the reply's result object and
 * returns that same object. The constructor stores the notice, and each parseJSON call overwrites
 * its fields. A code other than "0" returns null and leaves the notice unchanged.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载动态详情解析器
 */
public class LoadFeedDetailParser extends BaseJSONParser<CommentNotice> {
	private static final String TAG = "LoadFeedDetailParser";

	private CommentNotice mCn;

	public LoadFeedDetailParser(CommentNotice cn) {
		this.mCn = cn;
	}

	@Override
	public CommentNotice parseJSON(String jsonstr) throws JSONException {
		JSONObject jo = new JSONObject(jsonstr);
		String code = jo.optString("code");
		if ("0".equals(code)) {
			JSONObject joo = jo.getJSONObject("result");
			// The praises count is stored in the notice's extCode field.
			mCn.setExtCode(joo.optString("praises"));
			mCn.setAddress(joo.optString("address"));
			LogUtil.debugI(TAG, "动态的地址" + mCn.getAddress());
			mCn.setFeedTime(joo.optString("crtime"));
			mCn.setComments(joo.optString("comments"));
			mCn.setContent(joo.optString("content"));
			mCn.setFeedId(joo.optString("id"));
			mCn.setFeedUserId(joo.optString("userId"));
			mCn.setFeedUserName(joo.optString("userName"));
			mCn.setFeedUserPhoto(joo.optString("userPhoto"));
			mCn.setStatus(joo.optString("status"));
			// optString reports a JSON null photo as the text "null", which becomes empty strings
			// for both sizes. Other values are stored without a host prefix, and a missing key
			// gives "".
			if("null".equals(joo.optString("photo"))){
				mCn.setPhoto("");
				mCn.setBigPhoto("");
			} else {
				mCn.setPhoto(joo.optString("photo"));
				mCn.setBigPhoto(joo.optString("bigPhoto"));
			}
			LogUtil.debugI(TAG, "---" + mCn.getPhoto());
			// Every loaded notice gets an unread count of "1".
			mCn.setUnreadNum("1");

		} else {
			return null;
		}
		return mCn;
	}
}

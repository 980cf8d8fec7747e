/*
 * Fills a caller-supplied Praise with feed details from the reply's result object and returns that
 * same object. A code other than "0" returns null and leaves the Praise untouched.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞事件下载动态详情解析器
 */
public class PraiseFeedDetailParser extends BaseJSONParser<Praise> {
	private static final String TAG = "PraiseFeedDetailParser";
	private Praise mCn;

	public PraiseFeedDetailParser(Praise pra) {
		this.mCn = pra;
	}

	@Override
	public Praise parseJSON(String jsonstr) throws JSONException {
		JSONObject jo = new JSONObject(jsonstr);
		String code = jo.optString("code");
		if ("0".equals(code)) {
			JSONObject joo = jo.getJSONObject("result");
			// The praises field ends up holding the praises key, because that key is written after
			// this praise value.
			mCn.setPraises(joo.optString("praise"));
			mCn.setAddress(joo.optString("address"));
			LogUtil.debugI(TAG, "动态的地址" + mCn.getAddress());
			mCn.setFeedTime(joo.optString("crtime"));
			mCn.setComments(joo.optString("comments"));
			mCn.setContent(joo.optString("content"));
			mCn.setFeedUserId(joo.optString("userId"));
			mCn.setFeedUserName(joo.optString("userName"));
			mCn.setFeedUserPhoto(joo.optString("userPhoto"));
			mCn.setStatus(joo.optString("status"));
			mCn.setPraises(joo.optString("praises"));
			// optString reports a JSON null photo as "null", which clears both photo sizes. Other
			// values are stored without a host prefix.
			if("null".equals(joo.optString("photo"))){
				mCn.setPhoto("");
				mCn.setBigPhoto("");
			} else {
				mCn.setPhoto(joo.optString("photo"));
				mCn.setBigPhoto(joo.optString("bigPhoto"));
			}
			mCn.setUnreadNum("1");
		} else {
			return null;
		}
		return mCn;
	}
}

/*
 * Parses a comment list response into Comment objects. A code other than "0" logs a failure and
 * returns an empty list. Unlike most parsers here, code, id, content, crtime and userId are read
 * with getString, so any of them missing throws JSONException.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Comment;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析评论列表
 *
 */
public class CommentParser extends BaseJSONParser<List<Comment>>{

	private static final String TAG = "CommentParser";

	/**
	 * Replaced by a new list on each call, so a list returned earlier is not changed by a later
	 * parse.
	 */
	private ArrayList<Comment> mlist;

	/**
	 * Read once, when the parser is constructed, from GaldaTiaData's user data.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();

	@Override
	public List<Comment> parseJSON(String jsonstr) throws JSONException {
		LogUtil.debugI(TAG, "jsonstr="+jsonstr);
		mlist = new ArrayList<Comment>();
		JSONObject jo  = new JSONObject(jsonstr);
		String code = jo.getString("code");
		if("0".equals(code)){
			JSONArray jsonArray = jo.getJSONArray("result");
			for (int i=0;i<jsonArray.length();i++) {
				JSONObject jore = jsonArray.getJSONObject(i);
				Comment com1 = new Comment();
				com1.setId(jore.getString("id"));
				com1.setContent(jore.getString("content"));
				com1.setCrtime(jore.getString("crtime"));
				com1.setUserId(jore.getString("userId"));
				// The prefix uses "/" instead of File.separator and is added even when photo is
				// empty.
				com1.setPhoto(UrlBank.getLocalIp()+"/"
						+jore.optString("photo"));
				com1.setUserName(""+jore.optString("pickName"));
				mlist.add(com1);
			}
		}else{
			LogUtil.debugI(TAG, "服务器操作失败");
		}
		
		return mlist;
	}


}

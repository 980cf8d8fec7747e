/*
 * Parses an activity's participant list into ActionUser objects, copying profile fields as
 * strings. A non-empty photo gets the server address and the file separator in front. When code is
 * "0" it returns the user list, total and pageSize in that order. Any other code returns an empty
 * list rather than null, so callers must check the size, not null.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析活动参与人列表
 * 
 */
public class ActionUserListParser {

	public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
		ArrayList<ActionUser> list = new ArrayList<ActionUser>();
		ArrayList<Object> olist = new ArrayList<Object>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		String code = jsonObject.optString("code");
		if ("0".equals(code)) {
			// getJSONArray throws JSONException when code is "0" but "result" is missing or is not
			// an array.
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				ActionUser actionuser = new ActionUser();
				actionuser.setUserId(obj.optString("userId"));//解析userId
				actionuser.setUserName(obj.optString("pickName"));
				actionuser.setSignature(obj.optString("signature"));
				if(StringUtils.isEmpty(obj.optString("photo"))){
					actionuser.setPhoto("");
				}else{
					actionuser.setPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("photo"));
				}
				actionuser.setTime(obj.optString("entryDay"));
				actionuser.setCourse(obj.optString("deptName"));
				actionuser.setSex(obj.optString("sex"));
				actionuser.setDiscrib(obj.optString("dyncinfo"));//动态个性签名
				actionuser.setClasses(obj.optString("className"));//用户班级
				actionuser.setHobby(obj.optString("interests"));
				actionuser.setIsAttention(obj.optString("status"));
				// bgPicture is stored as received, without the server prefix that photo gets.
				actionuser.setBgPicture(obj.optString("bgPicture"));
				actionuser.setIdentity(obj.optString("identity"));
				actionuser.setIdentityId(obj.optString("identityId"));
				actionuser.setBirthday(obj.optString("birthday"));
				actionuser.setShoolName(obj.optString("shoolName"));
				list.add(actionuser);
			}
			olist.add(list);
			olist.add(jsonObject.optString("total"));
			olist.add(jsonObject.optString("pageSize"));
		}
		return olist;
	}

}

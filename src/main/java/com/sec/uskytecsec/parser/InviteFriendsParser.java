/*
 * Turns an invite-friends reply into a two-element list. Index 0 holds the InviteFriends built
 * from each entry of the result array, and index 1 holds the reply's total as a string. A code
 * other than "0" returns null instead, so callers must check for null before indexing.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.InviteFriends;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsParser {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
		ArrayList<InviteFriends> list = new ArrayList<InviteFriends>();
		ArrayList<Object> olist = new ArrayList<Object>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		if ("0".equals(jsonObject.optString("code"))) {
			// getJSONArray throws JSONException when result is missing, so a "0" reply without it
			// aborts the parse rather than giving an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			JSONObject obj = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				obj = jsonArray.getJSONObject(i);
				InviteFriends actionuser = new InviteFriends();
				actionuser.setUserId(obj.optString("userId"));
				actionuser.setPickName(obj.optString("pickName"));
				actionuser.setSignature(obj.optString("signature"));
				actionuser.setSchool(obj.optString("school"));
				actionuser.setBirthdayDay(obj.optString("birthdayDay"));
				actionuser.setIdentity(obj.optString("identity"));
				actionuser.setIdentityId(obj.optString("identityId"));
				// An empty photo stays empty. Otherwise the relative path is joined to
				// UrlBank.getLocalIp() with File.separator, so "a.jpg" becomes getLocalIp()
				// followed by the separator and "a.jpg".
				if(StringUtils.isEmpty(obj.optString("photo"))){
					actionuser.setPhoto("");
				} else {
					actionuser.setPhoto(UrlBank.getLocalIp() + File.separator + obj.optString("photo"));
				}
				actionuser.setSex(obj.optString("sex"));
				list.add(actionuser);
			}
			olist.add(list);
			olist.add(jsonObject.optString("total"));
		} else {
			return null;
		}
		return olist;
	}
}

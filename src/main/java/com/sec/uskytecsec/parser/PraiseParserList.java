/*
 * Builds the list of users who praised a feed from the result array, keeping only each user's
 * name, time, photo and id. A code other than "0", matched ignoring case, returns an empty list.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.Praise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseParserList {
	public ArrayList<Praise> parseListJSON(String jsonstr) throws JSONException {
		ArrayList<Praise> praise = new ArrayList<Praise>();
		JSONObject job = new JSONObject(jsonstr);
		if (job.getString("code").equalsIgnoreCase("0")) {
			JSONArray result = job.getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				JSONObject praiseJso = result.getJSONObject(i);
				Praise pra = new Praise();
				// All four fields are read with getString, so one entry missing any of them throws
				// JSONException and discards the list.
				pra.setUserName(praiseJso.getString("userName"));
				pra.setPraiseTime(praiseJso.getString("crtime"));
				pra.setUserPhoto(praiseJso.getString("userPhoto"));
				pra.setUserId(praiseJso.getString("userId"));
				praise.add(pra);
			}
		} else {
			return praise;
		}
		return praise;
	}
}

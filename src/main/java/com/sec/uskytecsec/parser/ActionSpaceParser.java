/*
 * Parses an activity space feed into ActionSpace posts. Each post carries its comments as a list
 * and its praises as a map keyed by the praising user's id. Non-empty photo, proPhoto, miniPath
 * and path values get the server address and the file separator in front; empty ones become "". A
 * code other than "0" returns null. A missing "result" array, or a result entry that is not an
 * object, throws JSONException.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.ActionSpace;
import com.sec.uskytecsec.domain.SpaceComment;
import com.sec.uskytecsec.domain.SpacePraise;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSpaceParser{

	/**
	 * Overwritten from GaldaTiaData's user data at the start of each parseJSON call. The instance
	 * therefore holds the id read on the most recent call.
	 */
	private String userId;

	/**
	 * Posts keep the order of the response. A result array with zero entries gives an empty list,
	 * not null.
	 */
	public ArrayList<ActionSpace> parseJSON(String jsonstr) throws JSONException {
		ArrayList<ActionSpace> list = new ArrayList<ActionSpace>();
		JSONObject jsonObject = new JSONObject(jsonstr);
		// This runs before the code check, so the user data is read even for failed responses.
		userId = GaldaTiaData.getUserData().getUserId();
		String code = jsonObject.optString("code");
		if("0".equals(code)){
			JSONArray resultArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject obj = resultArray.getJSONObject(i);
				ActionSpace space = new ActionSpace();
				space.setSex(obj.optString("sex"));
				space.setPickName(obj.optString("pickName"));
				space.setPraCode(obj.optString("praCode"));
				space.setCountPra(obj.optString("countPra"));
				space.setDelCode(obj.optString("delCode"));
				space.setContent(obj.optString("content"));
				space.setId(obj.optString("id"));
				space.setCountCom(obj.optString("countCom"));
				space.setEventId(obj.optString("eventId"));
				space.setUserId(obj.optString("userId"));
				space.setCrtime(obj.optString("crtime"));
				if(StringUtils.isRealEmpty(obj.optString("photo"))){
					space.setPhoto("");
				}else{
					space.setPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("photo"));
				}
				if(StringUtils.isRealEmpty(obj.optString("proPhoto"))){
					space.setProPhoto("");
				}else{
					space.setProPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("proPhoto"));
				}
				if(StringUtils.isRealEmpty(obj.optString("miniPath"))){
					space.setMiniPath("");
				}else{
				space.setMiniPath(UrlBank.getLocalIp()+File.separator+obj.optString("miniPath"));
				}
				if(StringUtils.isRealEmpty(obj.optString("path"))){
					space.setPath("");
				}else{
					space.setPath(UrlBank.getLocalIp()+File.separator+obj.optString("path"));
				}
				List<SpaceComment> comlist = new ArrayList<SpaceComment>();
				HashMap<String, SpacePraise> pralist = new HashMap<String, SpacePraise>();
				// optJSONArray gives null when comList or praList is absent or is not an array,
				// hence the null checks below. Such a post then gets an empty comment list or
				// praise map instead of null.
				JSONArray comArray = obj.optJSONArray("comList");
				JSONArray praArray = obj.optJSONArray("praList");
				LogUtil.debugI("devuser1",""+comArray);
				if(comArray!=null){
					LogUtil.debugI("devuser1","解析器执行了");
					// Comments keep the order of comList. The comment's pickName is stored as its
					// user name.
					for(int j=0;j<comArray.length();j++){
				         SpaceComment comment = new SpaceComment();
				         JSONObject comobj = comArray.optJSONObject(j);
				         comment.setContent(comobj.optString("content"));
				         comment.setUserName(comobj.optString("pickName"));
				         comment.setCrtime(comobj.optString("crtime"));
				         comment.setUserId(comobj.optString("userId"));
				         comment.setSex(comobj.optString("sex"));
				         comlist.add(comment);
				         LogUtil.debugI("devuser1", "进入循环内部");
				      }
				}else{
					LogUtil.debugI("devuser1","hou");
				}
				space.setComList(comlist);
				LogUtil.debugI("devuser1", "w"+praArray);
				if(praArray!=null){
					 for(int j=0;j<praArray.length();j++){
						 SpacePraise praise = new SpacePraise();
						 // Each praise entry must be an object, or getJSONObject throws and the
						 // whole feed fails.
						 JSONObject praobj = praArray.getJSONObject(j);
						 praise.setCrtime(praobj.optString("crtime"));
						 praise.setPickName(praobj.optString("pickName"));
						 praise.setUserId(praobj.optString("userId"));
						 // Duplicate userIds overwrite each other, so at most one praise is kept
						 // per user, the last one listed. Entries with no userId all share the key
						 // "" and collapse into one.
						 pralist.put(praise.getUserId(), praise);// 以点赞用户的userId为键
					 }
				}
				space.setPraList(pralist);
				list.add(space);
			}
		}else{
			return null;
		}
		return list;
	}

}

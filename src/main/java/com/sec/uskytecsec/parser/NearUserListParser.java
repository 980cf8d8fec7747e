/*
 * Parses a page of nearby users into a positional list that callers read by index: 0 the NearUser
 * list, 1 total, 2 pageSize, 3 a map of user ids, 4 pageIndex and 5 isAll, with the paging values
 * as strings. A code other than "0" returns null. The obj and nearuser fields are overwritten for
 * each entry and keep the last one after the call.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 解析附近的人的类
 */
public class NearUserListParser extends BaseJSONParser {
    private JSONObject obj;
    private NearUser nearuser;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
        ArrayList<NearUser> list = new ArrayList<NearUser>();
        Map<String, String> map = new HashMap<String, String>();
        ArrayList<Object> olist = new ArrayList<Object>();
        JSONObject jsonObject = new JSONObject(jsonstr);
        if (("0").equals(jsonObject.optString("code"))) {
            // isAll is read with getString, so a "0" reply without it throws JSONException before
            // any user is parsed.
            String isAll = jsonObject.getString("isAll");
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.getJSONObject(i);
                nearuser = new NearUser();
                nearuser.setUserId(obj.optString("userId"));
                // Several server keys map onto differently named fields: pickName to userName,
                // signature to easyword, dyncInfo to discrib, deptName to department, entryDay to
                // year, interests to hobby, status to isAttention and specialty to professional.
                nearuser.setUserName(obj.optString("pickName"));
                nearuser.setEasyword(obj.optString("signature"));
                if (StringUtils.isEmpty(obj.optString("photo"))) {
                    nearuser.setPhoto("");
                } else {
                    nearuser.setPhoto(UrlBank.getLocalIp() + File.separator + obj.optString("photo"));
                }
                nearuser.setDistance(obj.optString("distance"));
                String time = obj.optString("interval");
                nearuser.setTime(time);
                nearuser.setDiscrib(obj.optString("dyncInfo"));
                nearuser.setSex(obj.optString("sex"));
                nearuser.setDepartment(obj.optString("deptName"));
                nearuser.setYear(obj.optString("entryDay"));
                nearuser.setClasses(obj.optString("className"));
                nearuser.setHobby(obj.optString("interests"));
                nearuser.setIsAttention(obj.optString("status"));
                nearuser.setBgPicture(obj.optString("bgPicture"));
                nearuser.setSchool(obj.optString("school"));
                nearuser.setProfessional(obj.optString("specialty"));
                nearuser.setBirthday(obj.optString("birthdayDay"));
                nearuser.setIdentity(obj.optString("identity"));
                list.add(nearuser);
                // The map uses the userId as both key and value, so it works as a set. Two entries
                // with the same id leave one map entry, while the list keeps both.
                map.put(obj.optString("userId"), obj.optString("userId"));
            }
            // The explicit indexes fix the order callers depend on, and adding or reordering
            // entries would shift every later position.
            olist.add(0, list);
            olist.add(1, jsonObject.optString("total"));
            olist.add(2, jsonObject.optString("pageSize"));
            olist.add(3, map);
            olist.add(4, jsonObject.optString("pageIndex"));
            olist.add(5, isAll);
        } else {
            return null;
        }
        return olist;
    }
}

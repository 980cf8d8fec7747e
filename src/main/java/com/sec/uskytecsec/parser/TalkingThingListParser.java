/*
 * Parses a paged talk-list response into an ArrayList<Object> with five positional slots: the list
 * of TalkingInfo built from result, then pageSize, pageIndex, version and total as strings. A code
 * other than "0", including a missing code, yields an empty list, so callers must check its size
 * before reading any slot. Relative image paths are joined to the server base with File.separator.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class TalkingThingListParser extends BaseJSONParser {
    /**
     * Each loop pass reassigns these fields, so after a call they hold the last parsed element,
     * and one instance serves one call at a time.
     */
    private TalkingInfo	talking_info;
    private JSONObject obj;

    @Override
    public ArrayList<Object> parseJSON(String jsonstr) throws JSONException {
        ArrayList<TalkingInfo> list = new ArrayList<TalkingInfo>();
        ArrayList<Object> olist = new ArrayList<>();

        JSONObject jo = new JSONObject(jsonstr);
        // optString returns an empty string for a missing code, so such a response also skips
        // parsing.
        if("0".equals(jo.optString("code")))
        {
            JSONArray ja = jo.getJSONArray("result");

            for(int i = 0 ; i < ja.length() ; i ++){
                obj = ja.getJSONObject(i);
                talking_info = new TalkingInfo();
                talking_info.setId(obj.optString("id"));
                talking_info.setUserId(obj.optString("userId"));
                talking_info.setUserName(obj.optString("userName"));
                talking_info.setContent(obj.optString("content"));

                talking_info.setAddress(obj.optString("address"));
                talking_info.setSchoolId(obj.optString("schoolId"));
                talking_info.setType(obj.optString("type"));
                talking_info.setCrtime(obj.optString("crtime"));
                talking_info.setWidth(obj.optString("width"));
                talking_info.setHeight(obj.optString("height"));
                talking_info.setSize(obj.optString("size"));
                talking_info.setPraises(obj.optString("praises"));
                talking_info.setComments(obj.optString("comments"));
                // isPraise is stored as status.
                talking_info.setStatus(obj.optString("isPraise"));
                talking_info.setSchoolName(obj.optString("schoolName"));
                talking_info.setAllSchool(obj.optString("allSchool"));
                // A photo that is empty or the text "null" becomes empty; userPhoto and bigPhoto
                // below are tested only with StringUtils.isEmpty, so any other value is prefixed.
                if(!StringUtils.isEmpty(obj.optString("photo")) && !"null".equals(obj.optString("photo"))){
                    talking_info.setPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("photo"));
                }
                else{
                    talking_info.setPhoto("");
                }
                if(StringUtils.isEmpty(obj.optString("userPhoto"))){
                    talking_info.setUserPhoto("");
                }else{
                    talking_info.setUserPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("userPhoto"));
                }
                if(StringUtils.isEmpty(obj.optString("bigPhoto"))){
                    talking_info.setBigPhoto("");
                }else{
                    talking_info.setBigPhoto(UrlBank.getLocalIp()+File.separator+obj.optString("bigPhoto"));
                }

                list.add(talking_info);
            }
            // Because the list starts empty, these explicit indexes 0 to 4 equal plain appends.
            // Missing page fields become empty strings through optString instead of throwing.
            olist.add(0,list);
            olist.add(1, jo.optString("pageSize"));
            olist.add(2, jo.optString("pageIndex"));
            olist.add(3, jo.optString("version"));
            olist.add(4, jo.optString("total"));
        }
        return olist;
    }
}

/*
 * Parses a talk-list response into a positional List<Object>: index 0 holds the List<TalkingInfo>
 * built from result, index 1 the version string and index 2 the isAll string. When code is not
 * "0", the returned list is empty, so callers must check its size before indexing. Relative image
 * paths are joined to the server base with File.separator.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.UrlBank;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class TalkingParser extends BaseJSONParser<List<Object>> {
    /**
     * Each loop pass reassigns these fields, so after a call they hold the last element.
     */
    private TalkingInfo	talking_info;
    private JSONObject obj;

    @Override
    public List<Object> parseJSON(String jsonstr) throws JSONException {
        List<Object> olist = new ArrayList<Object>();
        List<TalkingInfo> list = new ArrayList<TalkingInfo>();

        JSONObject jo = new JSONObject(jsonstr);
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
                talking_info.setCrtime(obj.optString("crtime"));
                talking_info.setWidth(obj.optString("width"));
                talking_info.setHeight(obj.optString("height"));
                talking_info.setSize(obj.optString("size"));
                talking_info.setPraises(obj.optString("praises"));
                talking_info.setComments(obj.optString("comments"));
                // isPraise is stored as status.
                talking_info.setStatus(obj.optString("isPraise"));
                talking_info.setSchoolName(obj.optString("schoolName"));
                talking_info.setType(obj.optString("type"));
                talking_info.setAllSchool(obj.optString("allSchool"));
                // Only photo also rejects the text "null"; userPhoto and bigPhoto below are tested
                // only with StringUtils.isEmpty.
                if(!StringUtils.isEmpty(obj.optString("photo")) && !"null".equals(obj.optString("photo"))){
                    // File.separator is "/" on Unix-like systems, which gives base/path.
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
            olist.add(list);
            // getString throws JSONException if version or isAll is missing, and this happens only
            // after the whole result array has been parsed.
            olist.add(jo.getString("version"));
            olist.add(jo.getString("isAll"));
        }
        return olist;
    }

}

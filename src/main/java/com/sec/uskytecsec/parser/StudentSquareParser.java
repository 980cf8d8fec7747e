/*
 * Parses a square feed response into one StudentSquare per element of result when code is "0".
 * Each entry gets a server-prefixed avatar, and its images are either both prefixed or both
 * cleared. The parsed root and the list are kept in fields and rebuilt on each call, so one
 * instance serves one call at a time.
 */
package com.sec.uskytecsec.parser;

import com.sec.uskytecsec.domain.StudentSquare;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据特定的格式 将 协议字段 转换成 java 对象 由于 纯粹数据的格式一样，容易网络传递。
 */
public class StudentSquareParser extends BaseJSONParser<List<StudentSquare>> {
    private static final String TAG = "NewsFeedParser";
    private JSONObject jsonObject;
    private Map<String,String> map;
    private String userId = GaldaTiaData.getUserData().getUserId();
    private ArrayList<StudentSquare> studentSquares;


    @Override
    public List<StudentSquare> parseJSON(String jsonstr) throws JSONException {
        this.jsonObject = new JSONObject(jsonstr);
        studentSquares = new ArrayList<StudentSquare>();
        StudentSquare ss = null;
        // getString throws JSONException when code is absent, and any other code returns an empty
        // list rather than null.
        if("0".equals(jsonObject.getString("code"))){
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for(int i = 0 ; i < jsonArray.length() ; i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                ss = new StudentSquare();
                ss.setId(jo.optString("id"));
                ss.setContent(jo.optString("content"));
                ss.setCrtime(jo.optString("crtime"));
                ss.setComments(jo.optString("comments"));
                ss.setAddress(jo.optString("address"));//动态的地理位置信息
                ss.setStatue(jo.optString("status"));//是否已经点过赞
                ss.setPraises(jo.optString("praises"));
                LogUtil.debugI(TAG, "动态的地理位置信息=="+ss.getAddress());
                // A photo that is empty or the text "null" clears both image fields; otherwise
                // both are prefixed, even when bigPhoto itself is empty.
                if(!"".equals(jo.optString("photo"))&&jo.optString("photo")!=null && !"null".equals(jo.optString("photo"))){
                    ss.setPhoto(UrlBank.getLocalIp()+"/"+jo.optString("photo"));//小图片
                    ss.setBigPhoto(UrlBank.getLocalIp()+"/"+jo.optString("bigPhoto"));//大图片
                }else{
                    ss.setPhoto("");
                    ss.setBigPhoto("");
                }
                ss.setUserId(jo.optString("userId"));
                // The avatar is prefixed unconditionally, so a missing userPhoto gives the base
                // followed by a slash.
                ss.setHeadUrl(UrlBank.getLocalIp()+"/"+jo.optString("userPhoto"));//头像
                ss.setUserName(jo.optString("userName"));
                studentSquares.add(ss);
            }
        }else{
            // This branch is reached for any code other than "0", and the list stays empty.
            LogUtil.debugI(TAG,"服务器返回code 为 1 ");
        }

        return studentSquares;
    }
}

/*
 * Parses a feed list reply into NewsFeed objects, shortening long addresses and turning relative
 * photo paths into addresses under UrlBank.getLocalIp() joined with "/". The feeds and jsonObject
 * fields are replaced on every call, so the returned list belongs to the latest call only. A code
 * other than "0" is logged and gives an empty list, while a missing code throws because getString
 * is used.
 */
package com.sec.uskytecsec.parser;

import android.text.TextUtils;

import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表的解析器
 */
public class NewsFeedParser extends BaseJSONParser<List<NewsFeed>> {
    private static final String TAG = "NewsFeedParser";

    private ArrayList<NewsFeed> feeds;// 动态集合
    private JSONObject jsonObject;// 获取总的json对象

    @Override
    public List<NewsFeed> parseJSON(String jsonstr) throws JSONException {
        jsonObject = new JSONObject(jsonstr);
        feeds = new ArrayList<NewsFeed>();
        if (("0").equals(jsonObject.getString("code"))) {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo;
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                NewsFeed feed = new NewsFeed();
                // id, content, crtime and comments are read with getString, so one entry missing
                // any of them throws JSONException and the whole list is lost.
                feed.setId(jo.getString("id"));
                feed.setContent(jo.getString("content"));
                feed.setCrtime(jo.getString("crtime"));
                LogUtil.debugI("alice", "====================crtime===" + jo.getString("crtime"));
                feed.setComments(jo.getString("comments"));

                // 地理位置信息
                String address = jo.optString("address");
                if (!TextUtils.isEmpty(address)) {
                    // An address longer than 18 characters keeps its first 16 and gains "...". A
                    // 20-character address therefore becomes 19 characters, while one of 17 or 18
                    // is kept whole.
                    if (address.length() > 18) {
                        address = address.substring(0, 16) + "...";
                    }
                } else {
                    address = "";
                }
                feed.setAddress(address);

                // 赞功能
                String praises = jo.optString("praises");
                // A missing praises key gives an empty string from optString, so the count is
                // never left unset.
                if (!TextUtils.isEmpty(praises)) {
                    if (("").equals(praises)) {
                        feed.setPraises("");
                    } else {
                        feed.setPraises(praises);
                    }
                } else {
                    feed.setPraises("");
                }

                // 标记位是否点了赞
                feed.setStatus(jo.optString("status"));
                LogUtil.debugI(TAG, "动态地理位置信息==" + feed.getAddress());

                // A photo equal to "" or to the text "null" leaves both sizes empty. Any other
                // value also needs bigPhoto, since it is read with getString and throws when
                // absent.
                if ("".equals(jo.getString("photo")) || jo.optString("photo") == null
                        || ("null").equals(jo.optString("photo"))) {
                    feed.setPhoto("");
                    feed.setBigPhoto("");
                } else {
                    feed.setPhoto(UrlBank.getLocalIp() + "/" + jo.getString("photo"));
                    feed.setBigPhoto(UrlBank.getLocalIp() + "/" + jo.getString("bigPhoto"));
                    LogUtil.debugI(TAG, "图片的地址" + feed.getPhoto());
                }

                feed.setUserId(jo.getString("userId"));
                // The user photo is prefixed without an emptiness check, so an absent value yields
                // the host followed by "/".
                feed.setUserPhoto(UrlBank.getLocalIp() + "/" + jo.optString("userPhoto"));

                // 用户名
                feed.setUserName(jo.optString("userName"));
                LogUtil.debugI(TAG, "该动态的用户名==" + feed.getUserName() + ";头像为" + feed.getUserPhoto());
                LogUtil.debugI(TAG, "用户名==" + feed.getUserName() + "头像地址==" + feed.getUserPhoto());
                feeds.add(feed);
            }
        } else {
            LogUtil.debugI(TAG, "服务器返回code 为 1 ");
        }
        return feeds;
    }

}

package com.sec.uskytecsec.bms.application.circle.action.logic;

import com.google.gson.Gson;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.circle.action.activity.ActionDetailActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleImg;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads a circle event's page (ActionDetailActivity) from the server and tells the page through
 * ActivityNavigator: the event with its creator, the members' pictures, who praised it, its
 * comments with their first replies, its pictures and members (210006, 210007 when it fails,
 * 738291 when there is no such event), and the further pages of its comments (210010, 210011).
 */
public class EventActionService {

	private static final String TAG = "EventActionService";

	private static final EventActionService instance = new EventActionService();

	public static EventActionService getInstance() {
		return instance;
	}

	static void send(int what, Object obj) {
		ActivityNavigator.getInstance().sendMessage(ActionDetailActivity.class, what, obj);
	}

	static <T> LinkedList<T> list(JSONObject result, String key, Class<T> type) {
		return new LinkedList<T>(JsonParser.getInstance().toList(result.optJSONArray(key), type));
	}

	/** The comments and, one map per comment, its COMMENTID to its first replies. */
	static LinkedList<Object> comments(JSONObject result) {
		LinkedList<BmsCircleCommentExp> comments = list(result, "comments", BmsCircleCommentExp.class);
		LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> replies = new LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>();
		JSONObject replyMap = result.optJSONObject("replies");
		for (BmsCircleCommentExp comment : comments) {
			HashMap<String, LinkedList<BmsCircleCommentExp>> map = new HashMap<String, LinkedList<BmsCircleCommentExp>>();
			map.put(comment.getCOMMENTID(), replyMap == null ? new LinkedList<BmsCircleCommentExp>()
					: list(replyMap, comment.getCOMMENTID(), BmsCircleCommentExp.class));
			replies.add(map);
		}
		LinkedList<Object> field = new LinkedList<Object>();
		field.add(comments);
		field.add(replies);
		return field;
	}

	private void request(String eventId, String cursor, final boolean whole) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("eventId", eventId);
		params.put("cursor", cursor == null ? "0" : cursor);
		HttpClient.getInstance().request(ApiUrls.getEventDetailUrl(), params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject result = response.optJSONObject("result");
				if (!"0".equals(response.optString("code")) || result == null || result.optJSONObject("event") == null) {
					send(whole ? 738291 : 210011, null);
					return;
				}
				LinkedList<Object> comments = comments(result);
				LinkedList<Object> field = new LinkedList<Object>();
				if (whole) {
					Gson gson = new Gson();
					field.add(gson.fromJson(result.optJSONObject("event").toString(), BmsCircleEvent.class));
					field.add(gson.fromJson(String.valueOf(result.optJSONObject("creator")), BmsCircleMember.class));
					field.add(list(result, "photos", BmsCircleMember.class));
					field.add(list(result, "praisers", BmsCircleMember.class));
					field.addAll(comments);
				} else {
					field.addAll(comments);
				}
				field.add(list(result, "images", BmsCircleImg.class));
				field.add(list(result, "members", BmsCircleMember.class));
				if (whole) {
					field.add(result.optString("version"));
				}
				field.add(result.optString("cursor"));
				send(whole ? 210006 : 210010, field);
			}

			@Override
			public void onFailure(Request request, Exception error) {
				LogUtil.debugE(TAG, "event: " + error);
				send(whole ? 210007 : 210011, null);
			}
		});
	}

	/** The event and its first comments: 210006 with [event, creator, members' pictures, praising members, comments, replies, pictures, members, version, cursor]. */
	public void requestEventDetail(String eventId) {
		request(eventId, "0", true);
	}

	/** The event's comments from the cursor on: 210010 with [comments, replies, pictures, members, cursor]. */
	public void requestComments(String pageIndex, String eventId, String cursor) {
		request(eventId, cursor, false);
	}
}

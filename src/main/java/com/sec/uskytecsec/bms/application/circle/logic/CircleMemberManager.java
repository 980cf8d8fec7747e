package com.sec.uskytecsec.bms.application.circle.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.circle.activity.GroupDetailActivity;
import com.sec.uskytecsec.bms.application.circle.activity.PostDetailActivity;
import com.sec.uskytecsec.bms.application.circle.activity.PubCircleActivity;
import com.sec.uskytecsec.bms.application.circle.activity.SearchCircleActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleCommentExp;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleImg;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.circle.bean.BmsHotwords;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.utility.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads circles for the circle screens and tells each screen the answer through
 * ActivityNavigator: the user's or the recommended circles (PubCircleActivity), a search and its
 * hot words (SearchCircleActivity), a circle with its members (GroupDetailActivity), a post with
 * its comments (PostDetailActivity).
 */
public class CircleMemberManager {

	private static final String TAG = "CircleMemberManager";

	private static final CircleMemberManager instance = new CircleMemberManager();

	public static CircleMemberManager getInstance() {
		return instance;
	}

	static boolean succeeded(JSONObject response) {
		return "0".equals(response.optString("code"));
	}

	static void send(Class<?> screen, int what, Object obj) {
		ActivityNavigator.getInstance().sendMessage(screen, what, obj);
	}

	/** [the cursor of the next page, the circles of this one] */
	static LinkedList<Object> page(JSONObject response) {
		LinkedList<Object> field = new LinkedList<Object>();
		field.add(response.optString("cursor"));
		field.add(new LinkedList<BmsCircle>(JsonParser.getInstance().toList(response.optJSONArray("result"),
				BmsCircle.class)));
		return field;
	}

	/**
	 * A page of the user's circles (type "0") or of the recommended ones (other types), from the
	 * cursor on: 10001 with [next cursor, circles], or 10002 when it fails.
	 */
	public void requestCircles(Context context, String pageIndex, String pageSize, String cursor, String type) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("cursor", cursor);
		params.put("type", type == null ? "" : type);
		CircleApi.getInstance().getCircles(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (succeeded(response)) {
					send(PubCircleActivity.class, 10001, page(response));
				} else {
					send(PubCircleActivity.class, 10002, response.optString("desc"));
				}
			}

			@Override
			public void onFailure(Request request, Exception error) {
				LogUtil.debugE(TAG, "circles: " + error);
				send(PubCircleActivity.class, 10002, null);
			}
		});
	}

	/** The hot words: kept in place of the stored ones, and sent as 666666. */
	public void requestHotwords(Context context) {
		CircleApi.getInstance().getHotwords(RequestFactory.getInstance().createParams(),
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						if (!succeeded(response)) {
							return;
						}
						List<BmsHotwords> words = JsonParser.getInstance().toList(response.optJSONArray("result"),
								BmsHotwords.class);
						GaldatiaApplication.getDatabase().execSql("delete from BMS_HOTWORDS");
						for (BmsHotwords word : words) {
							GaldatiaApplication.getDatabase().save(word);
						}
						send(SearchCircleActivity.class, 666666, words);
					}
				});
	}

	/**
	 * Searches the circles for a word: a new search (offset "0") answers 555555, a further page
	 * 22222, both with [next cursor, circles]; a failure 90909.
	 */
	public void searchCircles(Context context, String word, final String offset, int flag, int pageSize,
			String cursor) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("word", word);
		params.put("flag", String.valueOf(flag));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("cursor", "0".equals(offset) ? "0" : cursor);
		CircleApi.getInstance().searchCircles(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (succeeded(response)) {
					send(SearchCircleActivity.class, "0".equals(offset) ? 555555 : 22222, page(response));
				} else {
					send(SearchCircleActivity.class, 90909, null);
				}
			}

			@Override
			public void onFailure(Request request, Exception error) {
				send(SearchCircleActivity.class, 90909, null);
			}
		});
	}

	/**
	 * Loads a circle and its members into the database (the circle's BMS_CIRCLE row, its
	 * BMS_CIRCLE_MEMBER rows), then answers GroupDetailActivity 20300, or 20004 when it fails.
	 */
	public boolean requestCircleMembers(Context context, final String circleId) {
		final RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", circleId);
		CircleApi.getInstance().getCircleDetail(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (!succeeded(response)) {
					send(GroupDetailActivity.class, 20004, response.optString("desc"));
					return;
				}
				BmsCircle circle = new Gson().fromJson(response.optJSONObject("result").optJSONObject("circle")
						.toString(), BmsCircle.class);
				UserManager.getInstance().saveCircle(circle);
				params.put("pageIndex", "0");
				params.put("pageSize", "0");
				params.put("searchWord", "");
				HttpClient.getInstance().request(ApiUrls.getCircleMemberListUrl(), params, new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						if (!succeeded(response)) {
							send(GroupDetailActivity.class, 20004, response.optString("desc"));
							return;
						}
						for (BmsCircleMember old : GaldatiaApplication.getDatabase().findAllByWhere(
								BmsCircleMember.class, "THEID = ?", new String[] { circleId }, null)) {
							GaldatiaApplication.getDatabase().delete(old);
						}
						for (BmsCircleMember member : JsonParser.getInstance().toList(
								response.optJSONArray("result"), BmsCircleMember.class)) {
							GaldatiaApplication.getDatabase().save(member);
						}
						send(GroupDetailActivity.class, 20300, null);
					}

					@Override
					public void onFailure(Request request, Exception error) {
						send(GroupDetailActivity.class, 20004, null);
					}
				});
			}

			@Override
			public void onFailure(Request request, Exception error) {
				send(GroupDetailActivity.class, 20004, null);
			}
		});
		return true;
	}

	/**
	 * A post with its pictures, files, praising members, comments (from the cursor on) and the
	 * first replies under each (one map per comment: its COMMENTID to them), as the post page
	 * reads it; the lists are empty when the server has none.
	 */
	static LinkedList<Object> post(JSONObject result) {
		LinkedList<Object> field = new LinkedList<Object>();
		LinkedList<BmsCircleCommentExp> comments = new LinkedList<BmsCircleCommentExp>(JsonParser.getInstance()
				.toList(result.optJSONArray("comments"), BmsCircleCommentExp.class));
		LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>> replies = new LinkedList<HashMap<String, LinkedList<BmsCircleCommentExp>>>();
		JSONObject replyMap = result.optJSONObject("replies");
		for (BmsCircleCommentExp comment : comments) {
			HashMap<String, LinkedList<BmsCircleCommentExp>> map = new HashMap<String, LinkedList<BmsCircleCommentExp>>();
			map.put(comment.getCOMMENTID(), new LinkedList<BmsCircleCommentExp>(JsonParser.getInstance().toList(
					replyMap == null ? null : replyMap.optJSONArray(comment.getCOMMENTID()), BmsCircleCommentExp.class)));
			replies.add(map);
		}
		field.add(new Gson().fromJson(String.valueOf(result.optJSONObject("post")), BmsCirclePost.class));
		field.add(new LinkedList<BmsCircleImg>(JsonParser.getInstance().toList(result.optJSONArray("images"), BmsCircleImg.class)));
		field.add(new LinkedList<BmsCircleImg>(JsonParser.getInstance().toList(result.optJSONArray("files"), BmsCircleImg.class)));
		field.add(new LinkedList<BmsCircleMember>(JsonParser.getInstance().toList(result.optJSONArray("members"),
				BmsCircleMember.class)));
		field.add(comments);
		field.add(replies);
		return field;
	}

	private void requestPost(String postId, String cursor, final boolean whole) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("postId", postId);
		params.put("cursor", cursor == null ? "0" : cursor);
		HttpClient.getInstance().request(ApiUrls.getPostDetailUrl(), params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject result = response.optJSONObject("result");
				if (!succeeded(response) || result == null || result.optJSONObject("post") == null) {
					send(PostDetailActivity.class, whole ? 738291 : 210009, null);
					return;
				}
				LinkedList<Object> field = post(result);
				if (whole) {
					field.add(result.optString("cursor"));
					field.add(result.optString("version"));
					send(PostDetailActivity.class, 210006, field);
				} else {
					LinkedList<Object> page = new LinkedList<Object>();
					page.add(field.get(4));
					page.add(field.get(5));
					send(PostDetailActivity.class, 210008, page);
				}
			}

			@Override
			public void onFailure(Request request, Exception error) {
				LogUtil.debugE(TAG, "post: " + error);
				send(PostDetailActivity.class, whole ? 210007 : 210009, null);
			}
		});
	}

	/** The post and its first comments: 210006 with [post, pictures, files, praising members, comments, replies, cursor, version]; 210007 when it fails, 738291 when there is no such post. */
	public void loadPost(String postId) {
		requestPost(postId, "0", true);
	}

	/** The post's comments from the cursor on: 210008 with [comments, replies], 210009 when it fails. */
	public void loadComments(String pageIndex, String postId, String cursor) {
		requestPost(postId, cursor, false);
	}

	/** A circle's members (params name the circle), answered to the listener as the server gives them. */
	public void loadMembers(RequestParams params, VolleyJsonResponseListener listener) {
		params.put("pageIndex", "0");
		params.put("pageSize", "0");
		params.put("searchWord", "");
		HttpClient.getInstance().request(ApiUrls.getCircleMemberListUrl(), params, listener);
	}

	/**
	 * A page of the user's groups of a type, after lastId: MyselfGruopActivity gets 10001 with
	 * [the lastId of the next page, the groups], or 10002 when it fails.
	 */
	public void loadMyGroups(Context context, int pageIndex, String pageSize, String lastId, String type) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", pageSize);
		params.put("lastId", lastId);
		params.put("type", type == null ? "" : type);
		CircleApi.getInstance().getMyGroups(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (!succeeded(response)) {
					send(com.sec.uskytecsec.bms.application.activity.MyselfGruopActivity.class, 10002, null);
					return;
				}
				LinkedList<BmsCircle> groups = new LinkedList<BmsCircle>(JsonParser.getInstance().toList(
						response.optJSONArray("result"), BmsCircle.class));
				LinkedList<Object> field = new LinkedList<Object>();
				field.add(groups.isEmpty() ? "0" : groups.getLast().getCIRCLEID());
				field.add(groups);
				send(com.sec.uskytecsec.bms.application.activity.MyselfGruopActivity.class, 10001, field);
			}

			@Override
			public void onFailure(Request request, Exception error) {
				send(com.sec.uskytecsec.bms.application.activity.MyselfGruopActivity.class, 10002, null);
			}
		});
	}

	/**
	 * A page of the user's clubs after lastId: MyselfShetuanActivity gets 10001 with [the clubs,
	 * the lastId of the next page], or 10002 when it fails.
	 */
	public void loadMyShetuans(Context context, int pageIndex, String pageSize, String lastId) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", pageSize);
		params.put("lastId", lastId);
		params.put("groupType", "association");
		CircleApi.getInstance().getMyGroups(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (!succeeded(response)) {
					send(com.sec.uskytecsec.bms.application.activity.MyselfShetuanActivity.class, 10002, null);
					return;
				}
				LinkedList<BmsCircle> clubs = new LinkedList<BmsCircle>(JsonParser.getInstance().toList(
						response.optJSONArray("result"), BmsCircle.class));
				LinkedList<Object> field = new LinkedList<Object>();
				field.add(clubs);
				field.add(clubs.isEmpty() ? "0" : clubs.getLast().getCIRCLEID());
				send(com.sec.uskytecsec.bms.application.activity.MyselfShetuanActivity.class, 10001, field);
			}

			@Override
			public void onFailure(Request request, Exception error) {
				send(com.sec.uskytecsec.bms.application.activity.MyselfShetuanActivity.class, 10002, null);
			}
		});
	}
}

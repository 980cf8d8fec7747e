package com.sec.uskytecsec.bms.application.circle.logic;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.circle.activity.GroupOrSocietyActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.ToastUtils;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The requests of the circle page (GroupOrSocietyActivity): its lists, joining, and removing a
 * member. Each answer goes to the page through ActivityNavigator.
 */
public class CircleRequestManager {

	private static final CircleRequestManager instance = new CircleRequestManager();

	/** Rows of a list page. */
	static final int PAGE_SIZE = 10;

	public static CircleRequestManager getInstance() {
		return instance;
	}

	/** The bean class of a list type: "0" posts, "1" events, "2" members. */
	static Class<?> beanOf(String type) {
		return "1".equals(type) ? BmsCircleEvent.class : "2".equals(type) ? BmsCircleMember.class
				: BmsCirclePost.class;
	}

	/**
	 * Fills the tab's list (101 posts, 102 events, 103 members) with its rows from offset on, in
	 * place of what it held (append adds them after), and answers with the list: 20001, 20002 or
	 * 20003.
	 */
	static void loadList(String circleId, final String type, final int tabId, int offset, final boolean append,
			final Runnable cancelled) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", circleId);
		params.put("type", type);
		params.put("offset", String.valueOf(offset));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		CircleApi.getInstance().getCircleItems(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (cancelled != null) {
					cancelled.run();
				}
				LinkedList<Object> list = CircleDataManager.getInstance().listOf(tabId);
				if (CircleMemberManager.succeeded(response)) {
					if (!append) {
						list.clear();
					}
					list.addAll(JsonParser.getInstance().toList(response.optJSONArray("result"), beanOf(type)));
				}
				CircleMemberManager.send(GroupOrSocietyActivity.class, 20000 + tabId - 100, list);
			}

			@Override
			public void onFailure(Request request, Exception error) {
				ToastUtils.show("网络不给力");
				CircleMemberManager.send(GroupOrSocietyActivity.class, 20000 + tabId - 100,
						CircleDataManager.getInstance().listOf(tabId));
			}
		});
	}

	/** Reloads a list of the circle from its first row: type "0" posts, "1" events, "2" members. */
	public void loadItems(String circleId, String type, int tabId, int moop) {
		loadList(circleId, type, tabId, 0, false, null);
	}

	/** Joins a circle that lets anyone in: 3000023, or 722221 when it fails. */
	public void joinCircle(BmsCircle circle) {
		join(circle, false, 3000023, 722221);
	}

	/** Asks to join a circle whose managers approve: 3000022, or 722222 when it fails. */
	public void applyJoinCircle(BmsCircle circle) {
		join(circle, true, 3000022, 722222);
	}

	private void join(BmsCircle circle, boolean apply, final int done, final int failed) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", circle.getCIRCLEID());
		VolleyJsonResponseListener listener = new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (CircleMemberManager.succeeded(response)) {
					CircleMemberManager.send(GroupOrSocietyActivity.class, done, null);
				} else {
					ToastUtils.show(response.optString("desc"));
					CircleMemberManager.send(GroupOrSocietyActivity.class, failed, null);
				}
			}

			@Override
			public void onFailure(Request request, Exception error) {
				ToastUtils.show("网络不给力");
				CircleMemberManager.send(GroupOrSocietyActivity.class, failed, null);
			}
		};
		if (apply) {
			CircleApi.getInstance().applyCircle(params, listener);
		} else {
			CircleApi.getInstance().joinCircle(params, listener);
		}
	}

	/** Takes the member out of the circle and out of the member list: 30000024. */
	public void deleteMember(String circleId, final BmsCircleMember member, int position) {
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("circleId", circleId);
		params.put("memberId", member.getUSERID());
		CircleApi.getInstance().removeGroupMembers(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (CircleMemberManager.succeeded(response)) {
					CircleDataManager.getInstance().getMemberList().remove(member);
					CircleMemberManager.send(GroupOrSocietyActivity.class, 30000024, null);
				} else {
					ToastUtils.show(response.optString("desc"));
				}
			}

			@Override
			public void onFailure(Request request, Exception error) {
				ToastUtils.show("网络不给力");
			}
		});
	}
}

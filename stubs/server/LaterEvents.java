/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's campus events,
 * kept in the same store as the main generation's (State.events, their members and applications),
 * so an event made with either composer is in both lists. It serves the events page of my school
 * (each event a link with its activityId), an event's page (with the comments under it, kept by
 * CampusDetails) and a member's page, and answers the
 * later requests in that generation's envelope (code "1" done; retcode and msg beside it): an
 * event's detail as I see it, a page of its members, joining (or applying, when its organiser
 * checks who joins), quitting and disbanding. The Router asks it first; it answers null for any
 * other path.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LaterEvents {

	private LaterEvents() {
	}

	/** A page: its content type and body; or null when the path is none of these. */
	static String[] page(String path, StandInServer.Req q) {
		switch (path) {
		case "/activity_eventList.do": {
			StandInServer.Rec me = StandInServer.Api.user(q.get("userId"));
			StringBuilder sb = new StringBuilder();
			String club = q.get("groupId"); // a club's events, or my school's
			for (StandInServer.Rec e : StandInServer.state.events) { // newest first
				if (me != null && (club.isEmpty() ? e.s("schoolId").equals(me.s("schoolId")) : club.equals(e.s("groupId")))) {
					sb.append("<li><a href=\"/h5/activity_eventDetail.do?activityId=").append(e.s("id")).append("&userId=")
							.append(me.s("userId")).append("\">").append(LaterPages.esc(e.s("name"))).append("</a> <span>")
							.append(LaterPages.esc(e.s("place"))).append("</span></li>");
				}
			}
			return LaterPages.html("校园活动", sb.toString());
		}
		case "/activity_eventDetail.do": {
			StandInServer.Rec e = StandInServer.Api.event(q.get("activityId"));
			if (e == null) {
				return LaterPages.html("活动不存在", "");
			}
			return LaterPages.html(e.s("name"), "<li>" + LaterPages.esc(e.s("content")) + "</li><li>"
					+ LaterPages.esc(e.s("place")) + "</li><li>" + StandInServer.Api.membersOf(e.s("id")).size() + "人参加</li>"
					+ CampusDetails.comments(e.s("id")));
		}
		case "/userDetail.do": {
			StandInServer.Rec u = StandInServer.Api.user(q.get("userId"));
			return u == null ? LaterPages.html("用户不存在", "")
					: LaterPages.html(u.s("pickName"), "<li>" + LaterPages.esc(StandInServer.nameOf("school", u.s("schoolId"))) + "</li>");
		}
		default:
			return null;
		}
	}

	/** The JSON answer of a later event request, or null when the path is none of these. */
	static String answer(String path, StandInServer.Req q, String me) {
		if (!path.startsWith("/event/")) {
			return null;
		}
		StandInServer.Rec e = StandInServer.Api.event(q.get("eventId"));
		switch (path) {
		case "/event/detail.do": {
			if (e == null) {
				return done("0", "1", "活动不存在", null, null);
			}
			boolean member = members(e).containsKey(me);
			boolean applied = StandInServer.state.applications.containsKey(e.s("id") + ">" + me);
			return done("1", "0", "", "event", StandInServer.rec("id", e.s("id"), "name", e.s("name"), "content",
					e.s("content"), "photo", e.s("photo"), "status", e.s("userId").equals(me) ? "0" : "1", "eventTypeId",
					"", "isJoinEvent", member ? "1" : "0", "isJoinGroup", member ? "1" : applied ? "2" : "0", "fromOrg",
					e.s("schoolId")));
		}
		case "/event/members.do": {
			if (e == null) {
				return done("0", "1", "活动不存在", null, null);
			}
			List<Object> all = new ArrayList<>();
			for (String id : members(e).keySet()) {
				StandInServer.Rec u = StandInServer.Api.user(id);
				all.add(StandInServer.rec("userId", id, "userName", u == null ? "" : u.s("pickName"), "pickName",
						u == null ? "" : u.s("pickName"), "photo", u == null ? "" : u.s("photo"), "userStatus",
						id.equals(e.s("userId")) ? "1" : "2"));
			}
			int size = Math.max(1, StandInServer.Circles.num(q.get("pageSize")));
			StandInServer.Rec r = StandInServer.rec("code", "1", "total", String.valueOf(all.size()), "list",
					StandInServer.Circles.page(all, StandInServer.Circles.num(q.get("pageIndex")) * size, size));
			return StandInServer.json(r);
		}
		case "/event/applyJoin.do": {
			if (e == null) {
				return done("1", "2", "活动不存在", null, null);
			}
			if (members(e).containsKey(me)) {
				return done("1", "2", "你已参加该活动", null, null);
			}
			if ("1".equals(e.s("needCheck"))) { // the organiser checks who joins
				StandInServer.state.applications.put(e.s("id") + ">" + me, q.get("content"));
				return done("1", "2", "已提交申请，请等待审核", null, null);
			}
			members(e).put(me, "1");
			return done("1", "0", "", null, null);
		}
		case "/event/quit.do": {
			if (e == null || e.s("userId").equals(me) || members(e).remove(me) == null) {
				return done("0", "1", "退出失败", null, null);
			}
			return done("1", "0", "", null, null);
		}
		case "/event/disband.do": {
			if (e == null || !e.s("userId").equals(me)) {
				return done("0", "1", "只有创建者可以解散", null, null);
			}
			StandInServer.state.events.remove(e);
			StandInServer.state.members.remove(e.s("id"));
			return done("1", "0", "", null, null);
		}
		default:
			return null;
		}
	}

	static Map<String, String> members(StandInServer.Rec e) {
		return StandInServer.Api.membersOf(e.s("id"));
	}

	static String done(String code, String retcode, String msg, String key, Object value) {
		StandInServer.Rec r = StandInServer.rec("code", code, "retcode", retcode, "msg", msg);
		if (key != null) {
			r.put(key, value);
		}
		return StandInServer.json(r);
	}
}

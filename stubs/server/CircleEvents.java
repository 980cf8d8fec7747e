/*
 * Part of the stand-in for the app's backend (StandInServer): a circle's events as the circle
 * event page reads them. They are the events of the shared store (State.events, their members
 * and praise) saved with the circle's id as groupId; an event of no circle is open to anyone.
 * It answers an event as the user stands in it (the circle role, whether the user takes part),
 * with its creator, its members and who praised it; joining (circle members only), quitting
 * (not its creator), deleting (its creator or the circle's managers) and a page of its members.
 * StandInServer.Circles asks it first; it answers null for any other path.
 */
package server;

import server.StandInServer.Rec;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CircleEvents {

	private CircleEvents() {
	}

	/** The user's role in the event's circle (StandInServer.Circles.role); "6" when it has none. */
	static String role(Rec g, String userId) {
		return g == null ? "6" : StandInServer.Circles.role(g, userId);
	}

	static Rec person(Rec g, String userId) {
		if (g != null) {
			return StandInServer.Circles.member(g, userId);
		}
		Rec u = StandInServer.Api.user(userId);
		return StandInServer.rec("USERID", userId, "PICKNAME", u == null ? "" : u.s("pickName"), "USERPHOTO",
				u == null ? "" : u.s("photo"), "SEX", u == null ? "" : u.s("sex"), "ROLETYPE", "6");
	}

	static List<Rec> people(Rec g, Iterable<String> ids) {
		List<Rec> out = new ArrayList<>();
		for (String id : ids) {
			out.add(person(g, id));
		}
		return out;
	}

	static Rec event(Rec g, Rec e, String me) {
		Map<String, String> members = StandInServer.Api.membersOf(e.s("id"));
		Map<String, String> praises = StandInServer.Api.praisesOf(e.s("id"));
		return StandInServer.rec("EVENTID", e.s("id"), "USERID", e.s("userId"), "CIRCLEID", e.s("groupId"), "EVENTNAME",
				e.s("name"), "EVENTPHOTO", e.s("photo"), "EVENTSTATUS", "0", "STARTDATE", e.s("startDate"), "ENDDATE",
				e.s("endDate"), "INTERVAL", e.s("crtime"), "CRTIME", e.s("crtime"), "EVENTPLACE", e.s("place"),
				"EVENTCONTENT", e.s("content"), "CREATORROLETYPE", role(g, e.s("userId")), "ROLETYPE", role(g, me),
				"STATUS", members.containsKey(me) ? "1" : "0", "JOINNUM", String.valueOf(members.size()), "PRAISENUM",
				String.valueOf(praises.size()), "ISPRAISE", praises.containsKey(me) ? "1" : "0", "COMMENTNUM", "0");
	}

	static String answer(String path, Req q, String me) {
		switch (path) {
		case "/eventDetail.do":
		case "/joinEvent.do":
		case "/deleteEvent.do":
		case "/circle/eventMembers.do":
		case "/circle/quitEvent.do":
			break;
		default:
			return null;
		}
		Rec e = StandInServer.Api.event(q.get("eventId"));
		if (e == null) {
			return StandInServer.fail("1", "活动不存在");
		}
		Rec g = StandInServer.Circles.find(e.s("groupId"));
		Map<String, String> members = StandInServer.Api.membersOf(e.s("id"));
		switch (path) {
		case "/eventDetail.do": // the event with its creator, members and praise; it keeps no comments
			return StandInServer.ok(StandInServer.rec("event", event(g, e, me), "creator", person(g, e.s("userId")),
					"photos", people(g, members.keySet()), "praisers",
					people(g, StandInServer.Api.praisesOf(e.s("id")).keySet()), "comments", new ArrayList<>(), "replies",
					new Rec(), "images", new ArrayList<>(), "members",
					g == null ? new ArrayList<>() : people(g, StandInServer.Circles.list(g, "members")), "version", "1",
					"cursor", "0"));
		case "/joinEvent.do": // friendIds join the event; a circle's event takes its members only
			if (!"126".contains(role(g, me))) {
				return StandInServer.fail("1", "请先加入群组");
			}
			for (String id : q.get("friendIds").split(",")) {
				if (!id.isEmpty()) {
					members.put(id, "1");
				}
			}
			return StandInServer.ok(event(g, e, me));
		case "/circle/quitEvent.do":
			if (e.s("userId").equals(me) || members.remove(me) == null) {
				return StandInServer.fail("1", "退出失败");
			}
			return StandInServer.ok(event(g, e, me));
		case "/deleteEvent.do":
			if (!e.s("userId").equals(me) && !"12".contains(role(g, me))) {
				return StandInServer.fail("1", "只有创建者和管理员可以删除");
			}
			StandInServer.state.events.remove(e);
			StandInServer.state.members.remove(e.s("id"));
			return StandInServer.ok(null);
		default: // a page of its members, 25 a page
			List<Rec> page = StandInServer.Circles.page(people(g, members.keySet()),
					StandInServer.Circles.num(q.get("pageIndex")) * 25, 25);
			return StandInServer.ok(page, "version", "1");
		}
	}
}

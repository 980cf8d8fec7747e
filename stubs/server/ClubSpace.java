/*
 * Part of the stand-in for the app's backend (StandInServer): a campus club's (a group made with
 * groupType "association") applicants. A manager (the club's creator or an admin)
 * reads who applied (/group/auditMembers.do by groupId, as the InviteMember bean names them) and
 * approves (type "1") or refuses (type "2") each (/group/audit.do). The club's space is GroupSpace's.
 * The Router asks it first; it answers null for any other path and for groups that are no club.
 */
package server;

import server.StandInServer.Rec;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;

final class ClubSpace {

	private ClubSpace() {
	}

	/** An answer (content type and body), or null when the path or the group is none of these. */
	static String[] page(String path, Req q) {
		switch (path) {
		case "/group/auditMembers.do":
		case "/group/audit.do": {
			Rec g = club(q.get("groupId"));
			return g == null ? null : answer(path, q, g);
		}
		default:
			return null;
		}
	}

	private static String[] answer(String path, Req q, Rec g) {
		String me = q.get("userId");
		List<String> members = StandInServer.Circles.list(g, "members");
		List<String> applicants = StandInServer.Circles.list(g, "applicants");
		switch (path) {
		case "/group/auditMembers.do": {
			if (!"12".contains(StandInServer.Circles.role(g, me))) {
				return LaterPages.json(StandInServer.fail("1", "不是社团的管理员"));
			}
			List<Rec> out = new ArrayList<>();
			for (String id : applicants) {
				Rec u = StandInServer.Api.user(id);
				out.add(StandInServer.rec("userId", id, "userName", u == null ? "" : u.s("userName"), "pickName",
						u == null ? "" : u.s("pickName"), "photo", u == null ? "" : u.s("photo"), "userStatus", "4"));
			}
			return LaterPages.json(StandInServer.ok(out));
		}
		case "/group/audit.do": { // adminId approves ("1") or refuses ("2") the applicant userId
			if (!"12".contains(StandInServer.Circles.role(g, q.get("adminId"))) || !applicants.contains(me)) {
				return LaterPages.json(StandInServer.fail("1", "不能审核"));
			}
			applicants.remove(me);
			if ("1".equals(q.get("type"))) {
				members.add(me);
			}
			return LaterPages.json(StandInServer.json(StandInServer.rec("code", "0", "desc",
					"1".equals(q.get("type")) ? "已通过" : "已拒绝", "result", new Rec())));
		}
		default:
			return null;
		}
	}

	private static Rec club(String groupId) {
		Rec g = StandInServer.Circles.find(groupId);
		return g != null && "association".equals(g.s("BTYPE")) ? g : null;
	}
}

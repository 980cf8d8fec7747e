/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's campus clubs
 * (the groups made with groupType "association"), served as the pages their screens load: the clubs
 * of my school (each a link with its groupId), a club's page (links to its events, its album, its
 * members, its space and, for its managers, the review of its applicants) and a club's photo
 * album, which holds the pictures of the club's events (an event's own picture and those posted in
 * its space). A club's events are the events saved with its groupId; their list
 * is LaterEvents' events page given the groupId. The Router asks it first; it answers null for any
 * other path. It also answers the club requests of the later generation (answer): my clubs, a club
 * as the user stands in it, joining one and a manager's edit of it.
 */
package server;

import java.util.List;

final class Clubs {

	private Clubs() {
	}

	/** A page: its content type and body; or null when the path is none of these. */
	static String[] page(String path, StandInServer.Req q) {
		switch (path) {
		case "/unclub_index.do": {
			StandInServer.Rec me = StandInServer.Api.user(q.get("userId"));
			StringBuilder sb = new StringBuilder();
			for (StandInServer.Rec g : StandInServer.state.groups) {
				StandInServer.Rec founder = StandInServer.Api.user(founder(g));
				if (me != null && founder != null && "association".equals(g.s("BTYPE"))
						&& founder.s("schoolId").equals(me.s("schoolId"))
						&& g.s("CIRCLENAME").contains(q.get("groupName").replace("(", "+"))) { // a search: the word, its "+" sent as "("
					sb.append("<li><a href=\"/h5/unclub_detail.do?groupId=").append(g.s("CIRCLEID")).append("&userId=")
							.append(me.s("userId")).append("\">").append(LaterPages.esc(g.s("CIRCLENAME"))).append("</a></li>");
				}
			}
			return LaterPages.html("校园社团", sb.toString());
		}
		case "/unclub_detail.do": {
			StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
			if (g == null) {
				return LaterPages.html("社团不存在", "");
			}
			String ids = "groupId=" + g.s("CIRCLEID") + "&userId=" + q.get("userId");
			// the bridge's member screens take "userId^^^groupId", encoded; the applicants' review is its managers'
			String pair = java.net.URLEncoder.encode(q.get("userId") + "^^^" + g.s("CIRCLEID"),
					java.nio.charset.StandardCharsets.UTF_8);
			return LaterPages.html(g.s("CIRCLENAME"), "<li>" + LaterPages.esc(g.s("CIRCLEDESC")) + "</li>"
					+ "<li><a href=\"/h5/activity_eventList.do?" + ids + "\">活动</a></li>"
					+ "<li><a href=\"/group/toClubPhotoPage.do?" + ids + "\">相册</a></li>"
					+ "<li><a href=\"javascript:PubInterfaceForJSAgent.checkGroupMember('" + pair + "')\">成员</a></li>"
					+ ("12".contains(StandInServer.Circles.role(g, q.get("userId"))) ? "<li><a href=\"javascript:"
							+ "PubInterfaceForJSAgent.checkAuditGroupMember('" + pair + "')\">审核</a></li>" : "")
					+ "<li><a href=\"/group/loadGroupWapList.do?" + ids + "\">空间</a></li>");
		}
		case "/toClubPhotoPage.do": {
			StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
			if (g == null) {
				return LaterPages.html("社团不存在", "");
			}
			StringBuilder sb = new StringBuilder();
			for (StandInServer.Rec e : StandInServer.state.events) {
				if (!g.s("CIRCLEID").equals(e.s("groupId"))) {
					continue;
				}
				photo(sb, e.s("photo"), e.s("name"));
				for (StandInServer.Rec p : StandInServer.state.posts) {
					if (p.s("eventId").equals(e.s("id"))) {
						photo(sb, p.s("photo"), e.s("name"));
					}
				}
			}
			return LaterPages.html(g.s("CIRCLENAME") + "的相册", sb.toString());
		}
		default:
			return null;
		}
	}

	/** Who made the club: the first of its members. */
	static String founder(StandInServer.Rec g) {
		List<String> members = StandInServer.Circles.list(g, "members");
		return members.isEmpty() ? "" : members.get(0);
	}

	private static void photo(StringBuilder sb, String path, String event) {
		if (!path.isEmpty()) {
			sb.append("<li><img src=\"/").append(path).append("\" alt=\"").append(LaterPages.esc(event)).append("\"></li>");
		}
	}

	// ---- a group's members as its club screens ask for them by groupId: the members
	// with their standing (userStatus 1 the creator, 3 a manager, 2 a member; 4 for one not in it),
	// the schoolmates who may be invited, inviting, removing, leaving and setting the managers.

	/** The JSON answer, or null when the path is none of these or groupId names no group. */
	static String memberAnswer(String path, StandInServer.Req q, String me) {
		StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
		if (g == null || !path.startsWith("/group/")) {
			return null;
		}
		List<String> members = StandInServer.Circles.list(g, "members");
		List<String> admins = StandInServer.Circles.list(g, "admins");
		boolean manager = g.s("creator").equals(me) || admins.contains(me);
		switch (path) {
		case "/group/members.do": { // a club's; "admin": those who may be made managers (not the creator)
			if (!"association".equals(g.s("BTYPE"))) {
				return null;
			}
			List<StandInServer.Rec> out = new java.util.ArrayList<>();
			for (String id : members) {
				if (!("admin".equals(q.get("type")) && g.s("creator").equals(id))) {
					out.add(row(id, status(g, id)));
				}
			}
			return StandInServer.ok(StandInServer.Api.page(out, q, 10));
		}
		case "/group/inviteMembers.do": { // my schoolmates not in the group
			StandInServer.Rec mine = StandInServer.Api.user(me);
			List<StandInServer.Rec> out = new java.util.ArrayList<>();
			for (StandInServer.Rec u : StandInServer.state.users.values()) {
				if (mine != null && u.s("schoolId").equals(mine.s("schoolId")) && !members.contains(u.s("userId"))) {
					out.add(row(u.s("userId"), "4"));
				}
			}
			return StandInServer.ok(StandInServer.Api.page(out, q, 10));
		}
		case "/group/invite.do":
			if (!manager) {
				return said("1", "只有管理员可以邀请");
			}
			for (String id : q.get("memberIds").split(",")) {
				if (!id.isEmpty() && !members.contains(id)) {
					members.add(id);
				}
			}
			return said("0", "邀请成功");
		case "/group/removeMembers.do":
			if (!manager) {
				return said("1", "只有管理员可以删除成员");
			}
			for (String id : q.get("memberIds").split(",")) {
				if (!id.equals(g.s("creator"))) {
					members.remove(id);
					admins.remove(id);
				}
			}
			return said("0", "删除成功");
		case "/group/quit.do":
			if (g.s("creator").equals(me) || !members.contains(me)) {
				return said("1", "创建者不能退出");
			}
			members.remove(me);
			admins.remove(me);
			return said("0", "已退出社团");
		case "/group/setAdmin.do": // the members of adminId become managers, the others plain members
			if (!g.s("creator").equals(me)) {
				return said("1", "只有创建者可以设置管理员");
			}
			admins.clear();
			for (String id : q.get("adminId").split(",")) {
				if (members.contains(id) && !id.equals(me) && !admins.contains(id)) {
					admins.add(id);
				}
			}
			return said("0", "设置成功");
		default:
			return null;
		}
	}

	private static String status(StandInServer.Rec g, String id) {
		return g.s("creator").equals(id) ? "1" : StandInServer.Circles.list(g, "admins").contains(id) ? "3"
				: StandInServer.Circles.list(g, "members").contains(id) ? "2" : "4";
	}

	private static StandInServer.Rec row(String id, String status) {
		StandInServer.Rec u = StandInServer.Api.user(id);
		return StandInServer.rec("userId", id, "userName", u == null ? "" : u.s("pickName"), "pickName",
				u == null ? "" : u.s("pickName"), "photo", u == null ? "" : u.s("photo"), "userStatus", status);
	}

	private static String said(String code, String desc) {
		return StandInServer.json(StandInServer.rec("code", code, "desc", desc, "result", new StandInServer.Rec()));
	}
	/**
	 * The JSON answer of a club request, or null when the path is none of these: a page of my
	 * clubs after lastId (as the BmsCircle bean names them), a club as I stand in it, joining it
	 * (at once, on approval or not at all, by its MROLE) and editing it (its creator or admins), in
	 * the envelope of the later club requests (code "1"; retcode "0" done, and msg).
	 */
	static String answer(String path, StandInServer.Req q, String me) {
		if (path.equals("/group/mine.do") && "association".equals(q.get("groupType"))) {
			List<StandInServer.Rec> mine = new java.util.ArrayList<>();
			for (StandInServer.Rec g : StandInServer.state.groups) {
				if ("association".equals(g.s("BTYPE")) && StandInServer.Circles.list(g, "members").contains(me)) {
					mine.add(StandInServer.Circles.view(g, me));
				}
			}
			int from = 0;
			for (int i = 0; i < mine.size(); i++) {
				if (mine.get(i).s("CIRCLEID").equals(q.get("lastId"))) {
					from = i + 1;
				}
			}
			return StandInServer.ok(StandInServer.Circles.page(mine, from, StandInServer.Circles.num(q.get("pageSize"))));
		}
		if (!path.equals("/group/detail.do") && !path.equals("/group/join.do") && !path.equals("/editGroup.do")) {
			return null;
		}
		StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
		if (g == null) {
			return LaterEvents.done("1", "1", "社团不存在", null, null);
		}
		String role = StandInServer.Circles.role(g, me);
		switch (path) {
		case "/group/detail.do": {
			StandInServer.Rec founder = StandInServer.Api.user(founder(g));
			return LaterEvents.done("0", "0", "", "content", StandInServer.rec("groupId", g.s("CIRCLEID"), "groupName",
					g.s("CIRCLENAME"), "introduce", g.s("CIRCLEDESC"), "contactWay", g.s("contactWay"), "groupPhoto",
					g.s("CIRCLEPHOTO"), "groupType", g.s("BTYPE"), "memberNum",
					String.valueOf(StandInServer.Circles.list(g, "members").size()), "leaderName",
					founder == null ? "" : founder.s("pickName"), "createDate", g.s("CRTIME"),
					// userStatus: 1 creator, 3 admin, 2 member, 0 applied, 4 none; auditsStatus: 1 manages it, 3 in it, 4 not
					"userStatus", "1".equals(role) ? "1" : "2".equals(role) ? "3" : "6".equals(role) ? "2" : "7".equals(role) ? "0" : "4",
					"auditsStatus", "12".contains(role) ? "1" : "6".equals(role) ? "3" : "4"));
		}
		case "/group/join.do":
			if (!"78".contains(role)) {
				return LaterEvents.done("1", "1", "你已是社团成员", null, null);
			}
			if ("2".equals(g.s("MROLE"))) {
				return LaterEvents.done("1", "2", "该社团只接受邀请", null, null);
			}
			if ("0".equals(g.s("MROLE"))) {
				StandInServer.Circles.list(g, "members").add(me);
				return LaterEvents.done("1", "0", "加入成功", null, null);
			}
			if ("8".equals(role)) {
				StandInServer.Circles.list(g, "applicants").add(me);
			}
			return LaterEvents.done("1", "0", "已提交申请，请等待审核", null, null);
		default: // "/editGroup.do"
			if (!"12".contains(role)) {
				return LaterEvents.done("1", "1", "只有社团管理员可以编辑", null, null);
			}
			g.put("CIRCLENAME", q.get("groupName"));
			g.put("CIRCLEDESC", q.get("introduce"));
			g.put("contactWay", q.get("contactWay"));
			String photo = StandInServer.Api.save(q, "groupPhoto");
			if (!photo.isEmpty()) {
				g.put("CIRCLEPHOTO", photo);
			}
			return LaterEvents.done("1", "0", "修改成功", null, null);
		}
	}
}

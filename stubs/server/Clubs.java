/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's campus clubs
 * (the groups made with groupType "association"), served as the pages their screens load: the clubs
 * of my school (each a link with its groupId), a club's page (links to its events and its album)
 * and a club's photo album, which holds the pictures of the club's events (an event's own picture
 * and those posted in its space). A club's events are the events saved with its groupId; their list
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
						&& founder.s("schoolId").equals(me.s("schoolId"))) {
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
			return LaterPages.html(g.s("CIRCLENAME"), "<li>" + LaterPages.esc(g.s("CIRCLEDESC")) + "</li>"
					+ "<li><a href=\"/h5/activity_eventList.do?" + ids + "\">活动</a></li>"
					+ "<li><a href=\"/group/toClubPhotoPage.do?" + ids + "\">相册</a></li>");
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
			return LaterEvents.done("1", "0", "", "content", StandInServer.rec("groupId", g.s("CIRCLEID"), "groupName",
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

/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's campus clubs
 * (the groups made with groupType "association"), served as the pages their screens load: the clubs
 * of my school (each a link with its groupId), a club's page (links to its events and its album)
 * and a club's photo album, which holds the pictures of the club's events (an event's own picture
 * and those posted in its space). A club's events are the events saved with its groupId; their list
 * is LaterEvents' events page given the groupId. The Router asks it first; it answers null for any
 * other path.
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
}

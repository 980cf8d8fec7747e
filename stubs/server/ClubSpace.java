/*
 * Part of the stand-in for the app's backend (StandInServer): a campus club's (a group made with
 * groupType "association") applicants and its space. A manager (the club's creator or an admin)
 * reads who applied (/group/auditMembers.do by groupId, as the InviteMember bean names them) and
 * approves (type "1") or refuses (type "2") each (/group/audit.do). The space keeps the topics
 * written in the club (/releaseGroupTopic.do: title, moContent, a photo, isLookUp "0" for the
 * members only) and their replies (/addTopicReply.do, under the topic or under a reply), and serves
 * them as the space's pages: the list of topics and a topic (or a reply) with the replies under it.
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
		case "/group/audit.do":
		case "/releaseGroupTopic.do":
		case "/loadGroupWapList.do": {
			Rec g = club(q.get("groupId"));
			return g == null ? null : answer(path, q, g);
		}
		case "/addTopicReply.do":
		case "/loadGroupWapCont.do": {
			Rec[] found = topic(q.get("topicId"));
			return found == null ? null : answer(path, q, found[0]);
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
		case "/releaseGroupTopic.do": {
			if (!members.contains(me)) {
				return LaterPages.json(StandInServer.fail("1", "请先加入社团"));
			}
			if (q.get("title").isEmpty() || q.get("moContent").isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", "主题和内容不能为空"));
			}
			Rec t = StandInServer.rec("topicId", StandInServer.state.id("tp"), "userId", me, "title", q.get("title"),
					"moContent", q.get("moContent"), "photo", StandInServer.Api.save(q, "photo"), "isLookUp",
					"0".equals(q.get("isLookUp")) ? "0" : "1", "crtime", StandInServer.now());
			CirclePosts.recs(g, "topicRecs").add(t);
			return LaterPages.json(StandInServer.ok(StandInServer.rec("topicId", t.s("topicId"))));
		}
		case "/addTopicReply.do": { // a reply to the topic, or to the reply replyId
			Rec t = topic(q.get("topicId"))[1];
			if (!members.contains(me) || q.get("moContent").isEmpty() && !q.files.containsKey("photo")) {
				return LaterPages.json(StandInServer.fail("1", "不能回复"));
			}
			Rec r = StandInServer.rec("replyId", StandInServer.state.id("tr"), "parentId", q.get("replyId"), "userId", me,
					"moContent", q.get("moContent"), "photo", StandInServer.Api.save(q, "photo"), "crtime",
					StandInServer.now());
			CirclePosts.recs(t, "replyRecs").add(r);
			return LaterPages.json(StandInServer.ok(StandInServer.rec("replyId", r.s("replyId"))));
		}
		case "/loadGroupWapList.do": { // the topics I may see, newest first
			StringBuilder sb = new StringBuilder();
			for (Rec t : CirclePosts.recs(g, "topicRecs")) {
				if ("1".equals(t.s("isLookUp")) || members.contains(me)) {
					sb.insert(0, "<li><a href=\"/group/loadGroupWapCont.do?topicId=" + t.s("topicId") + "&groupId="
							+ g.s("CIRCLEID") + "&userId=" + me + "\">" + LaterPages.esc(t.s("title")) + "</a> "
							+ LaterPages.esc(name(t)) + " 回复" + replies(t, "").size() + "</li>");
				}
			}
			return LaterPages.html(g.s("CIRCLENAME") + "的空间", sb.toString());
		}
		default: { // "/loadGroupWapCont.do": the topic, or its reply replyId, with the replies under it
			Rec t = topic(q.get("topicId"))[1];
			if (!"1".equals(t.s("isLookUp")) && !members.contains(me)) {
				return LaterPages.html("只有社团成员可以看", "");
			}
			Rec head = t;
			for (Rec r : CirclePosts.recs(t, "replyRecs")) {
				if (r.s("replyId").equals(q.get("replyId"))) {
					head = r;
				}
			}
			StringBuilder sb = new StringBuilder();
			entry(sb, head);
			for (Rec r : replies(t, head == t ? "" : head.s("replyId"))) {
				entry(sb, r);
				sb.append("<li><a href=\"/group/loadGroupWapCont.do?topicId=").append(t.s("topicId")).append("&replyId=")
						.append(r.s("replyId")).append("&userId=").append(me).append("\">回复")
						.append(replies(t, r.s("replyId")).size()).append("</a></li>");
			}
			return LaterPages.html(head == t ? t.s("title") : "评论", sb.toString());
		}
		}
	}

	private static void entry(StringBuilder sb, Rec r) {
		sb.append("<li>").append(LaterPages.esc(name(r))).append(": ").append(LaterPages.esc(r.s("moContent")));
		if (!r.s("photo").isEmpty()) {
			sb.append("<img src=\"/").append(r.s("photo")).append("\">");
		}
		sb.append("</li>");
	}

	private static String name(Rec r) {
		Rec u = StandInServer.Api.user(r.s("userId"));
		return u == null ? "" : u.s("pickName");
	}

	private static List<Rec> replies(Rec t, String parentId) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : CirclePosts.recs(t, "replyRecs")) {
			if (r.s("parentId").equals(parentId)) {
				out.add(r);
			}
		}
		return out;
	}

	private static Rec club(String groupId) {
		Rec g = StandInServer.Circles.find(groupId);
		return g != null && "association".equals(g.s("BTYPE")) ? g : null;
	}

	/** The club whose space holds the topic, and the topic: [club, topic], or null. */
	private static Rec[] topic(String topicId) {
		for (Rec g : StandInServer.state.groups) {
			for (Rec t : "association".equals(g.s("BTYPE")) ? CirclePosts.recs(g, "topicRecs") : new ArrayList<Rec>()) {
				if (t.s("topicId").equals(topicId)) {
					return new Rec[] { g, t };
				}
			}
		}
		return null;
	}
}

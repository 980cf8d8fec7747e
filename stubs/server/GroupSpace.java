/*
 * Part of the stand-in for the app's backend (StandInServer): a later group's space and its edits.
 * It keeps the topics posted to a group (a title, a text, a picture, and whether those outside the
 * group may see it), their replies (a text and a picture) and the answers to a reply, and serves
 * the space's pages: the group's topics (newest first; one outside the group sees only the topics
 * left visible) and a topic's page, which lists its replies with the first two answers of each and
 * links to a reply's page, where all its answers are. It also saves a group's new name and picture.
 * The Router asks it first; it answers null for any other path.
 */
package server;

import java.util.ArrayList;
import java.util.List;

final class GroupSpace {

	/** The answers a reply shows on its topic's page; its own page shows them all. */
	static final int SHOWN = 2;

	private GroupSpace() {
	}

	static String[] answer(String path, StandInServer.Req q) {
		switch (path) {
		case "/releaseGroupTopic.do": { // a topic posted to a group's space
			StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
			if (g == null || q.get("title").trim().isEmpty() || q.get("moContent").trim().isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", g == null ? "群组不存在" : "主题和内容不能为空"));
			}
			StandInServer.Rec t = StandInServer.rec("topicId", StandInServer.state.id("gt"), "title", q.get("title"),
					"content", q.get("moContent"), "photo", StandInServer.Api.save(q, "photo"), "isLookUp",
					"0".equals(q.get("isLookUp")) ? "0" : "1", "crtime", StandInServer.now(), "replies",
					new ArrayList<StandInServer.Rec>());
			topics(g).add(t);
			return LaterPages.json(StandInServer.ok(StandInServer.rec("topicId", t.s("topicId"))));
		}
		case "/addTopicReply.do": { // a reply to a topic, or with replyId an answer to one of its replies
			StandInServer.Rec t = topic(q.get("topicId"));
			StandInServer.Rec to = t == null ? null : reply(t, q.get("replyId"));
			if (t == null || !q.get("replyId").isEmpty() && to == null) {
				return LaterPages.json(StandInServer.fail("1", "话题或回复不存在"));
			}
			if (q.get("moContent").trim().isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", "内容不能为空"));
			}
			StandInServer.Rec u = StandInServer.Api.user(q.get("userId"));
			StandInServer.Rec r = StandInServer.rec("replyId", StandInServer.state.id("gr"), "to", q.get("replyId"),
					"userId", q.get("userId"), "name", u == null ? "" : u.s("pickName"), "content", q.get("moContent"),
					"photo", StandInServer.Api.save(q, "photo"), "crtime", StandInServer.now());
			replies(t).add(r);
			return LaterPages.json(StandInServer.ok(StandInServer.rec("replyId", r.s("replyId"))));
		}
		case "/updateGroup.do": { // a group's new name, and its new picture when one is sent
			StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
			if (g == null || q.get("groupName").trim().isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", g == null ? "群组不存在" : "群名称不能为空"));
			}
			g.put("CIRCLENAME", q.get("groupName").trim());
			String photo = StandInServer.Api.save(q, "groupPhoto");
			if (!photo.isEmpty()) {
				g.put("CIRCLEPHOTO", photo);
			}
			return LaterPages.json(StandInServer.ok(StandInServer.rec("groupId", g.s("CIRCLEID"), "groupName",
					g.s("CIRCLENAME"), "groupPhoto", g.s("CIRCLEPHOTO"))));
		}
		case "/loadGroupWapList.do": { // the group's space as the user sees it
			StandInServer.Rec g = StandInServer.Circles.find(q.get("groupId"));
			if (g == null) {
				return LaterPages.html("群组不存在", "");
			}
			boolean member = StandInServer.Circles.list(g, "members").contains(q.get("userId"));
			StringBuilder sb = new StringBuilder();
			List<StandInServer.Rec> all = topics(g);
			for (int i = all.size() - 1; i >= 0; i--) {
				StandInServer.Rec t = all.get(i);
				if (member || "1".equals(t.s("isLookUp"))) {
					sb.append("<li><a href=\"/group/loadGroupWapCont.do?topicId=").append(t.s("topicId"))
							.append("&praiseCount=").append(replies(t).size()).append("&userId=").append(q.get("userId"))
							.append("\">").append(LaterPages.esc(t.s("title"))).append("</a><p>")
							.append(LaterPages.esc(t.s("content"))).append("</p>").append(img(t)).append("</li>");
				}
			}
			return LaterPages.html(g.s("CIRCLENAME") + "的群空间", sb.toString());
		}
		case "/loadGroupWapCont.do": { // a topic with its replies, or with replyId one reply with all its answers
			StandInServer.Rec t = topic(q.get("topicId"));
			StandInServer.Rec one = t == null ? null : reply(t, q.get("replyId"));
			if (t == null || !q.get("replyId").isEmpty() && one == null) {
				return LaterPages.html("话题不存在", "");
			}
			StringBuilder sb = new StringBuilder();
			if (one != null) {
				line(sb, one, t, q, answers(t, one).size());
				return LaterPages.html(t.s("title"), sb.append(answersOf(t, one, Integer.MAX_VALUE)).toString());
			}
			sb.append("<li>").append(LaterPages.esc(t.s("content"))).append(img(t)).append("</li>");
			for (StandInServer.Rec r : replies(t)) {
				if (r.s("to").isEmpty()) {
					line(sb, r, t, q, answers(t, r).size());
					sb.append(answersOf(t, r, SHOWN));
				}
			}
			return LaterPages.html(t.s("title"), sb.toString());
		}
		default:
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static List<StandInServer.Rec> topics(StandInServer.Rec g) {
		Object v = g.get("topics");
		if (!(v instanceof List)) {
			v = new ArrayList<StandInServer.Rec>();
			g.put("topics", v);
		}
		return (List<StandInServer.Rec>) v;
	}

	@SuppressWarnings("unchecked")
	static List<StandInServer.Rec> replies(StandInServer.Rec t) {
		return (List<StandInServer.Rec>) t.get("replies");
	}

	static StandInServer.Rec topic(String id) {
		for (StandInServer.Rec g : StandInServer.state.groups) {
			for (StandInServer.Rec t : topics(g)) {
				if (t.s("topicId").equals(id)) {
					return t;
				}
			}
		}
		return null;
	}

	static StandInServer.Rec reply(StandInServer.Rec t, String id) {
		for (StandInServer.Rec r : replies(t)) {
			if (r.s("replyId").equals(id)) {
				return r;
			}
		}
		return null;
	}

	static List<StandInServer.Rec> answers(StandInServer.Rec t, StandInServer.Rec r) {
		List<StandInServer.Rec> out = new ArrayList<>();
		for (StandInServer.Rec a : replies(t)) {
			if (a.s("to").equals(r.s("replyId"))) {
				out.add(a);
			}
		}
		return out;
	}

	/** A reply and the link to its page: "更多回复" when it has answers not shown here. */
	static void line(StringBuilder sb, StandInServer.Rec r, StandInServer.Rec t, StandInServer.Req q, int answers) {
		sb.append("<li>").append(LaterPages.esc(r.s("name"))).append("：").append(LaterPages.esc(r.s("content")))
				.append(img(r)).append(" <a href=\"/group/loadGroupWapCont.do?topicId=").append(t.s("topicId"))
				.append("&replyId=").append(r.s("replyId")).append("&userId=").append(q.get("userId")).append("\">")
				.append(answers > SHOWN && q.get("replyId").isEmpty() ? "更多回复" : "回复").append("</a></li>");
	}

	static String answersOf(StandInServer.Rec t, StandInServer.Rec r, int max) {
		StringBuilder sb = new StringBuilder();
		for (StandInServer.Rec a : answers(t, r)) {
			if (max-- > 0) {
				sb.append("<li>　").append(LaterPages.esc(a.s("name"))).append("：").append(LaterPages.esc(a.s("content")))
						.append(img(a)).append("</li>");
			}
		}
		return sb.toString();
	}

	static String img(StandInServer.Rec r) {
		return r.s("photo").isEmpty() ? "" : "<img src=\"/" + r.s("photo") + "\">";
	}
}

/*
 * Part of the stand-in for the app's backend (StandInServer): what the later generation's detail
 * pages of the campus items add to them: the comments on a notice, a piece of news, a service or
 * an event (posted with funType notice, news, schoolService or event, an event's to
 * commentUpload.do; a comment answers another when its
 * commentType is 1; the main generation's, of saveNewsComments.do, are kept here too), which the
 * item's page lists under it; and a class's space, its head (name,
 * classmates, files, says) and its page. The Router asks it after LaterPages; it answers null for
 * any other path or request.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CampusDetails {

	private CampusDetails() {
	}

	/** The kinds of item the comments go with. */
	static final List<String> KINDS = Arrays.asList("notice", "news", "schoolService", "event");

	/** What these pages keep beside the server's state; made anew with each fresh state. */
	static final class Store {
		final StandInServer.State st;
		final List<StandInServer.Rec> comments = new ArrayList<>(); // oldest first

		Store(StandInServer.State st) {
			this.st = st;
		}
	}

	private static Store store;

	static Store store() {
		if (store == null || store.st != StandInServer.state) {
			store = new Store(StandInServer.state);
		}
		return store;
	}

	/** A page or an answer: its content type and body; or null when the request is none of these. */
	static String[] answer(String path, StandInServer.Req q) {
		switch (path) {
		case "/comment.do":
		case "/commentSubmit.do":
		case "/commentUpload.do":
			return KINDS.contains(q.get("funType")) ? LaterPages.json(comment(q)) : null;
		case "/group/classRoom.do": {
			String group = q.get("groupId");
			int says = 0;
			List<String> members = StandInServer.Api.groupMembers("class", group);
			for (StandInServer.Rec s : Talkings.store().says) {
				says += members.contains(s.s("USERID")) ? 1 : 0;
			}
			return LaterPages.json(StandInServer.ok(StandInServer.rec("class_name", StandInServer.nameOf("class", group),
					"class_photo", "", "classmate_num", String.valueOf(members.size()), "files_num",
					String.valueOf(files(group).size()), "dyni_num", String.valueOf(says))));
		}
		case "/classSpace.do": {
			String group = q.get("groupId");
			StringBuilder sb = new StringBuilder();
			for (String id : StandInServer.Api.groupMembers("class", group)) {
				sb.append("<li>").append(LaterPages.esc(name(StandInServer.Api.user(id)))).append("</li>");
			}
			for (StandInServer.Rec f : files(group)) {
				sb.append("<li><a href=\"/").append(f.s("path")).append("\">").append(LaterPages.esc(f.s("name")))
						.append("</a></li>");
			}
			return LaterPages.html(StandInServer.nameOf("class", group), sb.toString());
		}
		default:
			return null;
		}
	}

	/** Keeps a comment on an item, or tells why not. */
	static String comment(StandInServer.Req q) {
		StandInServer.Rec me = StandInServer.Api.user(q.get("userId"));
		boolean found = false;
		for (StandInServer.Rec n : StandInServer.state.notices) {
			found |= n.s("id").equals(q.get("noticeId"));
		}
		found |= StandInServer.Api.event(q.get("noticeId")) != null;
		if (me == null || !found) {
			return StandInServer.fail("1", "内容不存在");
		}
		String photo = StandInServer.Api.save(q, "commentFile");
		if (q.get("content").isEmpty() && photo.isEmpty()) {
			return StandInServer.fail("1", "评论内容不能为空");
		}
		String replyTo = "";
		if ("1".equals(q.get("commentType"))) {
			for (StandInServer.Rec c : store().comments) {
				replyTo = c.s("id").equals(q.get("commentId")) ? c.s("userId") : replyTo;
			}
		}
		StandInServer.Rec c = StandInServer.rec("id", store().st.id("cc"), "itemId", q.get("noticeId"), "funType",
				q.get("funType"), "userId", me.s("userId"), "content", q.get("content"), "photo", photo, "replyTo", replyTo,
				"crtime", StandInServer.now());
		store().comments.add(c);
		return StandInServer.ok(StandInServer.rec("commentId", c.s("id")));
	}

	/**
	 * The comments on the item, as its page lists them: writer (answering whom), text, picture, and
	 * a 回复 link whose script hands the app "kind^^^writer^^^writer's id^^^comment id".
	 */
	static String comments(String itemId) {
		StringBuilder sb = new StringBuilder();
		for (StandInServer.Rec c : store().comments) {
			if (!c.s("itemId").equals(itemId)) {
				continue;
			}
			sb.append("<li>").append(LaterPages.esc(name(StandInServer.Api.user(c.s("userId")))));
			if (!c.s("replyTo").isEmpty()) {
				sb.append(" 回复 ").append(LaterPages.esc(name(StandInServer.Api.user(c.s("replyTo")))));
			}
			sb.append("：").append(LaterPages.esc(c.s("content")));
			if (!c.s("photo").isEmpty()) {
				sb.append("<img src=\"/").append(c.s("photo")).append("\">");
			}
			sb.append(" <a href=\"javascript:PubInterfaceForJSAgent.excComment('")
					.append("news".equals(c.s("funType")) ? "new" : "event".equals(c.s("funType")) ? "activity" : c.s("funType"))
					.append("^^^")
					.append(LaterPages.esc(name(StandInServer.Api.user(c.s("userId"))))).append("^^^").append(c.s("userId"))
					.append("^^^").append(c.s("id")).append("')\">回复</a></li>");
		}
		return sb.length() == 0 ? "" : "<h4>评论</h4><ul>" + sb + "</ul>";
	}

	/** The kind of comment that goes with the notice of this id, by its type (UNEWS news, USERVER a service). */
	static String kind(String itemId) {
		String type = "";
		for (StandInServer.Rec n : StandInServer.state.notices) {
			type = n.s("id").equals(itemId) ? n.s("type") : type;
		}
		return "UNEWS".equals(type) ? "news" : "USERVER".equals(type) ? "schoolService" : "notice";
	}

	/** A comment as the main generation's comment list (ConmentActivity) reads one. */
	static StandInServer.Rec asNews(StandInServer.Rec c) {
		StandInServer.Rec u = StandInServer.Api.user(c.s("userId"));
		return StandInServer.rec("userId", c.s("userId"), "newsId", c.s("itemId"), "content", c.s("content"), "crtime",
				c.s("crtime"), "userName", name(u), "userPhoto", u == null ? "" : u.s("photo"));
	}

	static String name(StandInServer.Rec u) {
		return u == null ? "" : u.s("pickName").isEmpty() ? u.s("userName") : u.s("pickName");
	}

	static List<StandInServer.Rec> files(String group) {
		List<StandInServer.Rec> out = new ArrayList<>();
		for (StandInServer.Rec f : LaterPages.store().files) {
			if (f.s("groupId").equals(group)) {
				out.add(f);
			}
		}
		return out;
	}
}

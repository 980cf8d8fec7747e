/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's says
 * (同学说): the says users post, their comments, praises and who collected them, kept in memory,
 * and the lists, details and pages the app reads back from them. Api.answer asks it first; it
 * answers null for any other path. A say is answered in the names of the app's
 * BmsClassMatesDoc, with "praResult" (its first page of praises) and "comResult" (of comments).
 */
package server;

import server.StandInServer.Api;
import server.StandInServer.Rec;
import server.StandInServer.Req;
import server.StandInServer.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Talkings {

	/** The praises and comments of a say that its detail and the lists show; further ones come by page. */
	static final int PAGE = 30;

	private Talkings() {
	}

	/** What the says keep beside the server's state; made anew with each fresh state. */
	static final class Store {
		final State st;
		final List<Rec> says = new ArrayList<>(); // newest first
		final List<Rec> comments = new ArrayList<>(); // oldest first
		final Set<String> collected = new HashSet<>(); // "userId>sayId"
		final Map<String, Rec> pending = new HashMap<>(); // keyId -> a say whose voice or video is to come

		Store(State st) {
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

	static Rec say(String id) {
		for (Rec s : store().says) {
			if (s.s("SAYID").equals(id)) {
				return s;
			}
		}
		return null;
	}

	static String answer(String path, Req q, String me) {
		Store db = store();
		String sayId = q.get("sayId").isEmpty() ? q.get("serviceId") : q.get("sayId");
		switch (path) {
		case "/say/list.do": { // type 103: mine, 104: otherId's, 105: the ones I collected; newest first
			List<Rec> all = new ArrayList<>();
			for (Rec s : db.says) {
				boolean take = "103".equals(q.get("type")) ? s.s("USERID").equals(me)
						: "104".equals(q.get("type")) ? s.s("USERID").equals(q.get("otherId"))
								: db.collected.contains(me + ">" + s.s("SAYID"));
				if (take) {
					all.add(view(s, me));
				}
			}
			return StandInServer.ok(Api.page(all, q, 20));
		}
		case "/group/publish.do": { // a say of text (sayType 3) in its colour
			Rec s = StandInServer.rec("SAYID", db.st.id("sy"), "USERID", me, "SAYTYPE", q.get("sayType"), "CONTENT",
					q.get("content"), "COLOR", q.get("color"), "PHOTOPATH", "", "FILEPATH", "", "EVENTID", "0",
					"EXCOLUMN01", "0", "USESTATUS", "0", "CRTIME", StandInServer.now(), "CREDATE", StandInServer.now());
			db.says.add(0, s);
			return StandInServer.ok(StandInServer.rec("sayId", s.s("SAYID"), "localId", q.get("localId")));
		}
		case "/sayDetail.do": {
			Rec s = say(sayId);
			return s == null ? StandInServer.fail("1", "同学说不存在") : StandInServer.ok(view(s, me));
		}
		case "/praisePage.do": // page n: the praises after the first n + 1 pages
		case "/commentPage.do": {
			boolean praise = path.equals("/praisePage.do");
			List<Rec> all = praise ? praises(sayId) : comments(sayId);
			int from = Math.min(all.size(), (Api.parse(q.get("pageIndex"), 0) + 1) * PAGE);
			return StandInServer.ok(StandInServer.rec("version", String.valueOf(System.currentTimeMillis()),
					praise ? "praises" : "comments", all.subList(from, Math.min(all.size(), from + PAGE))));
		}
		case "/praise.do": { // status "0" praises the say, else takes my praise back
			Rec s = say(sayId);
			if (s == null) {
				return StandInServer.fail("1", "同学说不存在");
			}
			Map<String, String> pr = Api.praisesOf(sayId);
			if ("0".equals(q.get("status"))) {
				pr.put(me, StandInServer.now());
			} else {
				pr.remove(me);
			}
			return StandInServer.ok(StandInServer.rec("status", "0", "praiseId", sayId + ">" + me));
		}
		case "/comment.do": { // a comment on the say (parentId: the say, or the comment answered), text and/or a picture
			Rec s = say(q.get("feedId"));
			if (s == null) {
				return StandInServer.ok(StandInServer.rec("status", 1), "msg", "同学说不存在");
			}
			String photo = Api.save(q, "commentFile");
			Rec c = StandInServer.rec("COMMENTID", db.st.id("sc"), "SAYID", s.s("SAYID"), "USERID", me, "CONTENT",
					q.get("content"), "PARENTID", q.get("parentId"), "PHOTOPATH", photo, "ZOOMPATH", photo, "CRTIME",
					StandInServer.now());
			db.comments.add(c);
			Rec v = comment(c);
			return StandInServer.ok(StandInServer.rec("status", 0, "content", StandInServer.rec("commentId",
					v.s("COMMENTID"), "content", v.s("CONTENT"), "commentTime", v.s("CRTIME"), "parentId",
					v.s("PARENTID"), "photoPath", v.s("PHOTOPATH"), "userId", me, "pickName", v.s("PICKNAME"))));
		}
		case "/say/deleteComment.do": { // only the comment's writer takes it off
			boolean gone = db.comments.removeIf(c -> c.s("COMMENTID").equals(q.get("commentId"))
					&& c.s("USERID").equals(me));
			return StandInServer.ok(StandInServer.rec("status", gone ? "0" : "1"));
		}
		case "/say/delete.do": { // only the writer deletes a say; its comments, praises and collections go with it
			Rec s = say(sayId);
			boolean mine = s != null && s.s("USERID").equals(me);
			if (mine) {
				db.says.remove(s);
				db.comments.removeIf(c -> c.s("SAYID").equals(sayId));
				db.collected.removeIf(k -> k.endsWith(">" + sayId));
				db.st.praises.remove(sayId);
			}
			return StandInServer.ok(StandInServer.rec("deleteStatus", mine ? "1" : "0"));
		}
		case "/say/collect.do": // collects the say, or uncollects it when it is collected
		case "/say/deleteCollect.do":
		case "/say/collectStatus.do": {
			String key = me + ">" + sayId;
			if (say(sayId) == null) {
				return StandInServer.fail("1", "同学说不存在");
			}
			if (path.equals("/say/collect.do") && !db.collected.remove(key)) {
				db.collected.add(key);
			} else if (path.equals("/say/deleteCollect.do")) {
				db.collected.remove(key);
			}
			String now = db.collected.contains(key) ? "1" : "0";
			return StandInServer.ok(StandInServer.rec("status", "0", "collectionStatus", now), "status", "0",
					"collectionStatus", now);
		}
		case "/uploadPost.do": // a picture with its tag drawn in and a text (sayType 0)
		case "/publishImage.do": // a picture, its voice following under the same keyId (sayType 1)
		case "/photoUpload.do": { // a video's cover, the video following under the same keyId (sayType 2)
			Rec s = StandInServer.rec("SAYID", db.st.id("sy"), "USERID", me, "SAYTYPE", q.get("sayType"), "CONTENT",
					q.get("content"), "COLOR", q.get("color"), "PHOTOPATH", Api.save(q, "photo"), "FILEPATH", "",
					"EVENTID", "0", "EXCOLUMN01", "0", "USESTATUS", "0", "CRTIME", StandInServer.now(), "CREDATE",
					StandInServer.now());
			if ("1".equals(q.get("saveFlag"))) {
				db.says.add(0, s);
			} else {
				db.pending.put(q.get("keyId"), s);
			}
			return StandInServer.ok(StandInServer.rec("sayId", s.s("SAYID"), "localId", q.get("localId")));
		}
		case "/publishAudio.do": // the voice or the video of the picture kept under keyId: the say is posted
		case "/videoUpload.do": {
			Rec s = db.pending.remove(q.get("keyId"));
			if (s == null) {
				return StandInServer.fail("1", "no picture under this keyId");
			}
			s.put("FILEPATH", Api.save(q, "file"));
			s.put("FILETIMES", q.get("fileTimes"));
			db.says.add(0, s);
			return StandInServer.ok(StandInServer.rec("sayId", s.s("SAYID"), "localId", q.get("localId")));
		}
		default:
			return null;
		}
	}

	/** A say as me sees it. */
	static Rec view(Rec s, String me) {
		Rec u = Api.user(s.s("USERID"));
		List<Rec> pr = praises(s.s("SAYID"));
		List<Rec> cm = comments(s.s("SAYID"));
		Rec r = new Rec();
		r.putAll(s);
		r.putAll(StandInServer.rec("UID", s.s("SAYID"), "PICKNAME", u == null ? "" : u.s("pickName"), "USERPHOTO",
				u == null ? "" : u.s("photo"), "SEX", u == null ? "" : u.s("sex"), "DEPTNAME", u == null ? ""
						: StandInServer.nameOf("dept", u.s("departmentId")), "REALAUTH", "0", "INTERVAL", "刚刚",
				"ISPRAISE", Api.praisesOf(s.s("SAYID")).containsKey(me) ? "1" : "0", "ISCOLLECTION",
				store().collected.contains(me + ">" + s.s("SAYID")) ? "1" : "0", "PRACOUNT", String.valueOf(pr.size()),
				"COMCOUNT", String.valueOf(cm.size()), "praResult", StandInServer.rec("version", "0", "praise",
						pr.subList(0, Math.min(PAGE, pr.size()))), "comResult", StandInServer.rec("version", "0",
						"comment", cm.subList(0, Math.min(PAGE, cm.size())))));
		return r;
	}

	/** Who praised the say, the latest first. */
	static List<Rec> praises(String sayId) {
		List<Rec> out = new ArrayList<>();
		for (Map.Entry<String, String> e : Api.praisesOf(sayId).entrySet()) {
			Rec u = Api.user(e.getKey());
			out.add(0, StandInServer.rec("PRAISEID", sayId + ">" + e.getKey(), "SAYID", sayId, "USERID", e.getKey(),
					"PICKNAME", u == null ? "" : u.s("pickName"), "CREDATE", e.getValue()));
		}
		return out;
	}

	/** The say's comments, the latest first, each with the name of its writer and of the one it answers. */
	static List<Rec> comments(String sayId) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : store().comments) {
			if (c.s("SAYID").equals(sayId)) {
				out.add(0, comment(c));
			}
		}
		return out;
	}

	static Rec comment(Rec c) {
		Rec u = Api.user(c.s("USERID"));
		Rec r = new Rec();
		r.putAll(c);
		r.put("PICKNAME", u == null ? "" : u.s("pickName"));
		for (Rec p : store().comments) {
			if (p.s("COMMENTID").equals(c.s("PARENTID"))) {
				Rec pu = Api.user(p.s("USERID"));
				r.put("PARENTUERID", p.s("USERID"));
				r.put("PARENTNAME", pu == null ? "" : pu.s("pickName"));
			}
		}
		return r;
	}
}

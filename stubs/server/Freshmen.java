/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's freshmen's
 * check-in (迎新). A school enters the freshmen it expects (freshman(...)) and the step that staff
 * confirm (welcome(...): its modelId and the fields a search looks in); staff phones sync the
 * freshmen changed since the version they keep, and confirm a freshman's arrival, which the
 * server keeps with who confirmed it. The Router asks it after LaterClass; it answers null for
 * any other path.
 */
package server;

import java.util.ArrayList;
import java.util.List;

public final class Freshmen {

	private Freshmen() {
	}

	/** What the check-in keeps beside the server's state; made anew with each fresh state. */
	static final class Store {
		final StandInServer.State st;
		final List<StandInServer.Rec> freshmen = new ArrayList<>();
		final List<StandInServer.Rec> steps = new ArrayList<>();
		int version;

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

	/** The school's check-in step that staff confirm, and the fields its search looks in ("" for all). */
	public static void welcome(String schoolId, String modelId, String searchTag) {
		synchronized (StandInServer.state) {
			store().steps.add(StandInServer.rec("schoolId", schoolId, "modelId", modelId, "searchTag", searchTag));
		}
	}

	/** A freshman the school expects; returns the id. */
	public static String freshman(String schoolId, String realname, String letter, String idcard, String mobile,
			String serialNumber, String department, String specialty) {
		synchronized (StandInServer.state) {
			Store s = store();
			String id = StandInServer.state.id("fm");
			s.freshmen.add(StandInServer.rec("userid", id, "schoolId", schoolId, "realname", realname, "letter", letter,
					"idcard", idcard, "mobile", mobile, "excolumn01", serialNumber, "systemname", department, "speciname",
					specialty, "isreport", "0", "cruser", "", "v", ++s.version));
			return id;
		}
	}

	/** Who confirmed the freshman's arrival, "" while nobody did. */
	public static String confirmedBy(String id) {
		synchronized (StandInServer.state) {
			for (StandInServer.Rec f : store().freshmen) {
				if (f.s("userid").equals(id)) {
					return f.s("cruser");
				}
			}
			return "";
		}
	}

	static String[] answer(String path, StandInServer.Req q) {
		Store s = store();
		switch (path) {
		case "/welcome/syncUsers.do": {
			StandInServer.Rec me = StandInServer.Api.user(q.get("userId"));
			if (me == null) {
				return LaterPages.json(StandInServer.fail("1010", "用户不存在"));
			}
			int since = StandInServer.Api.parse(q.get("version"), 0);
			List<Object> users = new ArrayList<>();
			for (StandInServer.Rec f : s.freshmen) {
				if (f.s("schoolId").equals(me.s("schoolId")) && ((Integer) f.get("v")) > since) {
					StandInServer.Rec u = new StandInServer.Rec();
					u.putAll(f);
					u.remove("v");
					u.remove("schoolId");
					users.add(u);
				}
			}
			StandInServer.Rec step = StandInServer.rec("modelId", "", "searchTag", "");
			for (StandInServer.Rec st : s.steps) {
				if (st.s("schoolId").equals(me.s("schoolId"))) {
					step = st;
				}
			}
			return LaterPages.json(StandInServer.ok(StandInServer.rec("version", String.valueOf(s.version), "modelId",
					step.s("modelId"), "searchTag", step.s("searchTag"), "users", users)));
		}
		case "/welcome/report.do": {
			StandInServer.Rec me = StandInServer.Api.user(q.get("cruser"));
			List<StandInServer.Rec> found = new ArrayList<>();
			for (String id : q.get("userIds").split(",")) {
				for (StandInServer.Rec f : s.freshmen) {
					if (f.s("userid").equals(id) && me != null && f.s("schoolId").equals(me.s("schoolId"))) {
						found.add(f);
					}
				}
			}
			if (found.isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", "未找到该新生"));
			}
			for (StandInServer.Rec f : found) {
				if ("1".equals(f.s("isreport"))) {
					return LaterPages.json(StandInServer.fail("1", "已经确认报到过喽"));
				}
			}
			for (StandInServer.Rec f : found) {
				f.put("isreport", "1");
				f.put("cruser", me.s("userId"));
				f.put("v", ++s.version);
			}
			return LaterPages.json(StandInServer.ok(null, "desc", "确认报到成功"));
		}
		default:
			return null;
		}
	}
}

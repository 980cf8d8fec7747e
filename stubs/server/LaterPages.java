/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's campus web
 * pages (notices, news, the service hall, cloud media, card and score, games, class files, the
 * timetable, a department of the home's menu), each built from what the server keeps: the items a
 * school published (StandInServer.publish, by type), the notices a teacher sent to chosen users
 * (kept as items of type "sent" under each recipient's id), the files uploaded to a class and the
 * school directory; and the notice
 * composer's requests (send, the recipients sent to before, the search for contacts). The Router asks it first;
 * it answers null for any other path.
 */
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class LaterPages {

	private LaterPages() {
	}

	/** What these pages keep beside the server's state; made anew with each fresh state. */
	static final class Store {
		final StandInServer.State st;
		final List<StandInServer.Rec> files = new ArrayList<>(); // files uploaded to a class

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

	/** A page: its content type and body; or null when the path is none of these. */
	static String[] answer(String path, StandInServer.Req q) {
		String asker = q.get("userId").isEmpty() ? q.get("uId") : q.get("userId"); // uidaaaa: the main timetable's
		StandInServer.Rec me = StandInServer.Api.user(asker.isEmpty() ? q.get("uidaaaa") : asker);
		String school = me == null ? "" : me.s("schoolId");
		switch (path) {
		case "/schoolNotice.do":
			return html("校园通知", items(school, "news", "/appmsg/Notice_loadWAP.do?id=%s&noticeId=%s")
					+ items(me == null ? "" : me.s("userId"), "sent", "/appmsg/Notice_loadWAP.do?id=%s&noticeId=%s"));
		case "/notice/send.do": {
			List<String> to = new ArrayList<>();
			for (String id : q.get("accepter").split(",")) {
				if (StandInServer.Api.user(id) != null) {
					to.add(id);
				}
			}
			if (me == null || to.isEmpty()) {
				return json(StandInServer.fail("1", "收件人不能为空"));
			}
			String id = StandInServer.state.id("nt");
			for (String user : to) { // the notice is in each recipient's notices, under the school's name for me
				StandInServer.state.notices.add(StandInServer.rec("id", id, "type", "sent", "schoolId", user, "from",
						me.s("userId"), "title", q.get("Title"), "content", q.get("noticeContent"), "noticeType",
						q.get("noticeType"), "isReply", q.get("IsReply"), "crtime", StandInServer.now()));
			}
			return json(StandInServer.ok(StandInServer.rec("noticeId", id)));
		}
		case "/notice/historyContacts.do": {
			List<Object> rows = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (StandInServer.Rec n : StandInServer.state.notices) {
				StandInServer.Rec u = StandInServer.Api.user(n.s("schoolId"));
				if ("sent".equals(n.s("type")) && me != null && n.s("from").equals(me.s("userId")) && u != null
						&& !seen.contains(u.s("userId"))) {
					seen.add(u.s("userId"));
					rows.add(contact(u));
				}
			}
			return json(StandInServer.ok(rows));
		}
		case "/notice/searchContacts.do": {
			List<Object> rows = new ArrayList<>();
			for (StandInServer.Rec u : StandInServer.state.users.values()) {
				if (u.s("schoolId").equals(school) && u != me && u.s("pickName").contains(q.get("search"))) {
					rows.add(contact(u));
				}
			}
			return json(StandInServer.ok(rows));
		}
		case "/news.do":
			return html("校园看点", items(school, "UNEWS", "/appmsg/News_getNews.do?id=%s&newsId=%s"));
		case "/unservice_index.do":
			return html("校园服务", items(school, "USERVER", "/appmsg/Notice_loadWAP.do?id=%s&serverId=%s"));
		case "/light.do":
			return html("光明云媒", items(school, "LIGHT", "/appmsg/Notice_loadWAP.do?id=%s&lightId=%s"));
		case "/game.do":
			return html("游戏", items(school, "GAME", "/appmsg/Notice_loadWAP.do?id=%s&gameId=%s"));
		case "/score_index.do":
			return html("校园一卡通", items(school, "SCORE", null));
		case "/mobileIndexCourse.do": // the week asked for, else the current one
			return html("第" + (q.get("weekCount").isEmpty() ? currentWeek(Calendar.getInstance()) : q.get("weekCount"))
					+ "周", items(school, "COURSE", "/appmsg/Notice_loadWAP.do?id=%s&courseId=%s"));
		case "/filesList.do": {
			StringBuilder sb = new StringBuilder();
			for (StandInServer.Rec f : store().files) {
				if (f.s("groupId").equals(q.get("groupId"))) {
					sb.append("<li><a href=\"/").append(f.s("path")).append("\">").append(esc(f.s("name"))).append("</a></li>");
				}
			}
			return html("文件", sb.toString());
		}
		case "/uploadFile.do": {
			String saved = StandInServer.Api.save(q, "file");
			if (saved.isEmpty()) {
				return json(StandInServer.fail("1", "没有文件"));
			}
			store().files.add(StandInServer.rec("groupId", q.get("groupId"), "userId", q.get("userId"), "name",
					q.fileNames.get("file"), "path", saved));
			return json(StandInServer.ok(StandInServer.rec("url", saved)));
		}
		case "/department.do": { // a department of the home's sliding menu: its majors, each with its classes
			StringBuilder sb = new StringBuilder();
			for (String[] m : StandInServer.rows("major", q.get("departId"))) {
				sb.append("<li>").append(esc(m[3]));
				for (String[] c : StandInServer.rows("class", m[1])) {
					sb.append(" · ").append(esc(c[3] + "(" + c[4] + ")"));
				}
				sb.append("</li>");
			}
			return html(StandInServer.nameOf("dept", q.get("departId")), sb.toString());
		}
		case "/course/currentWeek.do":
			return json(StandInServer.ok(String.valueOf(currentWeek(Calendar.getInstance()))));
		default:
			return null;
		}
	}

	/**
	 * The week of the term that the day falls in (1 in its first week): terms start on the
	 * first Monday from 1 September and from 20 February.
	 */
	static int currentWeek(Calendar day) {
		Calendar start = (Calendar) day.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		int month = day.get(Calendar.MONTH);
		int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
		if (month > Calendar.AUGUST) {
			start.set(Calendar.MONTH, Calendar.SEPTEMBER);
			start.set(Calendar.DAY_OF_MONTH, 1);
		} else if (month > Calendar.FEBRUARY || month == Calendar.FEBRUARY && dayOfMonth >= 20) {
			start.set(Calendar.MONTH, Calendar.FEBRUARY);
			start.set(Calendar.DAY_OF_MONTH, 20);
		} else {
			start.add(Calendar.YEAR, -1);
			start.set(Calendar.MONTH, Calendar.SEPTEMBER);
			start.set(Calendar.DAY_OF_MONTH, 1);
		}
		while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			start.add(Calendar.DAY_OF_MONTH, 1);
		}
		long days = (day.getTimeInMillis() - start.getTimeInMillis()) / (24L * 3600 * 1000);
		return days < 0 ? 1 : (int) (days / 7) + 1;
	}

	/** A user as a notice's recipient. */
	static StandInServer.Rec contact(StandInServer.Rec u) {
		return StandInServer.rec("userId", u.s("userId"), "userName", u.s("pickName"), "type", "");
	}

	/** The school's published items of the type, newest first, each a link when link is given. */
	static String items(String school, String type, String link) {
		StringBuilder sb = new StringBuilder();
		List<StandInServer.Rec> all = StandInServer.state.notices;
		for (int i = all.size() - 1; i >= 0; i--) {
			StandInServer.Rec n = all.get(i);
			if (!n.s("schoolId").equals(school) || !n.s("type").equals(type)) {
				continue;
			}
			String text = esc(n.s("title")) + "</a> <span>" + esc(n.s("content")) + "</span>";
			sb.append("<li>");
			if (link != null) {
				sb.append("<a href=\"").append(String.format(link, n.s("id"), n.s("id")))
						// a sent notice tells whether its recipients are asked to reply
						.append(n.containsKey("isReply") ? "&isNeedReply=" + n.s("isReply") : "").append("\">").append(text);
			} else {
				sb.append("<a>").append(text);
			}
			sb.append("</li>");
		}
		return sb.toString();
	}

	static String[] html(String title, String list) {
		return new String[] { "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3><ul>" + list + "</ul></body></html>" };
	}

	static String[] json(String body) {
		return new String[] { "application/json; charset=UTF-8", body };
	}

	static String esc(String s) {
		return StandInServer.Notices.esc(s == null ? "" : s);
	}
}

/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's class
 * sign-in. A school's timetable gives today's courses (course(...), as a school would enter
 * them); the teacher starts a course's sign-in where the teacher is, and students within
 * RANGE metres of that spot sign in; the teacher sees who did and who did not, and may sign a
 * student in. The Router asks it after LaterPages; it answers null for any other path.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LaterClass {

	/** How near the teacher's spot a student must be to sign in, in metres. */
	static final double RANGE = 200;

	private LaterClass() {
	}

	/** What the sign-in keeps beside the server's state; made anew with each fresh state. */
	static final class Store {
		final StandInServer.State st;
		final List<StandInServer.Rec> courses = new ArrayList<>();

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

	/** A course of today at the school, taught by the teacher (a user id) at the place; returns its id. */
	public static String course(String schoolId, String name, String teacherId, String address, String time) {
		synchronized (StandInServer.state) {
			String id = StandInServer.state.id("course");
			StandInServer.Rec c = StandInServer.rec("courseId", id, "schoolId", schoolId, "courseName", name, "teacherId",
					teacherId, "address", address, "day", time);
			c.put("signed", new LinkedHashSet<String>());
			c.put("left", new LinkedHashSet<String>()); // who signed out
			store().courses.add(c);
			return id;
		}
	}

	@SuppressWarnings("unchecked")
	static String[] answer(String path, StandInServer.Req q) {
		StandInServer.Rec me = StandInServer.Api.user(q.get("userId"));
		StandInServer.Rec course = null;
		for (StandInServer.Rec c : store().courses) {
			if (c.s("courseId").equals(q.get("courseId"))) {
				course = c;
			}
		}
		switch (path) {
		case "/courseList.do": {
			List<Object> rows = new ArrayList<>();
			for (StandInServer.Rec c : mine(me)) {
				StandInServer.Rec teacher = StandInServer.Api.user(c.s("teacherId"));
				rows.add(StandInServer.rec("courseId", c.s("courseId"), "courseName", c.s("courseName"), "teacherName",
						name(teacher), "address", c.s("address"), "day", c.s("day"), "week", "", "weekday", "",
						"signState", state(c, me), "signed", signed(c).contains(me.s("userId")) ? "1" : "0"));
			}
			return LaterPages.json(StandInServer.ok(StandInServer.rec("sessionId", StandInServer.state.id("session"),
					"courses", rows)));
		}
		case "/startSign.do":
			if (course == null || me == null || !course.s("teacherId").equals(me.s("userId"))) {
				return LaterPages.json(StandInServer.fail("1", "只有任课老师可以启动签到"));
			}
			course.put("latitude", q.get("latitude"));
			course.put("longitude", q.get("longitude"));
			return LaterPages.json(StandInServer.ok(null, "desc", "启动签到成功"));
		case "/signIn.do": {
			if (course == null || me == null) {
				return LaterPages.json(StandInServer.fail("1", "课程不存在"));
			}
			if (!"2".equals(q.get("source"))) { // a student where the student is; "2": the teacher signs the student in
				if (course.s("latitude").isEmpty()) {
					return LaterPages.json(StandInServer.fail("1", "老师还没有启动签到"));
				}
				if (metres(course, q) > RANGE) {
					return LaterPages.json(StandInServer.fail("1003", "不在签到范围内"));
				}
			}
			signed(course).add(me.s("userId"));
			return LaterPages.json(StandInServer.ok(null, "desc", "签到成功"));
		}
		case "/signOut.do":
			if (course == null || me == null || !signed(course).contains(me.s("userId"))) {
				return LaterPages.json(StandInServer.fail("1", "还没有签到"));
			}
			((Set<String>) course.get("left")).add(me.s("userId"));
			return LaterPages.json(StandInServer.ok(null, "desc", "签退成功"));
		case "/signUsers.do": {
			if (course == null) {
				return LaterPages.json(StandInServer.fail("1", "课程不存在"));
			}
			boolean wantSigned = "1".equals(q.get("type"));
			List<Object> rows = new ArrayList<>();
			for (StandInServer.Rec u : StandInServer.state.users.values()) {
				if (u.s("schoolId").equals(course.s("schoolId")) && !u.s("userId").equals(course.s("teacherId"))
						&& signed(course).contains(u.s("userId")) == wantSigned) {
					rows.add(StandInServer.rec("userId", u.s("userId"), "userName", name(u), "userPhoto", u.s("photo")));
				}
			}
			int from = Math.min(rows.size(), q.get("indexOn").isEmpty() ? 0 : Integer.parseInt(q.get("indexOn")));
			return LaterPages.json(StandInServer.ok(StandInServer.rec("total", String.valueOf(rows.size()), "users",
					new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 20))))));
		}
		case "/signin_index.do": { // the class attendance page: my courses of today and how they stand
			StringBuilder sb = new StringBuilder();
			for (StandInServer.Rec c : mine(me)) {
				sb.append("<li>").append(LaterPages.esc(c.s("courseName") + " " + c.s("day") + " " + c.s("address")))
						.append(" 已签到 ").append(signed(c).size()).append("人</li>");
			}
			return LaterPages.html("上课签到", sb.toString());
		}
		default:
			return null;
		}
	}

	/** Today's courses of the user: those the user teaches, and those of the user's school. */
	static List<StandInServer.Rec> mine(StandInServer.Rec me) {
		List<StandInServer.Rec> out = new ArrayList<>();
		for (StandInServer.Rec c : store().courses) {
			if (me != null && c.s("schoolId").equals(me.s("schoolId")) || me != null && c.s("teacherId").equals(me.s("userId"))) {
				out.add(c);
			}
		}
		return out;
	}

	/**
	 * The user's state of the course, as the app's list reads it: the teacher's "5" (may start)
	 * or "3" (started); a student's "0" (not started), "4" (started, not signed in) or "3" (signed in); "1" once signed out.
	 */
	static String state(StandInServer.Rec c, StandInServer.Rec me) {
		boolean started = !c.s("latitude").isEmpty();
		if (c.s("teacherId").equals(me.s("userId"))) {
			return started ? "3" : "5";
		}
		if (((Set<?>) c.get("left")).contains(me.s("userId"))) {
			return "1";
		}
		return signed(c).contains(me.s("userId")) ? "3" : started ? "4" : "0";
	}

	@SuppressWarnings("unchecked")
	static Set<String> signed(StandInServer.Rec c) {
		return (Set<String>) c.get("signed");
	}

	static String name(StandInServer.Rec u) {
		return u == null ? "" : u.s("pickName").isEmpty() ? u.s("userName") : u.s("pickName");
	}

	/** The distance of the request's spot from where the teacher started the sign-in. */
	static double metres(StandInServer.Rec c, StandInServer.Req q) {
		return metres(c.s("latitude"), c.s("longitude"), q.get("latitude"), q.get("longitude"));
	}

	/** The distance between two spots (latitude and longitude in degrees, as text), in metres. */
	static double metres(String latitude1, String longitude1, String latitude2, String longitude2) {
		double lat1 = Math.toRadians(Double.parseDouble(latitude1));
		double lat2 = Math.toRadians(Double.parseDouble(latitude2));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(longitude2) - Double.parseDouble(longitude1));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's people. Who
 * likes whom (kept in memory), following, another user's page as I see him, the members of a class
 * or group, a search of my schoolmates by name or phone, and the users who praised a feed. Api.answer
 * asks it first; it answers null for any other path. A person is answered as the app's LikeUser
 * names him: userId, userName, userPhoto.
 */
package server;

import server.StandInServer.Api;
import server.StandInServer.Rec;
import server.StandInServer.Req;
import server.StandInServer.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class People {

	private People() {
	}

	/** Who likes whom, beside the server's state; made anew with each fresh state. */
	static final class Store {
		final State st;
		final Map<String, Set<String>> likers = new LinkedHashMap<>(); // target -> who like him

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

	static Set<String> likersOf(String target) {
		return store().likers.computeIfAbsent(target, k -> new LinkedHashSet<>());
	}

	static Rec person(String id) {
		Rec u = Api.user(id);
		String name = u == null ? "" : u.s("pickName").isEmpty() ? u.s("userName") : u.s("pickName");
		return StandInServer.rec("userId", id, "userName", name, "userPhoto",
				u == null ? "" : u.s("photo"));
	}

	static String people(Iterable<String> ids, Req q) {
		List<Rec> all = new ArrayList<>();
		for (String id : ids) {
			all.add(person(id));
		}
		return Api.list(all, Api.page(all, q, 10), q, 10);
	}

	static String answer(String path, Req q, String me) {
		Store db = store();
		String target = q.get("targetId").isEmpty() ? q.get("TargetId") : q.get("targetId");
		switch (path) {
		case "/user/likeUsers.do": // who like the target (or me)
		case "/user/likeMe.do":
			return people(likersOf(target.isEmpty() ? me : target), q);
		case "/user/myLikes.do": { // whom the target (or I) likes
			String who = target.isEmpty() ? me : target;
			List<String> ids = new ArrayList<>();
			for (Map.Entry<String, Set<String>> e : db.likers.entrySet()) {
				if (e.getValue().contains(who)) {
					ids.add(e.getKey());
				}
			}
			return people(ids, q);
		}
		case "/user/like.do": { // likes the target, or takes the like back when I like him
			Set<String> likers = likersOf(target);
			if (!likers.remove(me)) {
				likers.add(me);
			}
			return StandInServer.ok(StandInServer.rec("isLike", likers.contains(me) ? "1" : "0", "likeNum",
					String.valueOf(likers.size())));
		}
		case "/user/follow.do": // type 1 follows followUserId, 0 stops following him
			if ("1".equals(q.get("type"))) {
				db.st.follows.add(me + ">" + q.get("followUserId"));
			} else {
				db.st.follows.remove(me + ">" + q.get("followUserId"));
			}
			return StandInServer.ok(StandInServer.rec("relation", relation(me, q.get("followUserId"))));
		case "/user/otherDetail.do": { // the target as I see him
			Rec u = Api.user(target);
			if (u == null) {
				return StandInServer.fail("1010", "用户不存在");
			}
			Rec r = person(target);
			r.putAll(StandInServer.rec("sex", u.s("sex"), "isLike", likersOf(target).contains(me) ? "1" : "0",
					"likeNum", String.valueOf(likersOf(target).size()), "relation", relation(me, target)));
			return StandInServer.ok(r);
		}
		case "/group/members.do": { // a later group's members, else the class's
			List<String> ids = new ArrayList<>();
			for (Rec g : db.st.groups) {
				if (g.s("CIRCLEID").equals(q.get("groupId"))) {
					for (Object id : (List<?>) g.get("members")) {
						ids.add(String.valueOf(id));
					}
				}
			}
			if (ids.isEmpty()) {
				for (Rec u : db.st.users.values()) {
					if (!q.get("groupId").isEmpty() && u.s("classId").equals(q.get("groupId"))) {
						ids.add(u.s("userId"));
					}
				}
			}
			return people(ids, q);
		}
		case "/user/searchClassmates.do": { // my schoolmates whose name or phone holds the key
			Rec mine = Api.user(me);
			List<String> ids = new ArrayList<>();
			for (Rec u : db.st.users.values()) {
				if (!u.s("userId").equals(me) && mine != null && u.s("schoolId").equals(mine.s("schoolId"))
						&& (u.s("pickName").contains(q.get("key")) || u.s("mobile").contains(q.get("key")))) {
					ids.add(u.s("userId"));
				}
			}
			return people(ids, q);
		}
		case "/feed/praises.do": // who praised the feed
			return people(Api.praisesOf(q.get("feedId")).keySet(), q);
		default:
			return null;
		}
	}

	/** "0" none, "1" I follow him, "2" each other, "10" he follows me. */
	static String relation(String me, String other) {
		boolean mine = Api.following(me, other), his = Api.following(other, me);
		return mine && his ? "2" : mine ? "1" : his ? "10" : "0";
	}
}

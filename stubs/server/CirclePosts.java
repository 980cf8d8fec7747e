/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's circle
 * posts as their page reads them (a post with its pictures, praise, comments and replies), and
 * what is done there: comments and replies (with a picture), praising a post or a comment,
 * topping a post, deleting it, the replies of a comment page by page. The posts are those kept
 * under each circle (StandInServer.Circles); StandInServer.Circles asks it first and it answers
 * null for any other path.
 */
package server;

import server.StandInServer.Rec;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;

final class CirclePosts {

	private CirclePosts() {
	}

	/** The circle whose posts hold the post, and the post: [circle, post], or null. */
	static Rec[] find(String postId) {
		for (Rec g : StandInServer.state.groups) {
			for (Rec post : StandInServer.Circles.posts(g)) {
				if (post.s("POSTID").equals(postId)) {
					return new Rec[] { g, post };
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Rec> recs(Rec r, String key) {
		Object v = r.get(key);
		if (!(v instanceof List)) {
			v = new ArrayList<Rec>();
			r.put(key, v);
		}
		return (List<Rec>) v;
	}

	/** A picture's width and height as the file gives them ("0" when it is not one). */
	static String[] size(String path) {
		try {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
					StandInServer.state.files.get("/" + path)));
			return new String[] { String.valueOf(image.getWidth()), String.valueOf(image.getHeight()) };
		} catch (Exception e) {
			return new String[] { "0", "0" };
		}
	}

	static List<Rec> repliesOf(Rec post, String parentId) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : recs(post, "commentRecs")) {
			if (c.s("PARENTID").equals(parentId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** A comment or reply seen by me, with its praise and reply counts. */
	static Rec comment(Rec g, Rec post, Rec c, String me, int total) {
		Rec u = StandInServer.Api.user(c.s("USERID"));
		String[] wh = c.s("ORIPIC").isEmpty() ? new String[] { "", "" } : size(c.s("ORIPIC"));
		return StandInServer.rec("COMMENTID", c.s("COMMENTID"), "PARENTID", c.s("PARENTID"), "SERVICEID",
				post.s("POSTID"), "CONTENT", c.s("CONTENT"), "USERID", c.s("USERID"), "PICKNAME",
				u == null ? "" : u.s("pickName"), "USERPHOTO", u == null ? "" : u.s("photo"), "SEX",
				u == null ? "" : u.s("sex"), "ROLETYPE", StandInServer.Circles.role(g, c.s("USERID")), "ORIPIC",
				c.s("ORIPIC"), "ORIWIDTH", wh[0], "ORIHEIGHT", wh[1], "CRTIME", c.s("CRTIME"), "INTERVAL", c.s("CRTIME"),
				"PRANUM", String.valueOf(StandInServer.Circles.list(c, "praisers").size()), "ISPRAISE",
				StandInServer.Circles.list(c, "praisers").contains(me) ? "1" : "0", "COMNUM",
				String.valueOf(repliesOf(post, c.s("COMMENTID")).size()), "TOTALNUM", String.valueOf(total));
	}

	/** The post seen by me: deleted ones as USESTATUS "1", topped ones as POSTTYPE "0". */
	static Rec post(Rec g, Rec post, String me) {
		Rec r = new Rec();
		r.putAll(post);
		r.remove("commentRecs");
		r.remove("praisers");
		r.put("ROLETYPE", StandInServer.Circles.role(g, me));
		r.put("CREATORROLETYPE", StandInServer.Circles.role(g, post.s("USERID")));
		r.put("PRANUM", String.valueOf(StandInServer.Circles.list(post, "praisers").size()));
		r.put("ISPRAISE", StandInServer.Circles.list(post, "praisers").contains(me) ? "1" : "0");
		r.put("COMNUM", String.valueOf(repliesOf(post, post.s("POSTID")).size()));
		r.put("POSTTYPE", post.s("POSTTYPE").isEmpty() ? "1" : post.s("POSTTYPE"));
		r.put("USESTATUS", post.s("gone").isEmpty() ? "0" : "1");
		r.put("INTERVAL", post.s("CRTIME"));
		return r;
	}

	static String answer(String path, Req q, String me) {
		String postId = q.get("postId").isEmpty() ? q.get("serviceId") : q.get("postId");
		Rec[] found = find(postId);
		switch (path) {
		case "/circle/postDetail.do":
		case "/submitComment.do":
		case "/praisePost.do":
		case "/praiseComment.do":
		case "/topPost.do":
		case "/cancelTop.do":
		case "/deletePost.do":
		case "/secondComment.do":
			if (found == null) {
				return StandInServer.fail("1", "没有这个帖子");
			}
			break;
		default:
			return null;
		}
		Rec g = found[0];
		Rec post = found[1];
		String role = StandInServer.Circles.role(g, me);
		boolean member = "126".contains(role);
		switch (path) {
		case "/circle/postDetail.do": { // the post and its comments from the cursor on, 30 a page
			List<Rec> images = new ArrayList<>();
			for (String file : post.s("EXCOLUMN01").split(",")) {
				if (!file.isEmpty()) {
					String[] wh = size(file);
					images.add(StandInServer.rec("UID", file, "THEID", g.s("CIRCLEID"), "ORIPIC", file, "ORIWIDTH", wh[0],
							"ORIHEIGHT", wh[1]));
				}
			}
			List<Rec> members = new ArrayList<>();
			for (String id : StandInServer.Circles.list(post, "praisers")) {
				Rec u = StandInServer.Api.user(id);
				members.add(StandInServer.rec("USERID", id, "PICKNAME", u == null ? "" : u.s("pickName")));
			}
			int from = StandInServer.Circles.num(q.get("cursor"));
			List<Rec> comments = new ArrayList<>();
			Rec replies = new Rec();
			for (Rec c : StandInServer.Circles.page(repliesOf(post, postId), from, 30)) {
				comments.add(comment(g, post, c, me, 0));
				List<Rec> first = new ArrayList<>();
				for (Rec reply : StandInServer.Circles.page(repliesOf(post, c.s("COMMENTID")), 0, 2)) {
					first.add(comment(g, post, reply, me, 0));
				}
				replies.put(c.s("COMMENTID"), first);
			}
			return StandInServer.ok(StandInServer.rec("post", post(g, post, me), "images", images, "files",
					new ArrayList<>(), "members", members, "comments", comments, "replies", replies, "cursor",
					String.valueOf(from + comments.size()), "version", "1"));
		}
		case "/submitComment.do": { // a comment on the post (parentId the post) or a reply to a comment
			if (!member) {
				return StandInServer.fail("1", "请先加入群组");
			}
			if (q.get("content").isEmpty() && !q.files.containsKey("file")) {
				return StandInServer.fail("1", "评论不能为空");
			}
			recs(post, "commentRecs").add(StandInServer.rec("COMMENTID", StandInServer.state.id("cc"), "PARENTID",
					q.get("parentId"), "CONTENT", q.get("content"), "USERID", me, "ORIPIC", StandInServer.Api.save(q, "file"),
					"CRTIME", StandInServer.now()));
			return StandInServer.json(StandInServer.rec("code", "0", "desc", "评论成功", "result", new Rec()));
		}
		case "/praisePost.do":
		case "/praiseComment.do": { // praType 1 praises, 0 takes the praise back
			Rec target = post;
			if (path.equals("/praiseComment.do")) {
				target = null;
				for (Rec c : recs(post, "commentRecs")) {
					if (c.s("COMMENTID").equals(q.get("commentId"))) {
						target = c;
					}
				}
				if (target == null) {
					return StandInServer.fail("1", "没有这条评论");
				}
			}
			if (!member) {
				return StandInServer.fail("1", "请先加入群组");
			}
			List<String> praisers = StandInServer.Circles.list(target, "praisers");
			praisers.remove(me);
			if ("1".equals(q.get("praType"))) {
				praisers.add(me);
			}
			return StandInServer.json(StandInServer.rec("code", "0", "desc", "1".equals(q.get("praType")) ? "点赞成功"
					: "赞已取消", "result", new Rec()));
		}
		case "/topPost.do": // a manager tops the post; the ones in unTopIds are topped no more
		case "/cancelTop.do":
			if (!"12".contains(role)) {
				return StandInServer.fail("1", "只有管理员可以置顶");
			}
			for (String id : q.get("unTopIds").split(",")) {
				Rec[] other = id.isEmpty() ? null : find(id);
				if (other != null) {
					other[1].put("POSTTYPE", "1");
				}
			}
			post.put("POSTTYPE", path.equals("/topPost.do") ? "0" : "1");
			return StandInServer.json(StandInServer.rec("code", "0", "desc", path.equals("/topPost.do") ? "帖子置顶成功"
					: "取置顶成功", "result", new Rec()));
		case "/deletePost.do": // its writer or a manager deletes it
			if (!post.s("USERID").equals(me) && !"12".contains(role)) {
				return StandInServer.fail("1", "无权删除");
			}
			post.put("gone", "1");
			return StandInServer.json(StandInServer.rec("code", "0", "desc", "删除成功", "result", new Rec()));
		default: { // "/secondComment.do": the replies to a comment, 10 a page
			List<Rec> all = repliesOf(post, q.get("commentId"));
			List<Rec> out = new ArrayList<>();
			for (Rec reply : StandInServer.Circles.page(all, StandInServer.Circles.num(q.get("pageIndex")) * 10, 10)) {
				out.add(comment(g, post, reply, me, all.size()));
			}
			return StandInServer.ok(out);
		}
		}
	}
}

/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's freshmen's
 * check-in (迎新). A school enters the freshmen it expects (freshman(...)) and the step that staff
 * confirm (welcome(...): its modelId and the fields a search looks in); staff phones sync the
 * freshmen changed since the version they keep, and confirm a freshman's arrival, which the
 * server keeps with who confirmed it. The freshman's portal shows a logged-in freshman (found by
 * school and mobile) his data and the school's fees (fee(...)), each with its order and the pay
 * call the page makes (signed as the app's pay check wants); a fee's result page shows what the
 * server keeps of its order. Nothing here takes a payment: every order stays unpaid. The Router
 * asks it after LaterClass; it answers null for any other path.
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
		final List<StandInServer.Rec> fees = new ArrayList<>();
		final List<StandInServer.Rec> orders = new ArrayList<>();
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

	/** Whether the school checks its freshmen in (it has a step that staff confirm by scanning their codes). */
	static boolean welcomes(String schoolId) {
		for (StandInServer.Rec step : store().steps) {
			if (step.s("schoolId").equals(schoolId)) {
				return true;
			}
		}
		return false;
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

	/** A fee the school's freshmen pay (the amount as text, e.g. "5000.00"). */
	public static void fee(String schoolId, String name, String amount) {
		synchronized (StandInServer.state) {
			store().fees.add(StandInServer.rec("schoolId", schoolId, "name", name, "amount", amount));
		}
	}

	/** The salt the server shares with the app's check of a pay call (PubInterfaceForJSAgent.payMethod). */
	static final String SIGN_SALT = "{SIGN_SALT_PLACEHOLDER}";

	/** The freshman of the logged-in user: same school, same mobile; or null. */
	static StandInServer.Rec freshmanOf(String userId) {
		StandInServer.Rec me = StandInServer.Api.user(userId);
		for (StandInServer.Rec f : store().freshmen) {
			if (me != null && f.s("schoolId").equals(me.s("schoolId")) && f.s("mobile").equals(me.s("mobile"))) {
				return f;
			}
		}
		return null;
	}

	/** The freshman's order of the fee, made when first asked for. */
	static StandInServer.Rec order(StandInServer.Rec freshman, StandInServer.Rec fee) {
		for (StandInServer.Rec o : store().orders) {
			if (o.get("freshman") == freshman && o.get("fee") == fee) {
				return o;
			}
		}
		StandInServer.Rec o = StandInServer.rec("orderId", StandInServer.state.id("od"), "paid", "0");
		o.put("freshman", freshman);
		o.put("fee", fee);
		store().orders.add(o);
		return o;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fee's line: its name, amount and whether its order is paid. */
	static String feeLine(StandInServer.Rec o) {
		StandInServer.Rec fee = (StandInServer.Rec) o.get("fee");
		return LaterPages.esc(fee.s("name")) + " " + LaterPages.esc(fee.s("amount")) + "元 "
				+ ("1".equals(o.s("paid")) ? "已缴费" : "未缴费");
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
		case "/welcomeList.do": {
			StandInServer.Rec f = freshmanOf(q.get("userId"));
			if (f == null) {
				return LaterPages.html("欢迎新生", "<li>没有你的新生信息</li>");
			}
			StringBuilder sb = new StringBuilder();
			if (!f.s("photo").isEmpty()) {
				sb.append("<li><img src=\"/").append(f.s("photo")).append("\"></li>");
			}
			sb.append("<li>").append(LaterPages.esc(f.s("realname"))).append(" 准考证号 ").append(LaterPages.esc(f.s("letter")))
					.append("</li><li>").append(LaterPages.esc(f.s("systemname"))).append(" ")
					.append(LaterPages.esc(f.s("speciname"))).append("</li><li>")
					.append("1".equals(f.s("isreport")) ? "已报到" : "未报到").append("</li>");
			// the bridge's photo upload takes "userId^^^modelId^^^tabId^^^proId", encoded: the school's step, this page, the freshman
			String modelId = "";
			for (StandInServer.Rec st : s.steps) {
				if (st.s("schoolId").equals(f.s("schoolId"))) {
					modelId = st.s("modelId");
				}
			}
			sb.append("<li><a href=\"javascript:PubInterfaceForJSAgent.uploadPhotoForYingXin('").append(java.net.URLEncoder.encode(
					q.get("userId") + "^^^" + modelId + "^^^welcomeList^^^" + f.s("userid"), java.nio.charset.StandardCharsets.UTF_8))
					.append("')\">上传照片</a></li>");
			for (StandInServer.Rec fee : s.fees) {
				if (fee.s("schoolId").equals(f.s("schoolId"))) {
					StandInServer.Rec o = order(f, fee);
					String amount = fee.s("amount");
					sb.append("<li>").append(feeLine(o));
					for (String type : new String[] { "wechatPay", "unionPay" }) {
						sb.append(" <a href=\"javascript:PubInterfaceForJSAgent.payMethod('").append(type).append("','")
								.append(amount).append("','").append(md5(amount + SIGN_SALT)).append("','")
								.append(o.s("orderId")).append("')\">").append(type).append("</a>");
					}
					sb.append("</li>");
				}
			}
			return LaterPages.html("欢迎新生", sb.toString());
		}
		case "/resultPage.do": {
			StandInServer.Rec f = freshmanOf(q.get("userId"));
			for (StandInServer.Rec o : s.orders) {
				if (o.s("orderId").equals(q.get("orderId")) && o.get("freshman") == f) {
					return LaterPages.html("1".equals(o.s("paid")) ? "缴费成功" : "缴费未完成", "<li>" + feeLine(o) + "</li>");
				}
			}
			return LaterPages.html("没有这笔订单", "");
		}
		case "/upload.do": { // the freshman's photo for the portal
			StandInServer.Rec f = freshmanOf(q.get("userId"));
			String saved = f == null ? "" : StandInServer.Api.save(q, "file");
			if (saved.isEmpty()) {
				return LaterPages.json(StandInServer.fail("1", "上传失败"));
			}
			f.put("photo", saved);
			return LaterPages.json(StandInServer.ok(StandInServer.rec("url", saved)));
		}
		default:
			return null;
		}
	}
}

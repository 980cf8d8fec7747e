/*
 * Part of the stand-in for the app's backend (StandInServer): the later generation's phone binding.
 * The bind screen and the lost-password screen draw their picture codes from their own paths
 * (token.do, verifyCode.do), kept as vcode.do keeps them; binding (user/bindPhone.do) puts a new
 * phone on the user once its SMS code (smsCode.do) is right and no other account has the phone.
 * Api.answer asks it first; it answers null for any other path.
 */
package server;

import server.StandInServer.Api;
import server.StandInServer.Rec;
import server.StandInServer.Req;

final class LaterPhones {

	private LaterPhones() {
	}

	static String answer(String path, Req q, String me) {
		switch (path) {
		case "/token.do":
		case "/verifyCode.do":
			return Api.answer("/vcode.do", q);
		case "/user/bindPhone.do": {
			Rec u = Api.user(me);
			String mobile = q.get("mobile");
			if (u == null) {
				return StandInServer.fail("1010", "用户不存在");
			}
			if (q.get("code").isEmpty() || !q.get("code").equals(Api.st().smsCodes.get(mobile))) {
				return StandInServer.fail("1", "短信验证码错误");
			}
			Rec other = Api.userByLogin(mobile);
			if (other != null && other != u) {
				return StandInServer.fail("1007", "该手机号已注册");
			}
			u.put("mobile", mobile);
			Api.st().smsCodes.remove(mobile);
			return StandInServer.ok(null);
		}
		default:
			return null;
		}
	}
}

/*
 * Receiver for the Xiaomi push SDK whose three MiPushMessage callbacks are empty. Its
 * command-result callbacks log the command. In the first one, the command name from command.a()
 * picks a branch, and the one acting branch is "set-alias": there command.c() of 0 is logged as
 * success, and any other value is logged as a failure and sends message 10003 to PubService
 * through ActivityNavigator. The other listed names do nothing, and an unlisted name calls
 * command.d().
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Context;

import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息接收器
 */

public class MiPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void a(Context context, MiPushMessage message) {
	}

	@Override
	public void b(Context context, MiPushMessage message) {
	}

	@Override
	public void c(Context context, MiPushMessage message) {
	}

	@Override
	public void a(Context context, MiPushCommandMessage command) {
		Logger.debug("MIPUSHRECEIVER", "onCommandResult is called. " + command.toString());
		// Up to two arguments are read from command.b(); each is null when the list is missing or
		// too short.
		String cmdArg1 = ((command.b() != null && command.b().size() > 0) ? command.b().get(0) : null);
		String cmdArg2 = ((command.b() != null && command.b().size() > 1) ? command.b().get(1) : null);
		String commandName = command.a();
		if ("register".equals(commandName)) {
			if (command.c() == 0L) {
			}

		} else if ("set-alias".equals(commandName)) {
			if (command.c() == 0L) {
				Logger.debug("MIPUSHRECEIVER", "注册alias成功");
			} else {
				Logger.debug("MIPUSHRECEIVER", "注册alias失败");
				// This non-zero case is the only place in the receiver that notifies another
				// component: PubService gets what 10003.
				ActivityNavigator.getInstance().sendMessage(PubService.class, 10003);
			}
		} else if ("unset-alias".equals(commandName)) {

		} else if ("set-account".equals(commandName)) {

		} else if ("unset-account".equals(commandName)) {

		} else if ("subscribe-topic".equals(commandName)) {

		} else if ("unsubscibe-topic".equals(commandName)) {

		} else if ("accept-time".equals(commandName)) {

		} else {
			command.d();
		}

	}

	@Override
	public void b(Context context, MiPushCommandMessage command) {
		Logger.debug("MIPUSHRECEIVER", "onReceiveRegisterResult is called. " + command.toString());
		command.a();
		String cmdArg1 = ((command.b() != null && command.b().size() > 0) ? command.b().get(0) : null);
	}

}

package com.sec.uskytecsec.bms.application.publogic.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.GaldatiaHomeActivity;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.bean.BmsMessageByme;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.im.ChatMessageManager;
import com.sec.uskytecsec.bms.application.publogic.im.ChatSender;
import com.sec.uskytecsec.bms.application.publogic.im.PubChatActivity;
import com.sec.uskytecsec.bms.application.publogic.im.PubImActivity;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubThreadsPoolServer;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.utility.Config;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a pushed message is and what is done with it. A push is acknowledged to the push server
 * (recievermsg.json); "logout" (the account logged in on another phone) is told to the home
 * screen; an action on the user (club, fans, praise, comment, group, welcome: an Action) is
 * stored by PubThreadsPoolServer; any other message is stored as a chat message (and its text handed
 * to PubImActivity, the chat library's screen, as 10000). Both are shown
 * as a notification that opens the home screen.
 */
public class ActionTypeResolver {

	/** The pushed actions on the user, by their type (the name, in any case). */
	public enum Action {
		JOINASC, QUITASC, INVITEASCUSER, SHOTASCUSER, PASSASC, REFUSEASC, CANCLEASC, FANS, UNFANS, SPRAISE,
		SCOMMENT, CPRAISE, SREPLY, INVITEGROUPUSER, CANCLEGROUP, REMOVEGROUPUSER, ECOMMENT, ECPRAISE, MESSAGE,
		MSG_WELCOME, OTHER
	}

	private static final String CHANNEL = "push";

	public static Action resolve(String type) {
		for (Action action : Action.values()) {
			if (action.name().equalsIgnoreCase(type)) {
				return action;
			}
		}
		return Action.OTHER;
	}

	public static void resolve(Context context, String text) {
		JSONObject push;
		try {
			push = new JSONObject(text);
		} catch (Exception e) {
			return;
		}
		String type = push.optString("type");
		acknowledge(push);
		if ("logout".equals(type)) {
			AppConfig2.otherDeviceLogin = true;
			AppConfig2.otherDeviceLoginMsg = text;
			ActivityNavigator.getInstance().sendMessage(GaldatiaHomeActivity.class, 195);
			return;
		}
		if (resolve(type) != Action.OTHER) {
			BmsMessageByme byMe = new BmsMessageByme();
			byMe.setMsgid(push.optString("msgId"));
			byMe.setChatid(push.optString("chatId"));
			byMe.setType(type);
			byMe.setContent(push.optString("content"));
			byMe.setIsown(UserManager.getInstance().getUserId());
			byMe.setCrtime(push.optString("crtime"));
			ArrayList<BmsMessageByme> list = new ArrayList<BmsMessageByme>();
			list.add(byMe);
			context.startService(new Intent(context, PubThreadsPoolServer.class).putExtra("UPDATA", list));
		} else {
			BmsMessage message = ChatSender.toMessage(push);
			message.setReadedflag(0);
			ChatMessageManager.getInstance().saveMessage(message, true, "");
			ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 10002, message);
			ActivityNavigator.getInstance().sendMessage(PubImActivity.class, 10000, text);
		}
		notify(context, push.optString("userName"), push.optString("content"));
	}

	private static void notify(Context context, String title, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, AppConfig.appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, GaldatiaHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		nm.notify((title + content).hashCode(), builder.build());
	}

	/** Tells the push server the message arrived, so it is not sent again. */
	private static void acknowledge(JSONObject push) {
		PubUsers user = UserManager.getInstance().getCurrentUser();
		RequestParams params = new RequestParams();
		params.put("userId", user == null ? "" : user.getUSERID());
		params.put("userKey", user == null ? "" : String.valueOf(user.getUSERKEY()));
		params.put("chatId", push.optString("chatId"));
		params.put("msgId", push.optString("msgId"));
		params.put("type", push.optString("type"));
		HttpClient.getInstance().request("http://" + Config.ALIVE_URL + "/recievermsg.json", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
					}
				});
	}
}

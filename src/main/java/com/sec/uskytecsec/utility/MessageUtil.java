/*
 * Turns JSON push strings into app actions. getPushMessageType reads the "type" field and maps it
 * to a PUSHMESSAGE_TYPE. From there, doNotifycation keeps persisted counters and shows the app
 * notification, doMessageNotify builds status-bar notifications, and doMessage parses the payload
 * into domain objects. doMessage also acknowledges each push to the server through recieverMsg,
 * stores new rows in the app database on AsyncDataLoader tasks, and posts integer codes to screens
 * and to UschoolService through MessageHandlerList. Config.current_chat_recieverid is read by
 * several branches to decide whether the open chat screen gets a message directly and whether to
 * vibrate or play a sound. Backlogs sent as "unSend" go through parseUnsendList, which hands whole
 * arrays to the batch helpers further down.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.AddvanceMsg;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.domain.CommonMessage;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.CountMsg;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.domain.SchoolNews;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.AddMessageParser;
import com.sec.uskytecsec.parser.ChatMessageParser;
import com.sec.uskytecsec.parser.ChatRoomMessageParser;
import com.sec.uskytecsec.parser.CommentNoticeParser;
import com.sec.uskytecsec.parser.EventNewsParser;
import com.sec.uskytecsec.parser.MessageParser;
import com.sec.uskytecsec.parser.PraiseParser;
import com.sec.uskytecsec.parser.PushNewsParser;
import com.sec.uskytecsec.parser.SchoolNewsParser;
import com.sec.uskytecsec.service.ResponsePush;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ActionActivity;
import com.sec.uskytecsec.ui.ChatActivity;
import com.sec.uskytecsec.ui.ConversationActivity;
import com.sec.uskytecsec.ui.NewsListActivity;
import com.sec.uskytecsec.ui.NoticesListActivity;
import com.sec.uskytecsec.ui.NotifySettingActivity;
import com.sec.uskytecsec.ui.ShowInfoListActivity;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.ui.UNewsListActivity;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so the mutable fields here (isCloseAudio and the parameter map) are
 * shared by every caller in the process.
 */
public class MessageUtil {
	public static final String MessageUreadNum = "message_unread";

	private static final String TAG = "MessageUtil";
	
	/**
	 * When true, currentVibratorNotify returns at once, so neither vibration nor sound happens for
	 * any push until it is set back to false.
	 */
	public static boolean isCloseAudio = false;
	
	/**
	 * Key under which NoClearPersistTool holds the time difference read by getTimeDifferents.
	 */
	public static final String TIME_DIFF = "difftimes";
	
	/**
	 * Returns 0 when no value has been stored under TIME_DIFF yet.
	 */
	public static long getTimeDifferents() {
		return NoClearPersistTool.getLong(TIME_DIFF, 0);
	}
	
	/**
	 * Direction of a chat message relative to the logged-in user, as decided by getMsgType.
	 */
	public enum MESSAGE_TYPE {
		RECEIVER, SEND
	}

	/**
	 * 消息内容类型（文本、图片、地图、声音）
	 * */
	public enum CONTENT_TYPE {
		TEXT, IMAGE, MAP, VOICE
	}

	/** 
	 * 推送消息的类型
	 * */
	public enum PUSHMESSAGE_TYPE {
		/**
		 * getPushMessageType returns TOOLONG for any type string it does not recognise, so TOOLONG
		 * also works as the "unknown" bucket that every switch below skips.
		 */
		TRANSIENT, ADDMEMBERS, MESSAGE, UNSEND, LIKE, CHAT, CHATROOM, NEWS, FANS, UNFANS, 
		NEWSFEED, COMMENT, CHECK, JOIN, CHECKUSERREFUSE, INVITE, QUIT, DELMEMBERS,
		CHECKUSERSUCCESS, TOOLONG, SCHOOL_NOTICE, NPRAISE, UNEWS, USERVER, TYPE_LOGOUT,
		CANCELEVENT, CLASS, ANDROID
	}

	/**
	 * Compares the message's sender id with the logged-in user's id from GaldaTiaData. A match
	 * means SEND and anything else means RECEIVER. A null sender id on the message throws
	 * NullPointerException, because equals is called on it.
	 */
	public static MESSAGE_TYPE getMsgType(SecMessage msg) {
		MESSAGE_TYPE messageType;
		if (msg.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
			// 发送的消息
			LogUtil.debugI(TAG, "消息类型为send msg==" + msg.getVoiceTimes());
			messageType = MESSAGE_TYPE.SEND;
		} else {
			// 接收的消息
			LogUtil.debugI(TAG, "消息类型为receiver msg==" + msg.getVoiceTimes());
			messageType = MESSAGE_TYPE.RECEIVER;
		}

		return messageType;
	}

	/**
	 * Only the exact empty string counts as "no photo" or "no voice", and the photo is tested
	 * before the voice. So a message carrying both is IMAGE. Example: photo "" and voice "a.amr"
	 * fail the first two tests and land on VOICE.
	 */
	public static CONTENT_TYPE getMsgContentType(SecMessage msg) {
		CONTENT_TYPE contenType;
		if ("".equals(msg.getPhoto()) && "".equals(msg.getVoice())) {
			// 普通文本消息
			LogUtil.debugI(TAG, "消息内容为文本消息");
			contenType = MessageUtil.CONTENT_TYPE.TEXT;

		} else  if (!"".equals(msg.getPhoto())) {
			// 图片消息
			LogUtil.debugI(TAG, "消息内容为图片消息");
			contenType = MessageUtil.CONTENT_TYPE.IMAGE;

		}else if(!"".equals(msg.getVoice())){
			// 声音消息
			LogUtil.debugI(TAG, "消息内容为声音消息");
			contenType = MessageUtil.CONTENT_TYPE.VOICE;
			
		}else {
			// 普通文本消息
			contenType = MessageUtil.CONTENT_TYPE.TEXT;
		}

		return contenType;
	}

	/**
	 * 打开无线网络设置界面
	 */
	public static void setNet(Context mctx) {
		// Starts the system wireless settings screen through the given context. Nothing is
		// returned and no result is awaited.
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		mctx.startActivity(intent);
	}

	/**
	 * Appends one marker per connected transport, in the order wifi then mobile. Example: both
	 * connected gives ".wifi..gprs.", only mobile gives ".gprs.", and neither gives the empty
	 * string. A missing NetworkInfo counts as not connected.
	 */
	public static String getNetState(Context context) {
		String netState_string = "";
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnected = wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
		NetworkInfo mobileInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConnected = mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED;

		if (isWifiConnected) {
			// 判断wifi是否开启
			netState_string += ".wifi" + ".";
		}
		if (isMobileConnected) {
			netState_string += ".gprs" + ".";
		}
		return netState_string;
	}

	/**
	 * One map instance shared by all callers of getAliveParams. Each call overwrites the same two
	 * keys and returns this same object, so a caller holding an earlier result sees later values.
	 */
	private static Map<String, String> map = new HashMap<String, String>();

	/**
	 * The "" + prefix turns a null userId or user key into the text "null" rather than storing a
	 * null value.
	 */
	public static Map<String, String> getAliveParams(String userId) {
		map.put("userId", "" + userId);
		map.put("userKey", "" + GaldaTiaData.getUserData().getUserKey());
		return map;

	}

	/**
	 * 网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean hasNetwork(Context context) {

		// Looks only at the currently active network. No active network, or one that reports
		// itself unavailable, gives false.
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();

		if (workinfo != null && workinfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches exactly and case-sensitively, first match wins, and TOOLONG is the default. Example:
	 * "chatRoom" gives CHATROOM, while "ChatRoom" or an empty string (what optString yields for a
	 * missing field) gives TOOLONG. A null argument throws NullPointerException at the first
	 * equals.
	 */
	public static MessageUtil.PUSHMESSAGE_TYPE getPushMessageType(String msgType) {
		PUSHMESSAGE_TYPE type = PUSHMESSAGE_TYPE.TOOLONG;
		if (msgType.equals("addMembers")) {
			type = PUSHMESSAGE_TYPE.ADDMEMBERS;
		} else if (msgType.equals("unSend")) {
			type = PUSHMESSAGE_TYPE.UNSEND;
		} else if (msgType.equals("chat")) {
			type = PUSHMESSAGE_TYPE.CHAT;
		} else if (msgType.equals("chatRoom")) {
			type = PUSHMESSAGE_TYPE.CHATROOM;
		} else if (msgType.equals("news")) {
			type = PUSHMESSAGE_TYPE.NEWS;
		} else if (msgType.equals("fans")) {
			type = PUSHMESSAGE_TYPE.FANS;
		} else if (msgType.equals("unfans")) {
			type = PUSHMESSAGE_TYPE.UNFANS;
		} else if (msgType.equals("unfans")) {
			type = PUSHMESSAGE_TYPE.UNFANS;
		} else if (msgType.equals("newsFeed")) {
			type = PUSHMESSAGE_TYPE.NEWSFEED;
		} else if (msgType.equals("comment")) {
			type = PUSHMESSAGE_TYPE.COMMENT;
		} else if (msgType.equals("check")) {
			type = PUSHMESSAGE_TYPE.CHECK;
		} else if (msgType.equals("join")) {
			type = PUSHMESSAGE_TYPE.JOIN;
		} else if (msgType.equals("checkUserRefuse")) {
			type = PUSHMESSAGE_TYPE.CHECKUSERREFUSE;
		} else if (msgType.equals("checkUserSuccess")) {
			type = PUSHMESSAGE_TYPE.CHECKUSERSUCCESS;
		} else if (msgType.equals("invite")) {
			type = PUSHMESSAGE_TYPE.INVITE;
		} else if (msgType.equals("quitEvent")) {
			type = PUSHMESSAGE_TYPE.QUIT;
		} else if (msgType.equals("delMembers")) {
			type = PUSHMESSAGE_TYPE.DELMEMBERS;
		} else if (msgType.equals("school_notice")) {
			type = PUSHMESSAGE_TYPE.SCHOOL_NOTICE;
		} else if (msgType.equals("npraise")) {
			type = PUSHMESSAGE_TYPE.NPRAISE;
		} else if (msgType.equals("UNEWS")) {
			type = PUSHMESSAGE_TYPE.UNEWS;
		} else if (msgType.equals("UNEWS")) {
			type = PUSHMESSAGE_TYPE.UNEWS;
		} else if (msgType.equals("USERVER")) {
			type = PUSHMESSAGE_TYPE.USERVER;
		}else if (msgType.equals("logout")) {
			type = PUSHMESSAGE_TYPE.TYPE_LOGOUT;
		} else if (msgType.equals("cancelEvent")) {
			type = PUSHMESSAGE_TYPE.CANCELEVENT;
		} else if (msgType.equals("class")) {
			type = PUSHMESSAGE_TYPE.CLASS;
		} else if (msgType.equals("like")) {
			type = PUSHMESSAGE_TYPE.LIKE;
		} else if (msgType.equals("message")) {
			type = PUSHMESSAGE_TYPE.MESSAGE;
		} else if (msgType.equals("android_user")) {
			type = PUSHMESSAGE_TYPE.ANDROID;
		}else if (msgType.equals("transient ")) {
			type = PUSHMESSAGE_TYPE.TRANSIENT;
		}
		return type;
	}

	/**
	 * Updates persisted push counters and raises the app-level notification carrying the running
	 * total. Any parsing or runtime failure is swallowed by the catch below, and then nothing is
	 * shown.
	 */
	public static void doNotifycation(String msg) {
		try {
			JSONObject mJ = new JSONObject(msg);
			String msgType = mJ.optString("type");
			// ADDMEMBERS, MESSAGE, LIKE, FANS, NEWSFEED, COMMENT, DELMEMBERS, NPRAISE and
			// CANCELEVENT leave the switch with no counter change and only bump "notifycount".
			// CHAT falls through into CHATROOM and then CLASS, so one chat push increments
			// chatNum, chatroom and chatclass. A CHATROOM push increments chatroom and chatclass.
			switch (MessageUtil.getPushMessageType(msgType)) {
			case ADDMEMBERS:
			case MESSAGE:
			case LIKE:
				break;
			case CHAT:
				// 无break，继续累加后面的计数
				int chatNum = PersistTool.getInt("chatNum", 0);
				// Both branches amount to adding one. A stored 0 (or a missing key) becomes 1, and
				// a stored 7 becomes 8.
				if (chatNum == 0) {
					chatNum = 1;
				} else {
					chatNum++;
				}
				// Reaching 25 on any of the three counters sets ChatActivity.pushCountOver25.
				// Nothing in this method ever sets it back to false.
				if (chatNum >= 25) {
					ChatActivity.pushCountOver25 = true;
				}
				PersistTool.saveInt("chatNum", chatNum);
			case CHATROOM:
				// 无break，继续累加后面的计数
				int chatroom = PersistTool.getInt("chatroom", 0);
				if (chatroom == 0) {
					chatroom = 1;
				} else {
					chatroom++;
				}
				if (chatroom >= 25) {
					ChatActivity.pushCountOver25 = true;
				}
				PersistTool.saveInt("chatroom", chatroom);
			case CLASS:
				int chatclass = PersistTool.getInt("chatclass", 0);
				if (chatclass == 0) {
					chatclass = 1;
				} else {
					chatclass++;
				}
				if (chatclass >= 25) {
					ChatActivity.pushCountOver25 = true;
				}
				PersistTool.saveInt("chatclass", chatclass);
				break;
			case FANS:
				break;
			case NEWSFEED:
			case COMMENT:
				break;
			case DELMEMBERS:
			case NPRAISE:
				break;
			case CANCELEVENT:
				break;
			// Any type not listed above, for example NEWS, CHECK, JOIN or the TOOLONG fallback,
			// returns here, so no notification is shown and notifycount is left unchanged.
			default:
				return;
			}
			// Running total across all counted pushes. Example: a stored 3 becomes 4, the
			// notification shows "4", and then 4 is saved.
			int count = PersistTool.getInt("notifycount", 0);
			if (count == 0) {
				// 第一次推送
				count = 1;
			} else {
				// 不是第一次推送
				count++;
			}
			// The notification is shown before the new count is persisted. If showNotification
			// throws, the catch swallows the error and the stored count stays at its old value.
			GaldatiaApplication.getInstance().showNotification(new StringBuilder(String.valueOf(count)).toString(), true,
					true);
			PersistTool.saveInt("notifycount", count);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds status-bar notifications only. Parsing for storage, server acknowledgement and screen
	 * updates happen separately in doMessage. Types without a case here, such as MESSAGE or
	 * NEWSFEED, produce nothing. Only JSONException is caught, so other runtime errors reach the
	 * caller.
	 */
	public static void doMessageNotify(Context context, String msg) {
		
		LogUtil.debugI(TAG , "执行消息处理");
		try {
			JSONObject mJ = new JSONObject(msg);
			String msgType = mJ.optString("type");
			switch (MessageUtil.getPushMessageType(msgType)) {
			case CHAT:
				SecMessage chatMsg = new ChatMessageParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					NotificationHelper.showMessageNotification(context, chatMsg);
				}
				break;
			case CHATROOM:
				LogUtil.debugI(TAG, "群聊消息" + msg);
				SecMessage chatRoomMsg = new ChatRoomMessageParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					NotificationHelper.showMessageNotification(context, chatRoomMsg);
				}
				break;
			// ANDROID and FANS share one path. The title is the sender name and the body is the
			// content, and String.valueOf renders a missing value as the text "null".
			case ANDROID:
			case FANS:
				LogUtil.debugI(TAG, "推送下来的信息  关注（xxx）打招呼");
				PushNews push = new PushNewsParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					String title = new StringBuilder(String.valueOf(push.getUserName())).toString();
					String msgContent = new StringBuilder(String.valueOf(push.getContent())).toString();
					String photo = push.getUserPhoto();
					NotificationHelper.showMessageNotification(context, title, msgContent, photo, push, push.getType());
				}
				break;
			case LIKE:
				LogUtil.debugI(TAG, "推送下来的信息  喜欢（xxx）打招呼");
				PushNews like = new PushNewsParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					String title = new StringBuilder(String.valueOf(like.getUserName())).toString();
					String msgContent = new StringBuilder(String.valueOf(like.getContent())).toString();
					String photo = like.getUserPhoto();
					NotificationHelper.showMessageNotification(context, title, msgContent, photo, like, like.getType());
				}
				break;
			case CHECK:
				PushNews checkpush = new EventNewsParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					// Example: event "Hike" with applicant "Li" and content "free" gives the title
					// "Hike活动审核通知" and the body "Li的申请理由:free".
					String title = new StringBuilder(String.valueOf(checkpush.getEventName())).append("活动审核通知").toString();
					String msgContent = new StringBuilder(String.valueOf(checkpush.getUserName())).append("的申请理由:").append(checkpush.getContent()).toString();
					NotificationHelper.showMessageNotification(context, title, msgContent, checkpush.getEventPhoto(), checkpush, checkpush.getType());
				}
				break;
			case CHECKUSERREFUSE:
				LogUtil.debugI(TAG, "审核被拒绝了");
				PushNews refusepush = new EventNewsParser().parseJSON(msg);
				// This refusal notification is not gated by ResponsePush.isNeedNotify, unlike the
				// other cases in this switch, so it is shown whenever the push arrives.
				String title = new StringBuilder(String.valueOf(refusepush.getUserName())).toString();
				String msgContent = new StringBuilder(String.valueOf(refusepush.getContent())).toString();
				NotificationHelper.showMessageNotification(context, title, msgContent, refusepush.getEventPhoto(), refusepush,
						refusepush.getType());
				break;
			case INVITE:
				LogUtil.debugI(TAG, "您被邀请参加xxx活动" + msg);
				PushNews invitepush = new EventNewsParser().parseJSON(msg);
				// UschoolService gets the invite with code 1109 before the notify check, so the
				// invite is delivered even when notifications are suppressed.
				MessageHandlerList.sendMessage(UschoolService.class, 1109, invitepush);
				if (ResponsePush.isNeedNotify()) {
					String titles = new StringBuilder(String.valueOf(invitepush.getEventName())).append("活动邀请通知").toString();
					String msgContents = new StringBuilder(String.valueOf(invitepush.getContent())).toString();
					NotificationHelper.showMessageNotification(context, titles, msgContents, invitepush.getEventPhoto(),
							invitepush, invitepush.getType());
				}
				break;
			case CHECKUSERSUCCESS:
				LogUtil.debugI(TAG, "同意您加入xxx活动");
				PushNews checkSpush = new EventNewsParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					String ctitle = new StringBuilder(String.valueOf(checkSpush.getUserName())).toString();
					String cmsgContent = new StringBuilder(String.valueOf(checkSpush.getContent())).toString();
					NotificationHelper.showMessageNotification(context, ctitle, cmsgContent, checkSpush.getEventPhoto(),
							checkSpush, checkSpush.getType());
				}
				break;
			case CLASS:
				LogUtil.debugI(TAG, "群聊消息" + msg);
				SecMessage classMsg = new ChatRoomMessageParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					NotificationHelper.showMessageNotification(context, classMsg);
				}
				break;
			// The three school feeds share SchoolNewsParser. The raw push type string, not a
			// parsed field, is passed as the notification's type argument.
			case NEWS:
			case UNEWS:
			case USERVER:
				LogUtil.debugI(TAG, "校园通知、新闻、服务" + msg);
				SchoolNews newspush = new SchoolNewsParser().parseJSON(msg);
				if (ResponsePush.isNeedNotify()) {
					NotificationHelper.showMessageNotification(context, newspush.getUserName(), newspush.getContent(),
							newspush.getUserPhoto(), newspush, msgType);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main handler for a live push. Most branches acknowledge it with recieverMsg using the push's
	 * own chatId, msgId and type. They then persist or forward the parsed object and post refresh
	 * codes to screens or to UschoolService. Only JSONException is caught at the end. A failure
	 * part-way through a branch leaves the steps already done in place, for example an
	 * acknowledgement that has already been sent.
	 */
	public static void doMessage(Context context, String msg) {
		LogUtil.debugI(TAG, "执行消息处理"+msg);
		try {
			JSONObject mJ = new JSONObject(msg);
			String msgType = mJ.optString("type");
			switch (MessageUtil.getPushMessageType(msgType)) {
			
			case TRANSIENT:
				// The done flag is cleared before the lookup. The row is stored only when nothing
				// with the same service id exists, but UschoolService is told (code 1110013) in
				// both cases.
				AddvanceMsg addMsg = new AddMessageParser().parseJSON(msg);
				String id = addMsg.getServiceId();
				addMsg.setDone(false);
				AddvanceMsg add =  GaldatiaApplication.appDB().findById(id, AddvanceMsg.class);
				if (add == null) {
					GaldatiaApplication.appDB().save(addMsg);
				}
				MessageHandlerList.sendMessage(UschoolService.class, 1110013, addMsg);
				break;
			case ADDMEMBERS:
				PushNews checkpush = new EventNewsParser().parseJSON(msg);
				// An empty event id means the do-not-disturb key checked in currentVibratorNotify
				// is just the user id, so only the user-wide mute applies.
				currentVibratorNotify(context, "");
				recieverMsg(checkpush.getChatId(), checkpush.getMsgId(), checkpush.getType());
				// 更新项目详情
				if (checkpush.getEventId().equals(Config.current_chat_recieverid)) {
					LogUtil.debugI("send", "执行了当前界面的逻辑");
					MessageHandlerList.sendMessage(ChatActivity.class, 1110027);
				}
				MessageHandlerList.sendMessage(ActionActivity.class, 1110028,
						checkpush.getEventId());
				// Runs last because it reads "extParams" from the raw JSON. When that object is
				// missing, the JSONException ends this branch after the earlier notifications were
				// already posted.
				doCancelEvent(msg, checkpush);
				break;

			case MESSAGE:
				// 项目消息
				CommonMessage message = new MessageParser().parseJSON(msg);
				
				currentVibratorNotify(context, "");
				//解析
				recieverMsg(message.getChatId(), message.getMsgId(), message.getType());
				// 更新项目详情
				String nowChatId = NoClearPersistTool.getString("message_chatId", "");
				// "message_chatId" holds the chat id that the info list screen has open. Only that
				// screen gets the live message, while UschoolService always gets
				// UPDATE_COMMONMESSAGE.
				if (nowChatId.equals(message.getChatId())) {
					MessageHandlerList.sendMessage(ShowInfoListActivity.class, 1110012, message);
				} 
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.UPDATE_COMMONMESSAGE, message);
				
				try {
					new AsyncDataLoader(new AsyncDataLoader.Callback() {

						@Override
						public void onStart() {
							// Stores the message only when no row with its msgId exists yet, so a
							// repeated push does not add a second copy. The tab list refresh
							// happens in onFinish, after the save attempt.
							CommonMessage sm = GaldatiaApplication.appDB().findById(message.getMsgId(), CommonMessage.class);
							if (sm == null) {
								save(message);
							} 
						}

						@Override
						public void onPrepare() {

						}

						@Override
						public void onFinish() {
							MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
						}
					}).execute();
				} catch (Exception e) {

				}
			
				break;

			case UNSEND:
				parseUnsendList(msg);
				break;
			case LIKE:
				PushNews like = new PushNewsParser().parseJSON(msg);
				currentVibratorNotify(context, "");
				recieverMsg(like.getChatId(), like.getMsgId(), like.getType());
				MessageHandlerList.sendMessage(UschoolService.class, 1105, like);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
				break;
			case CHAT:
				SecMessage chatMsg = new ChatMessageParser().parseJSON(msg);
				// A missing message or msgId skips everything, including the acknowledgement.
				if (chatMsg != null && chatMsg.getMsgId() != null) {
					if (isChatNeedNotify(chatMsg.getType(), chatMsg)) {
						currentVibratorNotify(context, "");
					}
					recieverMsg(chatMsg.getChatId(), chatMsg.getMsgId(), chatMsg.getType());
					
					// Single quotes in the msgId are doubled so the value stays one SQL string
					// literal. Example: a'b is written as 'a''b'. ResponsePush.pushMessage runs
					// only when no stored row has this msgId.
					List<SecMessage> smages = GaldatiaApplication.appDB().findAllByWhere(SecMessage.class,"msgId = '"+chatMsg.getMsgId().replace("'", "''")+"'");
					// 本地不存在该消息时才推送
					if (smages == null || smages.size() == 0) {
						ResponsePush.pushMessage(chatMsg);
					}
				} else {
					LogUtils.i("接收CHAT消息为空");
				}
				break;
			case CHATROOM:
				SecMessage chatRoomMsg = new ChatRoomMessageParser().parseJSON(msg);
				if (isChatNeedNotify(chatRoomMsg.getType(), chatRoomMsg)) {
					// Passes the chat id so the per-conversation mute key (user id plus chat id)
					// is honoured. Unlike CHAT, this branch forwards to ResponsePush without
					// checking the local store first.
					currentVibratorNotify(context, chatRoomMsg.getChatId());
				}
				recieverMsg(chatRoomMsg.getChatId(), chatRoomMsg.getMsgId(), chatRoomMsg.getType());
				ResponsePush.pushMessage(chatRoomMsg);
				break;
			case FANS:
				PushNews push = new PushNewsParser().parseJSON(msg);
				currentVibratorNotify(context, "");
				recieverMsg(push.getChatId(), push.getMsgId(), push.getType());
				MessageHandlerList.sendMessage(UschoolService.class, 1105, push);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
				// A contact record is built from the follower's id, name and photo so that
				// UschoolService can add it alongside the 1105 notice.
				ContactsInfo fansCi = new ContactsInfo();
				fansCi.setInfo_id(push.getUserId());
				fansCi.setName(push.getUserName());
				fansCi.setHeadUrl(push.getUserPhoto());
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SAVE_FANS_CONTACTSINFO, fansCi);
				break;
			case UNFANS:
				PushNews unpush = new PushNewsParser().parseJSON(msg);
				// Unlike FANS, there is no vibration for an unfollow. The matching contact record
				// goes out with DEL_FANS_CONTACTSINFO.
				recieverMsg(unpush.getChatId(), unpush.getMsgId(), unpush.getType());
				MessageHandlerList.sendMessage(UschoolService.class, 1106, unpush);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
				ContactsInfo unfansCi = new ContactsInfo();
				unfansCi.setInfo_id(unpush.getUserId());
				unfansCi.setName(unpush.getUserName());
				unfansCi.setHeadUrl(unpush.getUserPhoto());
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DEL_FANS_CONTACTSINFO, unfansCi);
				break;
			case NEWSFEED:
				
				MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
				
				// The push is parsed again only to read the three acknowledgement fields. Missing
				// fields become empty strings through optString.
				JSONObject feedjo = new JSONObject(msg);
				String chatId = feedjo.optString("chatId");
				String msgId = feedjo.optString("msgId");
				String type = feedjo.optString("type");

				recieverMsg(chatId, msgId, type);
				SquareNftUtil.setNewsfeedShow();
				break;
			case COMMENT:
				// The full notice goes to UschoolService. The acknowledgement fields are read
				// separately from the raw JSON.
				CommentNotice cn = new CommentNoticeParser().parseJSON(msg);
				JSONObject coment = new JSONObject(msg);
				String cchatId = coment.optString("chatId");
				String cmsgId = coment.optString("msgId");
				String ctype = coment.optString("type");
	
				recieverMsg(cchatId, cmsgId, ctype);
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.COMMENT_NOTICE_MSG, cn);
				break;
			case JOIN:
				SecMessage joinMsg = new ChatRoomMessageParser().parseJSON(msg);
				// The acknowledgement uses the type as received. Only afterwards are type and
				// secType rewritten, so that the stored row and the chat screen treat it as a
				// "join" event inside a chat room.
				recieverMsg(joinMsg.getChatId(), joinMsg.getMsgId(), joinMsg.getType());
				joinMsg.setType("chatRoom");
				joinMsg.setSecType("join");
				if (joinMsg.getChatId().equals(Config.current_chat_recieverid)) {
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, joinMsg);
				}
				// Save failures are swallowed, so the chat screen is still told to refresh
				// (1110011) even when the row was not stored.
				try {
					SaveChat(joinMsg);
				} catch (Exception e) {
				}
				MessageHandlerList.sendMessage(ChatActivity.class, 1110011);
				break;
			case QUIT:
				// Mirrors JOIN, with secType "quit".
				SecMessage quitMsg = new ChatRoomMessageParser().parseJSON(msg);
				recieverMsg(quitMsg.getChatId(), quitMsg.getMsgId(), quitMsg.getType());
				quitMsg.setType("chatRoom");
				quitMsg.setSecType("quit");
				if (quitMsg.getChatId().equals(Config.current_chat_recieverid)) {
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, quitMsg);
				}
				try {
					SaveChat(quitMsg);
				} catch (Exception e) {

				}
				MessageHandlerList.sendMessage(ChatActivity.class, 1110011);
				break;
			case DELMEMBERS:
				PushNews delpush = new EventNewsParser().parseJSON(msg);
				currentVibratorNotify(context, "");
				recieverMsg(delpush.getChatId(), delpush.getMsgId(), delpush.getType());
				// The "removed from event" text goes to the chat screen only when the open chat
				// belongs to this event.
				if (delpush.getEventId().equals(Config.current_chat_recieverid)) {
					LogUtil.debugI("send", "执行了当前界面的逻辑");
					MessageHandlerList.sendMessage(ChatActivity.class, 1110016, "您已被活动创建人移出该活动！");
				}
				MessageHandlerList.sendMessage(ActionActivity.class, 1110020,
						delpush.getEventId());
				doCancelEvent(msg, delpush);
				break;
			case NPRAISE:
				Praise pra = new PraiseParser().parseJSON(msg);
				recieverMsg(pra.getChatId(), pra.getMsgId(), pra.getType());
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.PRAISE_NOTICE_MSG, pra);
				break;
			case TYPE_LOGOUT:
				JSONObject out = new JSONObject(msg);
				String outChatId = out.optString("chatId");
				String outMsgId = out.optString("msgId");
				String outType = out.optString("type");
				recieverMsg(outChatId, outMsgId, outType);
				
				// FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an
				// Activity. The raw push is stashed in StaticValues first so that
				// ConversationActivity can read it when it handles code 222222.
				Intent select = new Intent();
				select.setClass(context, ConversationActivity.class);
				select.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StaticValues.isTake = true;
				StaticValues.takeMsg = msg;
				context.startActivity(select);
				MessageHandlerList.sendMessage(ConversationActivity.class, 222222);
				break;
			case CANCELEVENT:
				PushNews cancelpush = new EventNewsParser().parseJSON(msg);
				currentVibratorNotify(context, "");
				recieverMsg(cancelpush.getChatId(), cancelpush.getMsgId(), cancelpush.getType());
				// 更新项目详情
				if (cancelpush.getEventId().equals(Config.current_chat_recieverid)) {
					MessageHandlerList.sendMessage(ChatActivity.class, 1110016, "该活动已被创建人解散！");
				}
				MessageHandlerList.sendMessage(ActionActivity.class, 1110025,
						cancelpush.getEventId());
				doCancelEvent(msg, cancelpush);
				break;
			case NEWS:
			case UNEWS:
			case USERVER:
				// 校园通知、新闻、服务: kept for their list screens and counted on their row of the message list
				recieverMsg(mJ.optString("chatId"), mJ.optString("msgId"), msgType);
				// The single push is wrapped in a one-element array so it can share doNews with
				// batch input.
				doNews(new JSONArray().put(mJ), "1");
				CommonMessage row = new MessageParser().parseJSON(msg);
				// The chained conditionals pick by raw type: "news" maps to the notice row,
				// "UNEWS" to the news row, and anything else (here only USERVER) to the server
				// row. Each of chat id, type and display name is chosen the same way.
				row.setChatId("news".equals(msgType) ? Config.SCHOOL_NOTICES_ID : "UNEWS".equals(msgType) ? Config.SCHOOL_NEWS_ID : Config.SCHOOL_SERVER_ID);
				row.setType("news".equals(msgType) ? Config.TYPE_SCHOOL_NOTICE : "UNEWS".equals(msgType) ? Config.TYPE_SCHOOL_NEWSS : Config.TYPE_SCHOOL_SERVER);
				row.setUserName("news".equals(msgType) ? "校园通知" : "UNEWS".equals(msgType) ? "校园新闻" : "学校服务");
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.UPDATE_COMMONMESSAGE, row);
				break;
			case ANDROID:
				// 学生圈团队的消息: its own row of the message list, which opens its detail
				recieverMsg(mJ.optString("chatId"), mJ.optString("msgId"), msgType);
				doNews(new JSONArray().put(mJ), "1");
				break;
			case CLASS:
				LogUtil.debugI(TAG, "群聊消息"+msg);
				// Handled like CHATROOM: same parser, per-chat mute check and ResponsePush
				// forwarding.
				SecMessage classMsg = new ChatRoomMessageParser().parseJSON(msg);
				if (isChatNeedNotify(classMsg.getType(), classMsg)) {
					currentVibratorNotify(context, classMsg.getChatId());
				}
				recieverMsg(classMsg.getChatId(), classMsg.getMsgId(), classMsg.getType());
				ResponsePush.pushMessage(classMsg);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 解析未读列表
		/**
		 * 解析所有未读消息
		 *
		 * @param msg
		 * @throws JSONException
		 */
		private static void parseUnsendList(String msg) throws JSONException {
			// One acknowledgement covers the whole backlog. It uses version as the msgId and
			// "unSend_" plus realType as the type, so realType "chat" gives "unSend_chat". A
			// missing "messages" array throws JSONException back to doMessage.
			JSONObject unSendJo = new JSONObject(msg);
			String realtype = unSendJo.optString("realType");
			String version = unSendJo.optString("version");
			String chatId = unSendJo.optString("chatId");
			String count = unSendJo.optString("count");
			String type_type = "unSend_" + realtype;
			recieverMsg(chatId, version, type_type);
			JSONArray messageArray = unSendJo.getJSONArray("messages");
			// Array-level handlers (message, chat, chatRoom, class, join, quitEvent) process every
			// element and then break, so the first element's type decides for the batch.
			// Single-element handlers such as fans, like, unfans, check and npraise handle only
			// the current element and then break. "comment", "addMembers" and unrecognised types
			// do not break, so the loop moves on to the next element.
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				String msgType = messageJo.optString("type");
				LogUtil.debugI(TAG, "会话内消息的类型==" + msgType);
				if (msgType.equals("message")) {
					// 消息类型
					try {
						// A failure inside the batch helper, such as a non-numeric count, is
						// printed and swallowed. The loop still breaks afterwards.
						doTypeMessage(messageArray, count);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				} else if (msgType.equals("chat")) {
					// chat类型
					try {
						doChat(messageArray, count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (msgType.equals("chatRoom")) {
					// chatRoom类型
					try {
						doChatRoom(messageArray, count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (msgType.equals("class")) {
					// class类型，按chatRoom处理
					try {
						doChatRoom(messageArray, count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (msgType.equals("fans")) {
					doFans(messageJo.toString());
					break;
				} else if (msgType.equals("like")) {
					doLike(messageJo.toString());
					break;
				} else if (msgType.equals("unfans")) {			
					doUnfans(messageJo.toString());
					break;
				} else if (msgType.equals("newsFeed")) {		
					LogUtil.debugI(TAG, "NEWSFEED----" + x);
					doNeedFeeds();
					break;
				} else if (msgType.equals("comment")) {
					doComment(messageJo.toString());
				}
				// This chain is separate from the one above, so a "comment" element that was just
				// handled is also tested here and matches nothing.
				if (msgType.equals("check")) {	
					doCheck(messageJo.toString());
					break;
				} else if (msgType.equals("join")) {
					try {
						doJoin(messageArray);
					} catch (Exception e) {

					}
					break;

				}else if (msgType.equals("quitEvent")) {
					// 未读列表下的退出活动
					LogUtil.debugI("send", "" + msg);
					doQuitEvent(messageArray);
					break;
				} else if (msgType.equals("delMembers")) {
					// 未读列表下的移出群聊
					PushNews delpush = new EventNewsParser().parseJSON(messageJo.toString());
					// Unlike the live DELMEMBERS branch, ActionActivity is not told here.
					// UschoolService and the tab list still are, through doCancelEvent.
					if (delpush.getEventId().equals(Config.current_chat_recieverid)) {
						LogUtil.debugI("send", "执行了当前界面的逻辑");
						MessageHandlerList.sendMessage(ChatActivity.class, 1110016, "您已被活动创建人移出该活动！");
					}
					doCancelEvent(messageJo.toString(), delpush);
					break;
				}else if (msgType.equals("cancelEvent")) {
					// 未读列表下的解散活动
					PushNews delpush = new EventNewsParser().parseJSON(messageJo.toString());
					if (delpush.getEventId().equals(Config.current_chat_recieverid)) {
						LogUtil.debugI("send", "执行了当前界面的逻辑");
						MessageHandlerList.sendMessage(ChatActivity.class, 1110016, "该活动已被创建人解散！");
					}
					MessageHandlerList.sendMessage(ActionActivity.class, 1110025,
							delpush.getEventId());
					doCancelEvent(messageJo.toString(), delpush);
					break;
				} else if (msgType.equals("addMembers")) {
					// 未读列表下的addMembers
					PushNews addpush = new EventNewsParser().parseJSON(messageJo.toString());
					doCancelEvent(messageJo.toString(), addpush);
				}
				// Checked after both chains, so it is also reached by "comment" and "addMembers"
				// elements, which do not break.
				if (msgType.equals("npraise")) {
					doParsie(messageJo.toString());
					break;
				}
			}
			

		}

		/**
		 * 解析未读列表下的message类型消息
		 *
		 * @param messageArray
		 * @param count
		 * @throws JSONException
		 */
		private static void doTypeMessage(JSONArray messageArray, String count) throws JSONException {
			// Forwards each message to the info list screen when its chat is open. Only the last
			// element goes to UschoolService (code 1110018), carrying the server's count string
			// unchanged. All parsed messages are then persisted in the background, skipping msgIds
			// already stored.
			final List<CommonMessage> msges = new ArrayList<CommonMessage>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				CommonMessage secMsg = new MessageParser().parseJSON(messageJo.toString());
				// 消息类型
				// 会话界面
				String nowChatId = NoClearPersistTool.getString("message_chatId", "");
				if (nowChatId.equals(secMsg.getChatId())) {
					MessageHandlerList.sendMessage(ShowInfoListActivity.class, 1110012, secMsg);
				}
				if (x == messageArray
						.length() - 1) {
					CountMsg cMsg = new CountMsg();
					cMsg.setCount(count);
					LogUtil.debugI("Message未读消息", count + "");
					cMsg.setMsg(secMsg);
					MessageHandlerList.sendMessage(UschoolService.class, 1110018,
							cMsg);
				}
				// 将每一项消息保存在消息列表中
				msges.add(secMsg);
			}
			// A check followed by a save, done per message. Each save goes through the
			// synchronized save method, so writes from concurrent loaders do not overlap.
			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {
					for (CommonMessage scm : msges) {
						if (GaldatiaApplication.appDB() != null) {
							CommonMessage sm;
							sm = GaldatiaApplication.appDB().findById(scm.getMsgId(), CommonMessage.class);
							if (sm == null) {
								try {
									LogUtil.debugI(TAG, "不存在messageId==" + scm.getMsgId());
									save(scm);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				@Override
				public void onPrepare() {

				}

				@Override
				public void onFinish() {
					
					LogUtil.debugI(TAG, "持久化消息完成");
				}
			}).execute();
		}

		/**
		 * Static synchronized, so it shares the MessageUtil class lock with SaveChat, and the
		 * CommonMessage and SecMessage writes made by this class run one at a time.
		 */
		private static synchronized void save(CommonMessage msg) {
			GaldatiaApplication.appDB().save(msg);
		}

		/**
		 * 解析未读消息列表中的join操作
		 *
		 * @param messageArray
		 * @throws JSONException
		 */
		private static void doJoin(JSONArray messageArray) throws JSONException {
			// Each element is rewritten as a chat-room "join" row and sent to the chat screen when
			// that room is open. The 1110011 refresh is posted once per element. The background
			// save skips msgIds already stored and swallows save errors.
			final List<SecMessage> msges = new ArrayList<SecMessage>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				SecMessage secMsg = new ChatRoomMessageParser().parseJSON(messageJo.toString());
				secMsg.setType("chatRoom");
				secMsg.setSecType("join");
				LogUtil.debugI("join", "msg/chatId==" + secMsg.getChatId());
				if (secMsg.getChatId().equals(Config.current_chat_recieverid)) {
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, secMsg);
				}
				MessageHandlerList.sendMessage(ChatActivity.class, 1110011);
				msges.add(secMsg);
			}

			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {

					for (SecMessage scm : msges) {
						if (GaldatiaApplication.appDB() != null) {
							SecMessage sm;
							sm = GaldatiaApplication.appDB().findById(scm.getMsgId(), SecMessage.class);
							if (sm == null) {
								// 当本地数据库不存在此消息时，才将之保存在数据库中
								LogUtil.debugI("join", "不存在messageId==" + scm.getMsgId());
								try {
									SaveChat(scm);
								} catch (Exception e) {

								}
							}
						}
					}
				}

				@Override
				public void onPrepare() {

				}

				@Override
				public void onFinish() {
					LogUtil.debugI(TAG, "持久化消息完成");
				}
			}).execute();
		}

		/**
		 * Same class lock as save. Callers wrap it in try/catch and ignore failures.
		 */
		private static synchronized void SaveChat(SecMessage msg) {
			GaldatiaApplication.appDB().save(msg);
		}

		/**
		 * 解析未读消息列表下的quit活动
		 *
		 * @param messageArray
		 * @throws JSONException
		 */
		private static void doQuitEvent(JSONArray messageArray) throws JSONException {

			// Same flow as doJoin, but rows are marked with secType "quit".
			final List<SecMessage> msges = new ArrayList<SecMessage>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				SecMessage secMsg = new ChatRoomMessageParser().parseJSON(messageJo.toString());
				secMsg.setType("chatRoom");
				secMsg.setSecType("quit");
				LogUtil.debugI("quit", "msg/chatId==" + secMsg.getChatId());
				if (secMsg.getChatId().equals(Config.current_chat_recieverid)) {
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, secMsg);
				}
				MessageHandlerList.sendMessage(ChatActivity.class, 1110011);
				msges.add(secMsg);
			}
			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {

					for (SecMessage scm : msges) {
						if (GaldatiaApplication.appDB() != null) {
							SecMessage sm;
							sm = GaldatiaApplication.appDB().findById(scm.getMsgId(), SecMessage.class);
							if (sm == null) {
								LogUtil.debugI(TAG, "不存在messageId==" + scm.getMsgId());
								try {
									SaveChat(scm);
								} catch (Exception e) {

								}
							}
						}
					}
				}

				@Override
				public void onPrepare() {

				}

				@Override
				public void onFinish() {
					LogUtil.debugI(TAG, "持久化消息完成");
				}
			}).execute();
		}

		/**
		 * 解析未读列表下的chat
		 *
		 * @param messageArray
		 * @param count
		 * @throws Exception
		 */
		private static void doChat(JSONArray messageArray, String count) throws Exception {
			// The unread count starts from the server's number and drops by one for each message
			// the user sent, because those are neither shown nor saved. Example: count "5" with 2
			// own messages reports 3. The last element is attached to the CountMsg even when it is
			// one of the user's own messages.
			int num = Integer.parseInt(count);
			final List<SecMessage> msges = new ArrayList<SecMessage>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				SecMessage secMsg = new ChatMessageParser().parseJSON(messageJo.toString());
				// chat类型
				if (!secMsg.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
					// 不是本人发的消息
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, secMsg);
					msges.add(secMsg);
				} else {
					num--;
				}

				if (x == messageArray.length() - 1) {
					CountMsg cMsg = new CountMsg();
					cMsg.setCount(num + "");
					cMsg.setMessage(secMsg);
					MessageHandlerList.sendMessage(UschoolService.class, 1112, cMsg);
				}
			}
			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {
					for (SecMessage scm : msges) {
						if (GaldatiaApplication.appDB() != null) {
							SecMessage sm;
							sm = GaldatiaApplication.appDB().findById(scm.getMsgId(), SecMessage.class);
							if (sm == null) {
								LogUtil.debugI(TAG, "不存在messageId==" + scm.getMsgId());
								try {
									SaveChat(scm);
								} catch (Exception e) {

								}
							}
						}
					}
				}

				@Override
				public void onPrepare() {

				}

				@Override
				public void onFinish() {
					LogUtil.debugI(TAG, "持久化消息完成");
				}
			}).execute();
		}

		/**
		 * 解析未读列表下的chatRoom
		 *
		 * @param messageArray
		 * @param count
		 * @throws Exception
		 */
		private static void doChatRoom(JSONArray messageArray, String count) throws Exception {
			// Same counting as doChat but parsed as chat-room messages. parseUnsendList also
			// routes "class" backlogs here. A non-numeric count throws NumberFormatException
			// before any element is read.
			int num = Integer.parseInt(count);
			final List<SecMessage> msges = new ArrayList<SecMessage>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				SecMessage secMsg = new ChatRoomMessageParser().parseJSON(messageJo.toString());
			
				if (!secMsg.getUserId().equals(GaldaTiaData.getUserData().getUserId())) {
				
					MessageHandlerList.sendMessage(ChatActivity.class, 1002, secMsg);
					msges.add(secMsg);
				} else {
					num--;
				}
			
				if (x == messageArray.length() - 1) {
				
					CountMsg cMsg = new CountMsg();
					cMsg.setCount(num + "");
					cMsg.setMessage(secMsg);
					MessageHandlerList.sendMessage(UschoolService.class, 1112, cMsg);
				}
			}
			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {
					
					for (SecMessage scm : msges) {
						if (GaldatiaApplication.appDB() != null) {
							SecMessage sm;
							sm = GaldatiaApplication.appDB().findById(scm.getMsgId(), SecMessage.class);
							if (sm == null) {
								LogUtil.debugI(TAG, "不存在messageId==" + scm.getMsgId());
								try {
									SaveChat(scm);
								} catch (Exception e) {

								}
							}
						}
					}
				}

				@Override
				public void onPrepare() {

				}

				@Override
				public void onFinish() {
					LogUtil.debugI(TAG, "持久化消息完成");
				}
			}).execute();
		}

		/**
		 * 解析未读列表下的fans消息类型
		 *
		 * @param msg
		 * @throws JSONException
		 */
		public static void doFans(String msg) throws JSONException {
			// Posts the follower notice (1105) and the contact record to save, without
			// acknowledging, vibrating or refreshing the tab list.
			PushNews push = new PushNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1105, push);
			ContactsInfo fansCi = new ContactsInfo();
			fansCi.setInfo_id(push.getUserId());
			fansCi.setName(push.getUserName());
			fansCi.setHeadUrl(push.getUserPhoto());
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SAVE_FANS_CONTACTSINFO, fansCi);
		}

		/**
		 * Only posts the notice. A like shares code 1105 with a follow.
		 */
		public static void doLike(String msg) throws JSONException {
			PushNews push = new PushNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1105, push);
		}

		/**
		 * Posts the unfollow notice (1106) and the contact record to delete.
		 */
		public static void doUnfans(String msg) throws JSONException {
			PushNews unpush = new PushNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1106, unpush);
			ContactsInfo unfansCi = new ContactsInfo();
			unfansCi.setInfo_id(unpush.getUserId());
			unfansCi.setName(unpush.getUserName());
			unfansCi.setHeadUrl(unpush.getUserPhoto());
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DEL_FANS_CONTACTSINFO, unfansCi);
		}

		/**
		 * Shows the square tab bubble and sets the news-feed indicator through SquareNftUtil.
		 */
		public static void doNeedFeeds() {
			MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
			SquareNftUtil.setNewsfeedShow();
		}

		/**
		 * Forwards the parsed praise to UschoolService with PRAISE_NOTICE_MSG.
		 */
		public static void doParsie(String msg) throws JSONException {
			LogUtil.debugI(TAG, "赞推送" + msg);
			Praise pra = new PraiseParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.PRAISE_NOTICE_MSG, pra);
		}

		/**
		 * Forwards the parsed comment to UschoolService with COMMENT_NOTICE_MSG.
		 */
		public static void doComment(String msg) throws JSONException {
			LogUtil.debugI(TAG, "评论推送" + msg);
			CommentNotice cn = new CommentNoticeParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.COMMENT_NOTICE_MSG, cn);
		}

		/**
		 * Posts code 1107, the same code doCancelEvent uses for event updates, then refreshes the
		 * tab list.
		 */
		public static void doCheck(String msg) throws JSONException {
			LogUtil.debugI(TAG, "推送下来的消息 活动成员审核" + msg);
			PushNews checkpush = new EventNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1107, checkpush);
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
		}

		/**
		 * Posts the invite to UschoolService with code 1109. No notification is shown from here.
		 */
		public static void doInvite(String msg) throws JSONException {
			LogUtil.debugI(TAG, "您被邀请参加xxx活动" + msg);
			PushNews invitepush = new EventNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1109, invitepush);
			LogUtil.debugI(TAG, "您被邀请参加xxx活动");
		}

		/**
		 * Posts code 1108 for an approved join, then refreshes the tab list.
		 */
		public static void doCheckSuccess(String msg) throws JSONException {
			LogUtil.debugI(TAG, "同意您加入xxx活动");
			PushNews checkSpush = new EventNewsParser().parseJSON(msg);
			MessageHandlerList.sendMessage(UschoolService.class, 1108, checkSpush);
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
		}

		/**
		 * Converts every element to a News row on the calling thread and saves them all in the
		 * background. No lookup precedes the save, and each row carries a fresh random id. When
		 * the save finishes, the tab, notice, news and UNEWS list screens are all told to refresh,
		 * whichever feed the rows came from.
		 */
		public static void doNews(JSONArray messageArray, String count) throws JSONException {

			final List<News> msges = new ArrayList<News>();
			for (int x = 0; x < messageArray.length(); x++) {
				JSONObject messageJo = messageArray.getJSONObject(x);
				SchoolNews schoolMsg = new SchoolNewsParser().parseJSON(messageJo.toString());
				msges.add(createSchoolNews(schoolMsg));
			}

			LogUtil.debugI(TAG, "测试bug---校园新闻，通知的个数---" + msges.size());
			new AsyncDataLoader(new AsyncDataLoader.Callback() {

				@Override
				public void onStart() {
					for (News scm : msges) {
						GaldatiaApplication.appDB().save(scm);
					}
				}

				@Override
				public void onPrepare() {
				}

				@Override
				public void onFinish() {
					LogUtil.debugI(TAG, "持久化通知完成");
					MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
					MessageHandlerList.sendMessage(NewsListActivity.class, NewsListActivity.UPDATE_NEWSLIST_UI);
					MessageHandlerList.sendMessage(NoticesListActivity.class, NoticesListActivity.UPDATE_NEWSLIST_UI);
					MessageHandlerList.sendMessage(UNewsListActivity.class, UNewsListActivity.UPDATE_UNEWS_UI);
				}
			}).execute();
		}

		/**
		 * Copies the push into the generic News row. The sender id fills both receiver and user
		 * id, and the photo is stored as the event id. The event name packs noticeId and msgId,
		 * plus serverType when present. Example: 12, 34 and "lib" give "12,34,lib", and an empty
		 * serverType gives "12,34". The content + "" step turns a null content into "null".
		 */
		private static News createSchoolNews(SchoolNews news) {
			News school = new News();
			school.setReceiverId(news.getUserId());
			school.setUserId(news.getUserId());
			school.setContent(news.getContent() + "");
			school.setUserName(news.getUserName());
			school.setType(news.getType());
			school.setTime(news.getCrtime());
			school.setUserPhoto(news.getUserPhoto());
			school.setEventId(news.getPhoto());
			if (!TextUtils.isEmpty(news.getServerType())) {
				school.setEventName(new StringBuilder(String.valueOf(news.getNoticeId())).append(",").append(news.getMsgId())
						.append(",").append(news.getServerType()).toString());
			} else {
				school.setEventName(new StringBuilder(String.valueOf(news.getNoticeId())).append(",").append(news.getMsgId())
						.toString());
			}
			school.setEventPhoto(news.getBigPhoto());
			school.setId(UUID.randomUUID() + "");
			school.setChatId(news.getChatId());
			// Each new row counts as one unread item.
			school.setUnreadNum(1);
			return school;
		}

		/**
		 * 通知服务更新活动相关状态
		 *
		 * @param msg
		 * @param news
		 * @throws JSONException
		 */
		public static void doCancelEvent(String msg, PushNews news) throws JSONException {
			// Requires an "extParams" object, otherwise it throws JSONException. A missing eventId
			// inside it becomes the empty string. The service is told to drop the event's news
			// rows (JIESAN_DEL_NEWS) and gets the parsed push with code 1107, and then the tab
			// list refreshes.
			JSONObject activity = new JSONObject(msg);
			JSONObject activityext = activity.getJSONObject("extParams");
			String eventId = activityext.optString("eventId");
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.JIESAN_DEL_NEWS, eventId);
			MessageHandlerList.sendMessage(UschoolService.class, 1107, news);
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
		}

		/**
		 * chat消息和群聊消息是否需要显示在通知栏
		 * 
		 * 
		 * @param type
		 * @param secMessage
		 * @return
		 * 
		 */
		private static boolean isChatNeedNotify(String type, SecMessage secMessage) {
			// For "chat" the sender's user id identifies the conversation, and for "chatRoom" or
			// "class" the receiver, the room, does. Any other type keeps the empty id. Example: a
			// chat from user u1 while Config.current_chat_recieverid is u1 returns false, because
			// that conversation is already on screen.
			String sendId = "";
			if ("chat".equals(type)) {
				sendId = secMessage.getUserId();
			} else if ("chatRoom".equals(type) || "class".equals(type)) {
				sendId = secMessage.getReciever();
			}
			LogUtil.debugI("send", "sendId==" + sendId + "current==" + Config.current_chat_recieverid);
			if (sendId.equals(Config.current_chat_recieverid)) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * 当前消息列表界面的震动
		 * 
		 * @param context
		 */
		private static void currentVibratorNotify(final Context context, String eventId) {
			// initKeys runs before any setting is read. The mute key is the user id followed by
			// eventId, and a stored true on it means do-not-disturb. In silent mode nothing
			// happens. Vibrate mode gives a 600 ms buzz when vibration is enabled, and normal mode
			// can add the sound as well. Both settings default to enabled.
			NotifySettingActivity.initKeys();
			if (!isCloseAudio) {
					AudioManager mVolume = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					int volume = mVolume.getRingerMode();
					switch (volume) {
					case AudioManager.RINGER_MODE_SILENT:
						LogUtil.debugI("notify", "静音模式");
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						LogUtil.debugI("notify", "震动模式");
						if (NoClearPersistTool.getBoolean((new StringBuilder(String.valueOf(GaldaTiaData.getUserData().getUserId())))
								.append(eventId).toString(), false) == false) {
							// 当前不是免打扰
							if (NoClearPersistTool.getBoolean(NotifySettingActivity.SET_ZHENDONG_NOTIFY, true)) {
								// 震动打开
								Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(600);
							}
						}
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						LogUtil.debugI("notify", "常规模式");
						if (NoClearPersistTool.getBoolean((new StringBuilder(String.valueOf(GaldaTiaData.getUserData().getUserId())))
								.append(eventId).toString(), false) == false) {
							// 当前不是免打扰
							if (NoClearPersistTool.getBoolean(NotifySettingActivity.SET_ZHENDONG_NOTIFY, true)) {
								// 震动打开
								Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(600);
							}
							if (NoClearPersistTool.getBoolean(NotifySettingActivity.SET_VOICE_NOTIFY, true)) {
								// 声音打开
								new AsyncDataLoader(new AsyncDataLoader.Callback() {
									// The player is created when the callback object is built,
									// that is, on the caller's thread. It starts only in onFinish,
									// after the 500 ms pause in onStart, and releases itself in
									// the completion listener after one play.
									final MediaPlayer player = MediaPlayer.create(context, R.raw.msg2);
									AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

									@Override
									public void onStart() {
										SystemClock.sleep(500);
									}

									@Override
									public void onPrepare() {
									}

									@Override
									public void onFinish() {
										player.setLooping(false);
										am.getStreamVolume(AudioManager.STREAM_MUSIC);
										player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												player.stop();
												player.release();
											}
										});
										player.start();
									}
								}).execute();
							}
						}
						break;
					}
			}
		}

		/**
		 * Acknowledges receipt to the server: default request parameters plus chatId, msgId and
		 * type. The callbacks only delegate to the superclass, so the response and any failure are
		 * not acted on here.
		 */
		private static void recieverMsg(String chatId, String msgId, String type) {
			// 更新后台
			AjaxParams mParams = GaldaTiaData.getInstance().getDefaultParams();
			mParams.put("chatId", chatId);
			mParams.put("msgId", msgId);
			mParams.put("type", type);

			RequestServerData.getRecieverMsg(mParams, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
				}

			});
		}
	
}

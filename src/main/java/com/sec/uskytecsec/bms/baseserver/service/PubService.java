/*
 * Runs as a started, foreground service that keeps the IM client connected and handles numbered
 * messages routed to it through ActivityNavigator. onCreate registers a ServiceHandler under this
 * class's name and a receiver for system-dialog-close broadcasts, then shows the ongoing
 * notification and connects ImClient. handleMessage switches on msg.what. Incoming messages are
 * looked up in the local message store by msgid, by receiver and type, or by chatId, and are then
 * saved as new rows or updated with a read flag. Listeners such as MessageEventTarget or
 * CenterFragment are then sent a refresh code.
 */
package com.sec.uskytecsec.bms.baseserver.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.application.activity.GaldatiaHomeActivity;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.domain.CountMsg;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig2;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.action.ActionTypeResolver;
import com.sec.uskytecsec.bms.application.publogic.im.ChatMessageManager;
import com.sec.uskytecsec.bms.application.publogic.im.HistoryLoadTask;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.im.client.ImClient;
import com.sec.uskytecsec.core.im.imapp.ImAppManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class PubService extends Service {

	public Context context;
	private HashSet<String> tags = new HashSet<String>();
	/**
	 * Created in initHandler during onCreate and registered with ActivityNavigator, so it is null
	 * before onCreate runs.
	 */
	protected Handler handler;
	/**
	 * Stays null until registerHomeKeyReceiver runs; onDestroy uses the null check to unregister
	 * only a receiver that was actually registered.
	 */
	private HomeKeyReceiver homeKeyReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}


	class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				String SYSTEM_REASON = "reason";
				// Only ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" has an effect. It posts
				// code 30009 addressed to PubService.class, which handleMessage turns into
				// ImAppManager.handleHomeKey(). A "recentapps" reason, any other reason or a
				// missing reason does nothing.
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason != null) {
						if (reason.equals("homekey")) {
							Logger.debug("SYSTEM_HOME_KEY", "当前系统的home键监听");

							ActivityNavigator.getInstance().sendEmptyMessage(PubService.class, 30009);

						} else if (reason.equals("recentapps")) {

						}
					}
				}
			} catch (Exception e) {
				// Any exception, including one from a broadcast with no action, is reported here
				// rather than thrown out of onReceive.
				ErrorReporter.getInstance().log(
						ErrorReporter.getInstance().getExceptionInfo(e));
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this.getApplicationContext();
		// The handler is registered before the IM connection is opened at the end of onCreate, so
		// messages posted for this service from then on have a registered target.
		initHandler();
		registerHomeKeyReceiver();
		
		Notification notification = new Notification(R.drawable.ic_launcher,
				AppConfig.appName + "记录你的大学", System.currentTimeMillis());
		Intent nfIntent = new Intent(this, GaldatiaHomeActivity.class);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, nfIntent, 0);
		notification.setLatestEventInfo(this, AppConfig.appName, AppConfig.appName
				+ "记录你的大学", pendingIntent);
		// Id 1 with an ongoing notification keeps the service in the foreground. Tapping the
		// notification opens GaldatiaHomeActivity.
		startForeground(1, notification);
		// Uses the application context kept in the context field; message code 1105 reconnects the
		// same way.
		ImClient.getInstance().connect(context);	
	}

	private void registerHomeKeyReceiver() {
		// The null guard makes registration happen at most once per service instance, which
		// matches the single unregister in onDestroy.
		if (homeKeyReceiver == null) {
			Logger.debug("PubService", "初始化注册home键监听广播");
			homeKeyReceiver = new HomeKeyReceiver();
			registerReceiver(
					homeKeyReceiver,
					new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	public void registerPush(Context context) {
		// A null or empty alias only writes a report. Otherwise the alias is registered with
		// GaldatiaApplication.appContext, and the context parameter is not used.
		if (TextUtils.isEmpty(AppConfig.pushAlias)) {
			ErrorReporter.getInstance().log("kongkong");
		} else{
			com.xiaomi.mipush.sdk.b_2.b(GaldatiaApplication.appContext, AppConfig.pushAlias, null);	
		}
	}

	private void initHandler() {
		handler = new ServiceHandler(this);

		// The key is the runtime class name, so a subclass would be registered under its own name.
		String name = this.getClass().getName();
		ActivityNavigator.getInstance().registerHandler(name, handler);
	}

	static class ServiceHandler extends Handler {
		/**
		 * Only a weak reference is held, so a queued message does not keep the service alive; once
		 * the service is collected, get() returns null and the message is dropped.
		 */
		WeakReference<PubService> activityRef;

		public ServiceHandler(PubService paramActivity) {
			this.activityRef = new WeakReference(paramActivity);
		}

		public void handleMessage(Message msg) {
			PubService activity = this.activityRef.get();
			if (activity != null)
				activity.handleMessage(msg);
		}
	}

	private void handleMessage(Message msg) {
		switch (msg.what) {
		case 10003:
			Logger.info("PubService", "注册alias");
			registerPush(this.context);
			break;
		case 30009:
			ImAppManager.handleHomeKey();
			break;
		case 30010:
			// The callback captures this service and the triggering message; results arrive in
			// HistoryLoadCallback.onLoaded or onFailed.
			BmsMessage baseMessage = (BmsMessage) msg.obj;
			HistoryLoadTask task = new HistoryLoadTask(
					new HistoryLoadCallback(this, baseMessage));
			task.execute();

			break;
		case 10101:
			String newStr = (String) msg.obj;

			// Acknowledgement-like payloads are skipped after trimming and ignoring case. For
			// example " OK " or "2" is ignored, while any other text is handed to
			// ActionTypeResolver. A null obj would fail at trim().
			if (!newStr.trim().equalsIgnoreCase("1")
					&& !newStr.trim().equalsIgnoreCase("ok")
					&& !newStr.trim().equalsIgnoreCase("2")
					&& !newStr.trim().equalsIgnoreCase("3")) {

				ActionTypeResolver.resolve(this.getApplicationContext(), msg.obj + "");
			}
			break;

		case 1108:

			CountMsg countMsg = (CountMsg) msg.obj;
			String count = countMsg.getCount();

			BmsMessage netSecMsg = countMsg.getBmsMessage();
			BmsMessage netSecMsgFromDb = null;
			String netType = netSecMsg.getType();
			// Matching here ignores case, unlike case 1104. Chat messages are looked up by the
			// sender userid, and other types by the receiver.
			if ("chat".equalsIgnoreCase(netType)) {
				netSecMsgFromDb = findByReceiverAndType(netSecMsg.getUserid(),
						netSecMsg.getType());
			} else {

				netSecMsgFromDb = findByReceiverAndType(
						netSecMsg.getReciever(), netSecMsg.getType());
			}

			if (netSecMsgFromDb == null) {

				Logger.debug("PubService", "没有再数据库中查到该消息对象--receiveid不存在");

				// A new row is made with copyMessage, which swaps receiver and userid for types
				// other than chatRoom, class and custom. For example, reciever=A and userid=B on a
				// chat message is stored with reciever=B and userid=A. The count read above is not
				// used in this case.
				netSecMsg.setReadedflag(0);// 未读
				BmsMessage newNetSecMsg = copyMessage(netSecMsg);
				ChatMessageManager.getInstance().saveMessage(newNetSecMsg, false,"");

			} else {
				netSecMsgFromDb.setReadedflag(0);
				GaldatiaApplication.getAppConfig().updateMessage(netSecMsgFromDb);
			}

			ActivityNavigator.getInstance().sendEmptyMessage(MessageEventTarget.class,
					11111234);
			break;

		case 1104:

			BmsMessage chatMsg = (BmsMessage) msg.obj;

			Logger.debug("PubService", "" + chatMsg);

			BmsMessage secMsgFromDb2 = null;

			if ("chat".equals(chatMsg.getType())) {

				secMsgFromDb2 = findByReceiverAndType(chatMsg.getUserid(),
						chatMsg.getType());

			} else {
				secMsgFromDb2 = findByReceiverAndType(chatMsg.getReciever(),
						chatMsg.getType());
			}

			// An existing row is saved again unchanged. Only a newly copied row is forced to
			// unread. Whichever object was stored is passed on with code 11111234.
			if (secMsgFromDb2 != null) {
				ChatMessageManager.getInstance().saveMessage(secMsgFromDb2, false,"");

			} else {
				BmsMessage lastMsg = copyMessage(chatMsg);
				lastMsg.setReadedflag(0);// 未读

				ChatMessageManager.getInstance().saveMessage(lastMsg, false,"");
				secMsgFromDb2 = lastMsg;

			}

			ActivityNavigator.getInstance().sendMessage(MessageEventTarget.class,
					11111234, secMsgFromDb2);

			break;

		case 1105:
			ImClient.getInstance().connect(this.context);
			break;

		case 1235:

			BmsMessage saveMsg = (BmsMessage) msg.obj;

			// A read value of 0 keeps the chat-room record unread, and CenterFragment is then sent
			// code 1110019.
			saveChatMessage(saveMsg, 0);// 存储到数据库，并未读

			ActivityNavigator.getInstance().sendEmptyMessage(CenterFragment.class,
					1110019);

			break;

		case 1110018:

			final CountMsg countMessage = (CountMsg) msg.obj;
			String countStr = countMessage.getCount();

			BmsMessage saveMsg18 = countMessage.getBmsMessage();

			// Any nonzero count marks the record read; for example "3" gives readedflag 1 and "0"
			// gives 0. A count that is not a decimal integer makes parseInt throw
			// NumberFormatException.
			saveChatMessage(saveMsg18, Integer.parseInt(countStr));

			break;
		case 1100:

			BmsMessage secMsg1100 = ((BmsMessage) msg.obj);
			// secMsg1100 is dereferenced just below, so a null obj fails at getType() right after
			// this log line.
			Logger.debug("PubService", "消息secMsg为null？==" + (secMsg1100 == null));

			BmsMessage secMsgFromDb1100 = null;
			String type1100 = secMsg1100.getType();
			// Chat messages are matched by their own msgid, and other types by receiver and type.
			// A hit is updated in place with readedflag 1 when AppConfig2.autoRead is set, and 0
			// otherwise. A miss is saved as received and marked unread.
			if ("chat".equals(type1100)) {
				String msgid1100 = secMsg1100.getMsgid();
				secMsgFromDb1100 = findByMsgid(msgid1100);
			} else {
				String sender = secMsg1100.getReciever();
				secMsgFromDb1100 = findByReceiverAndType(sender, type1100);
			}

			if (secMsgFromDb1100 == null) {
				secMsg1100.setReadedflag(0);// 置为未读
				ChatMessageManager.getInstance().saveMessage(secMsg1100, false,"");
			} else {
				Logger.debug("PubService", "数据库中有此对象，只进行更新");
				if (AppConfig2.autoRead) {
					secMsgFromDb1100.setReadedflag(1);
				} else {
					secMsgFromDb1100.setReadedflag(0);
				}
				GaldatiaApplication.getAppConfig().updateMessage(secMsgFromDb1100);
			}

			ActivityNavigator.getInstance().sendEmptyMessage(MessageEventTarget.class,
					11111234);

			break;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	// 转义单引号，避免拼接查询条件时被注入
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil, so the value stays inside the quoted literal; null
		// passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds MSGID='<escaped msgid>' and asks for rows 0 to 99999. When several rows match, only
	 * the first row is returned. An empty result, a null result or any exception returns null, and
	 * exceptions are also reported.
	 */
	private BmsMessage findByMsgid(String msgid) {

		try {

			List<BmsMessage> news = null;
			StringBuilder where = new StringBuilder();

			where.append("MSGID").append("='").append(escapeSql(msgid)).append("'");

			news = UserManager.getInstance().queryMessages(where.toString(), "", 0, 99999, "");

			if (news == null || news.size() == 0) {
				Logger.debug("PubService", "数据库中不存在该对象   checkNewsExist");
				return null;
			} else {
				if (news.size() >= 1) {
					Logger.debug("PubService", "数据库中存在该对象  checkNewsExist");
					return news.get(0);
				} else {
					Logger.debug("PubService", "数据库操作语句出问题了");
					return null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.getInstance().logException(e);

		}

		return null;
	}

	/**
	 * Same lookup pattern as findByMsgid, but the condition matches both columns, RECIEVER and
	 * TYPE, so one row is shared per receiver and message type.
	 */
	private BmsMessage findByReceiverAndType(String receiver, String msgtype) {

		try {

			List<BmsMessage> news = null;
			StringBuilder where = new StringBuilder();

			where.append("RECIEVER").append("='").append(escapeSql(receiver))
					.append("' and ").append("TYPE").append("='").append(escapeSql(msgtype)).append("'");

			news = UserManager.getInstance().queryMessages(where.toString(), "", 0, 99999, "");

			if (news == null || news.size() == 0) {
				Logger.debug("PubService", "数据库中不存在该对象   checkNewsExist");

				return null;
			} else {
				if (news.size() >= 1) {
					Logger.debug("PubService", "数据库中存在该对象  checkNewsExist");
					return news.get(0);

				} else {
					Logger.debug("PubService", "数据库操作语句出问题了");
					return null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.getInstance().logException(e);

		}

		return null;
	}

	/**
	 * 复制消息；非 chatRoom/class/custom 类型时交换收发双方
	 */
	private BmsMessage copyMessage(BmsMessage will) {

		// A fresh object is returned even if copying throws part way. In that case the fields set
		// before the failure are kept and the rest keep their defaults, including when getType()
		// is null.
		BmsMessage newText = new BmsMessage();

		try {
			newText.setMsgid(will.getMsgid());
			newText.setMsgid(will.getMsgid());
			newText.setLocalmessageid(will.getLocalmessageid());
			newText.setType(will.getType());
			newText.setChatid(will.getChatid());
			newText.setMsgtype(will.getMsgtype());
			newText.setSectype(will.getSectype());
			newText.setContent(will.getContent());
			newText.setBigphoto(will.getBigphoto());
			newText.setContentmemo(will.getContentmemo());
			newText.setContentsize(will.getContentsize());
			newText.setCrtime(will.getCrtime());
			newText.setFilename(will.getFilename());
			newText.setFilesuffix(will.getFilesuffix());
			newText.setFilepath(will.getFilepath());
			newText.setFilesize(will.getFilesize());
			newText.setHeadurl(will.getHeadurl());
			newText.setIslocal(will.getIslocal());
			newText.setState(will.getState());

			newText.setReciever(will.getReciever());
			newText.setRecievername(will.getRecievername());
			newText.setReadedflag(will.getReadedflag());

			newText.setUserid(will.getUserid());
			newText.setUsername(will.getUsername());
			newText.setTimes(will.getTimes());

			if (will.getType().equals("chatRoom")
					|| will.getType().equals("class")
					|| will.getType().equals("custom")) {
				newText.setEventid(will.getReciever());
				newText.setEventname(will.getEventname());
				newText.setEventphoto(will.getEventphoto());
				newText.setReciever(will.getReciever());
				newText.setUserid(will.getUserid());
				newText.setPhoto(will.getHeadurl());
				newText.setUsername(will.getRecievername());

			} else {
				newText.setEventid("");
				newText.setEventname("");
				newText.setEventphoto("");
				newText.setReciever(will.getUserid());
				newText.setUserid(will.getReciever());
				newText.setPhoto(will.getPhoto());
				newText.setUsername(will.getRecievername());

			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.getInstance().logException(e);

		}
		return newText;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (homeKeyReceiver != null) {
			// Balances the registerReceiver call made in onCreate.
			unregisterReceiver(homeKeyReceiver);
		}
	}

	/**
	 * 按 chatId 保存聊天室消息，read 为 0 时置为未读
	 */
	private BmsMessage saveChatMessage(BmsMessage msg, int read) {

		BmsMessage chatRoomMsg = null;

		BmsMessage chatRoomMsgDb = null;

		// New records reuse the chatId as their msgid. Reads and writes of this chat-room row both
		// key on chatId.
		chatRoomMsgDb = findByChatId(msg.getChatid());

		if (chatRoomMsgDb == null) {

			chatRoomMsg = new BmsMessage();

			chatRoomMsg.setReciever(msg.getReciever());
			chatRoomMsg.setContent(msg.getContent());
			chatRoomMsg.setUsername(msg.getUsername());
			chatRoomMsg.setType(msg.getType());
			chatRoomMsg.setCrtime(msg.getCrtime());
			chatRoomMsg.setPhoto(msg.getPhoto());
			chatRoomMsg.setMsgid(msg.getChatid());
			chatRoomMsg.setChatid(msg.getChatid());

			if (read == 0) {
				chatRoomMsg.setReadedflag(0);
			} else {
				chatRoomMsg.setReadedflag(1);
			}

			ChatMessageManager.getInstance().saveMessage(chatRoomMsg, false,"");

		} else {

			chatRoomMsg = chatRoomMsgDb;
			chatRoomMsg.setCrtime(msg.getCrtime());
			chatRoomMsg.setPhoto(msg.getPhoto());
			chatRoomMsg.setContent("" + msg.getContent());
			if (read == 0) {
				chatRoomMsg.setReadedflag(0);
			} else {
				chatRoomMsg.setReadedflag(1);
			}
			chatRoomMsg.setUsername(msg.getUsername());
			ChatMessageManager.getInstance().saveMessage(chatRoomMsg, false,"");
		}

		return chatRoomMsg;
	}

	private BmsMessage findByChatId(String chatid) {
		try {
			List<BmsMessage> news = null;
			StringBuilder where = new StringBuilder();

			where.append("chatId").append("='").append(escapeSql(chatid))
					.append("'");

			news = UserManager.getInstance().queryMessages(where.toString(), "", 0, 99999, "");

			if (news == null || news.size() == 0) {
				Logger.debug("PubService", "数据库中不存在该对象   checkNewsExist");
			} else {
				if (news.size() >= 1) {
					// 查到的对象不返回，始终返回 null
					Logger.debug("PubService", "数据库中存在该对象  checkNewsExist");
				} else {
					Logger.debug("PubService", "数据库操作语句出问题了");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;

	}

	/** The history read for a message: each is kept, and the message tab reads its list anew. */
	static class HistoryLoadCallback implements HistoryLoadTask.Callback {
		private final PubService service;
		private final BmsMessage message;

		HistoryLoadCallback(PubService service, BmsMessage message) {
			this.service = service;
			this.message = message;
			// a picture the chat screen hands on goes to the server with its file
			if (message != null && "photo".equals(message.getMsgtype())) {
				// The second argument to send is 2, and the file is built from the message's photo
				// path.
				com.sec.uskytecsec.bms.application.publogic.im.ChatSender.getInstance().send(service, message, 2, null,
						new java.io.File(message.getPhoto()));
			}
		}

		@Override
		public void onLoaded(List<BmsMessage> messages) {
			// Each loaded message is saved under the triggering message's chatId, or under an
			// empty string when no message was given. After the loop, MessageEventTarget gets code
			// 11111234 to refresh.
			for (BmsMessage m : messages) {
				ChatMessageManager.getInstance().saveMessage(m, false, message == null ? "" : message.getChatid());
			}
			ActivityNavigator.getInstance().sendEmptyMessage(MessageEventTarget.class, 11111234);
		}

		@Override
		public void onFailed(String reason) {
			// A failure is only logged; nothing is saved and no refresh code is sent.
			Logger.debug("PubService", "消息拉取失败:" + reason);
		}
	}
}

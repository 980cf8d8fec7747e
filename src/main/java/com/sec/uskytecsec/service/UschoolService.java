/*
 * Runs in the background as a started service that turns pushed and sent chat, follow, review,
 * invitation and notice messages into News rows in the app database, then asks TabNewsActivity to
 * refresh. onCreate installs a Handler in MessageHandlerList under this class name, and registers
 * a connectivity receiver, a screen observer and a home-key receiver; other code and the service
 * itself post numbered messages that handleMsg dispatches. Existing rows are matched by receiverId
 * plus type, or by chatId, and are either updated with new unread counts or created. Other
 * branches delete messages and their media files, fetch feed details for comment and praise
 * notices with delayed retries, edit contacts, configure JPush, and resubmit queued activity
 * creations as a text step followed by a photo step. onDestroy starts the service again unless
 * isExit is true.
 */
package com.sec.uskytecsec.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.LocationManagerProxy;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.AddvanceMsg;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.domain.CommonMessage;
import com.sec.uskytecsec.domain.ContactsEnum;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.CountMsg;
import com.sec.uskytecsec.domain.CreatingAction;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.domain.SchoolNews;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.LoadFeedDetailParser;
import com.sec.uskytecsec.parser.PraiseFeedDetailParser;
import com.sec.uskytecsec.task.AliveConnectThread;
import com.sec.uskytecsec.task.AppTimer;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.task.XXAliveThread;
import com.sec.uskytecsec.ui.ConversationActivity;
import com.sec.uskytecsec.ui.MyNewsFeedActivity;
import com.sec.uskytecsec.ui.SchoolSquareActivity;
import com.sec.uskytecsec.ui.TabContactsActivity;
import com.sec.uskytecsec.ui.TabNewsActivity;
import com.sec.uskytecsec.ui.TabSchoolActivity;
import com.sec.uskytecsec.ui.UnReaderPraisesActivity;
import com.sec.uskytecsec.ui.UnReaderSquareActivity;
import com.sec.uskytecsec.ui.UserLoginActivity;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.ContactsCRUD;
import com.sec.uskytecsec.utility.ContactsUtil;
import com.sec.uskytecsec.utility.CropImage;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LocationHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.NotificationHelper;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.SqlTextUtil;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TimeUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in static fields (mService, imei, isExit, the server-dead counter), so they
 * keep their values across restarts of the service within the same process. Messages the service
 * sends to itself use UschoolService.class as the MessageHandlerList target and reach handleMsg
 * through the handler that initHandler registers under this class name.
 */
public class UschoolService extends Service {
	private static final String TAG = "UschoolService";
	
	/**
	 * 将列表“未读数目”清零的消息
	 */
	public static final int UNEWS_UPDATE_READED = 1232;
	/**
	 * These three codes go with UNEWS_UPDATE_READED and select list types 1 and 0 and 2 of
	 * backGroundUpdateUnreadNum: 1232 maps to 0, 1233 to 1, 1234 to 2, which pick the matching
	 * TabNewsActivity unread-number refresh.
	 */
	public static final int NOTICE_UPDATE_READED = 1233;
	public static final int YOUHUI_UPDATE_READED = 1234;
	
	protected static final String UPDATEGEO_SUCCE = "succe";

	public static final String LONGITUDE = "geoLng";
	public static final String LAITUDE = "geoLat";
	/**
	 * onStart checks only that this extra is present, not its value, before routing the user from
	 * a notification and clearing the notification name lists.
	 */
	public static final String ISNOTIFICATION = "isNotification";
	public static final int LBS_NEW = -1;
	public static final int LBS_QUERYING = 0;
	public static final int LBS_REFUSE = 1;
	public static final int LBS_PERMIT = 2;
	/**
	 * Milliseconds: 600000 / 1000 / 60 gives a ten-minute interval.
	 */
	public static final int Update_LBS_time = 600000;
	/**
	 * msg.obj is a SecMessage; its photo or voice files are removed before the row itself is
	 * deleted.
	 */
	public static final int DELETE_MESSAGE_FROMDB = 1216;
	/**
	 * msg.obj must be a ready AjaxParams; the result is reported only by a toast.
	 */
	public static final int SEND_COMMENTS = 1218;
	/**
	 * 停止服务
	 */
	public static final int STOP_SERVICE = 1222;
	/**
	 * 收粉丝消息
	 */
	public static final int SAVE_FANS_CONTACTSINFO = 1219;
	/**
	 * 删除粉丝消息
	 */
	public static final int DEL_FANS_CONTACTSINFO = 1220;
	/**
	 * 群主同意，通知服务器
	 */
	public static final int CHAT_ROOM_BYCHECKSUCCESS = 1221;
	/**
	 * 接收到活动，保存到数据库
	 */
	public static final int SAVE_EVENTS_CONTACTSINFO = 1223;
	/**
	 * 删除本地邀请通知
	 */
	public static final int DEL_INVIATE_NEWS = 1225;
	public static final int UPDATE_LBS_LOCATION = 1213;
	public static final int UPDATE_LBS_TIMER = 1214;
	/**
	 * 活动解散时删除对应的新闻
	 */
	public static final int JIESAN_DEL_NEWS = 1229;
	/**
	 * 评论通知消息
	 */
	public static final int COMMENT_NOTICE_MSG = 1226;
	/**
	 * 点赞消息
	 */
	public static final int PRAISE_NOTICE_MSG = 1227;
	/**
	 * 注册极光服务器
	 */
	public static final int SETALIAS_TOJPUSH = 1228;
	/**
	 * 更新群组列表
	 */
	public static final int UPDATE_GROUP_LIST = 1200;
	/**
	 * msg.obj is a SecMessage that is written on a background thread, so the handler thread is not
	 * blocked by the insert.
	 */
	public static final int SAVE_MESSAGE_TODB = 1215;
	
	/**
	 * Posted by the home-key receiver; the handler answers by calling AliveUtil.onBacking.
	 */
	public static final int DESTROY_MAP = 30009;
	/**
	 * Filled from TelephonyManager.getDeviceId in onCreate; it stays null until the service has
	 * been created once.
	 */
	public static String imei;
	/**
	 * 添加通告到数据库
	 */
	public static final int MONI_DAHAO = 1224;
	/**
	 * The handler case for this code only logs, so sending it changes no data.
	 */
	public static final int UPDATE_LIST_CHATS = 1230;
	/**创建公告通知到数据库
	 * 
	 */
	public static final int UPDATE_COMMONMESSAGE = 1235;
	/**
	 * Set to the running instance in onCreate and used as the Context when activities are started
	 * from a notification.
	 */
	private static UschoolService mService;

	/**
	 * Returning null means clients can only start this service, never bind to it.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * Stored through PersistTool under "load_userinfo_flag"; 0 is returned when nothing was saved
	 * yet.
	 */
	public static int getLoadUserInfoFlag(){
	     return PersistTool.getInt("load_userinfo_flag", 0);
	}
	public static void setLoadUserInfoFlag(int loadUserInfoFlag){
	    PersistTool.saveInt("load_userinfo_flag", loadUserInfoFlag);
	}
	/**
	 * When locationStr is empty a fixed placeholder text is returned, so callers always get a
	 * displayable string.
	 */
	public String getCurrentAddress() {
		return StringUtils.isNotEmpty(locationStr) ? locationStr : "暂时未获取到当前位置";
	}
	/**
	 * The receivers registered here post to this service's own handler, so initHandler must run
	 * before them; onDestroy unregisters both receivers and stops the screen observer, which keeps
	 * registration and removal paired.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mTm=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei=mTm.getDeviceId();
		 LogUtil.debugI(TAG, "UschoolService服务开启了");
		mService = this;
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);		initHandler();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		registerReceiver(mReceiver, mFilter);
		
		// Both screen callbacks only log; the observer is stopped in onDestroy.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
		
		// The null check guards against registering a second home-key receiver on the same
		// instance; onDestroy unregisters this field, so it must be non-null by then.
		if(receiver == null){
			LogUtil.debugI(TAG, "初始化注册home键监听广播");
			receiver = new HomeKeyEventBroadCastReceiver();
			  registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}
	private void doSomethingOnScreenOn() {
	    LogUtil.debugI(TAG, "----------屏幕处于解锁状态时------------");
	}
	
	private void doSomethingOnScreenOff() {
	    LogUtil.debugI(TAG, "----------屏幕处于锁定状状态时------------");
	}
	/**
	 * Called for every startService request, including the restart issued from onDestroy.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.debugI(TAG, "执行onstart");
		// Intents without the extra, or a null intent, only log.
		if (intent != null && intent.hasExtra(ISNOTIFICATION)) {
			startActivityFromNotification();
			// 清楚通知栏消息
			NotificationHelper.msgNames.clear();
			NotificationHelper.newNames.clear();
		}

	}
	/**
	 * Picks the screen to open after a notification tap. With no logged-in user the login screen
	 * opens; otherwise the top activity of the most recent task decides. If another app is in
	 * front, ConversationActivity is launched with NEW_TASK and CLEAR_TOP. If ConversationActivity
	 * is already on top, it is told to show its news tab instead of being launched again. Any
	 * other screen of this app is replaced by a new ConversationActivity launch.
	 */
	private void startActivityFromNotification(){
		Intent select = new Intent();
		if(TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())){
			select.setClass(UschoolService.this, UserLoginActivity.class);
			startActivity(select);
		}
		else{
			 // Reads only the single most recent task and takes its first entry, which assumes the
			 // list is not empty.
			 ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);  
	         ComponentName component = runningTaskInfo.topActivity;  
	     	String packeName = component.getPackageName();
	 		LogUtil.debugI(TAG, "PackageName--" + packeName + "activity--"+ component.getClassName());
	         // Compares the package of the top activity with this app's own package name.
	         if(!packeName.equals(getPackageName())){
	         	select.setClass(mService, ConversationActivity.class);
				select.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(select);    
	         }else{
				// Avoids stacking a second ConversationActivity when it is already visible.
				if(component.getClassName().equals(ConversationActivity.class.getName())){
					MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.DISPLAY_NEWTABACTIVITY);
				}else{
					select.setClass(mService, ConversationActivity.class);
					select.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(select);
				}
	         }
		}
	}
	
	/**
	 * Restart logic: unless isExit was set beforehand, a new startService is issued right after
	 * teardown, so stopSelf alone does not keep the service stopped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debugI(TAG, "服务销毁了");
		unregisterReceiver(mReceiver);
		unregisterReceiver(receiver);
		mScreenObserver.stopScreenStateUpdate();
		LogUtil.debugI(TAG, "服务销毁了");
		// For example STOP_SERVICE calls stopSelf; with isExit false the service comes straight
		// back, with isExit true it stays down.
		if (!isExit) {
			Intent in = new Intent(this, UschoolService.class);
			startService(in);
		}
	}
	/**
	 * Read only by onDestroy in this class; callers set it to true to let the service stay
	 * stopped.
	 */
	public static boolean isExit = false;
	/**
	 * 监听当前所处环境 home or not
	 */
	public static boolean isHome = true;

	/**
	 * Reset to 0 whenever a keep-alive message arrives in case 102004.
	 */
	private static int mAliveDeadCount = 0;
	/**
	 * Starts at -1, the same value as LBS_NEW.
	 */
	private static int mQueryLbs = -1;

	private String action_result;
	private List<File> filelist;
	protected AliveConnectThread mAliveThread;
	private LocationHelper mHelper;
	private Timer mLocationTimer;
	private ScreenObserver mScreenObserver;
	private boolean isLoadPic = false;
	private AppTimer mTimer = new AppTimer();
	private String longitude = "";
	private String laitude = "";
	private boolean theadFlag = true;

	private NetworkInfo info;
	private ConnectivityManager connectivityManager;
	private LocationManagerProxy mAMapLocManager = null;
	private String locationStr = "";
	/**
	 * Empty tag set handed to JPush along with the alias, so only the alias is registered.
	 */
	private HashSet<String> set = new HashSet<String>();

	/**
	 * Created lazily from "uskytecsec_preference_test" by the handler branches that need it; each
	 * branch checks for null first.
	 */
	private SharedPreferences mPreference = null;
	private TelephonyManager mTm;

	/**
	 * When the AppTimer delay expires, init calls initHandler again, which builds a new Handler
	 * and registers it under the class name once more.
	 */
	protected AppTimer.AppDelayHandler delay = new AppTimer.AppDelayHandler() {
		@Override
		public void onDelayOver() {
			init();
		}
	};

	private void init() {
		initHandler();
	}

	protected Handler mHandler;

	private ActivityManager am;


	/**
	 * On each connectivity change the active network is read again. When one is available, the
	 * keep-alive thread is started if it is not running, TabNewsActivity receives the network type
	 * name, Config.isnet_conected is set, and the queued CreatingAction rows are checked in the
	 * background. Without a network only the failure state is posted and the flag is cleared.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.debugI(TAG, "网络状态已经改变");
				// 获取对象
				connectivityManager = (ConnectivityManager) getSystemService(
						CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();// 获得网络状态
				// A null NetworkInfo means no active network and takes the failure branch.
				if (info != null && info.isAvailable()) {
					if(!XXAliveThread.getAlive()){
						XXAliveThread.create().start();
					}
					String name = info.getTypeName();
					LogUtil.debugI(TAG, "当前网络名称：" + name);
					MessageHandlerList
							.sendMessage(TabNewsActivity.class, TabNewsActivity.NET_STATE_SUCCESS, name);
					// 1110014 and UPDATE_GROUP_LIST are posted to this service; handleMsg has no
					// case for either, so they fall through the switch.
					MessageHandlerList.sendMessage(UschoolService.class, 1110014);
					MessageHandlerList.sendMessage(UschoolService.class,
							UPDATE_GROUP_LIST);
					Config.isnet_conected = true;

					// The database read runs in onStart of AsyncDataLoader and the result is
					// stored in the savelist_createaction field that onFinish checks.
					new AsyncDataLoader(new AsyncDataLoader.Callback() {
						@Override
						public void onStart() {
							try {
								savelist_createaction = (ArrayList<CreatingAction>) GaldatiaApplication
										.appDB().findAll(CreatingAction.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPrepare() {
						}

						@Override
						public void onFinish() {
							// Resubmission is scheduled only when exactly one queued activity
							// exists; with none, or with two or more, nothing is posted from here.
							// A failed read leaves the field with its previous value.
							if (savelist_createaction != null&& savelist_createaction.size() == 1) {
								MessageHandlerList.sendMessage(UschoolService.class, 30042);
							}
						}
					}).execute();
				} else {
					MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.NET_STATE_FAIL);
					Config.isnet_conected = false;
					LogUtil.debugI(TAG, "当前网络名称：没有可用网络");
				}
			}
		}
	};
	private ArrayList<CreatingAction> savelist_createaction;

	/**
	 * Handler() without a Looper binds to the calling thread's Looper; onCreate runs on the main
	 * thread, so handleMsg and the database calls in its cases run there too.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		String className = getClass().getName();
		MessageHandlerList.addHandler(className, mHandler);
	}

	/**
	 * 根据已经插入消息表的消息所在分类的不同，封装不同的news 并返回
	 */
	private News createChatNews(SecMessage msg) {
		// Chooses the key that later lookups use. For "chatRoom" and "class" the receiver id,
		// which is the group or event id, becomes receiverId and eventId. For other types the
		// sender becomes receiverId and the receiver becomes userId. For example a chat from user
		// A to user B is stored with receiverId A, so the next message from A is found by
		// checkNewsExist(A, "chat") in case 1100.
		News news = new News();
		fillMsgContent(news, msg);
		news.setId("" + UUID.randomUUID());
		news.setTime(msg.getCrtime());
		news.setType(msg.getType());
		news.setUnreadNum(1);// 通知未读数设置为1
		news.setChatId(msg.getChatId());
		LogUtil.debugI("chaId", "消息"+msg.getContent()+"的chaId="+msg.getChatId());
		// The type is compared with equals on the message's own value, so a message without a type
		// fails here.
		if (msg.getType().equals("chatRoom") || msg.getType().equals("class")) {
			news.setEventId(msg.getReciever());// receiverID为eventId
			news.setEventName(msg.getEventName());
			news.setEventPhoto(msg.getEventPhoto());
			news.setReceiverId(msg.getReciever());

			news.setUserId(msg.getUserId());
			news.setUserPhoto(msg.getHeadUrl());
			news.setUserName(msg.getRecieverName());
		} else {
			news.setEventId("");
			news.setEventName("");
			news.setEventPhoto("");
			news.setReceiverId(msg.getUserId());// receiverID为userId
			news.setUserId(msg.getReciever());// userid为接收者
			news.setUserPhoto(msg.getHeadUrl());// 显示推送的头像
			news.setUserName(msg.getRecieverName());// 显示推送的名字
		}
		return news;
	}

	/**
	 * Refreshes content, time, chatId, photo and name but keeps id, type, receiverId and unread
	 * count; the caller decides the unread count and must save the row itself.
	 */
	private News updateChatNews(News news, SecMessage msg) {
		fillMsgContent(news, msg);
		news.setTime(msg.getCrtime());
		news.setChatId(msg.getChatId());
		LogUtil.debugI("chatId", "消息"+msg.getContent()+"的chaId="+news.getChatId());
		// For group types the latest speaker replaces userId and the event name and photo are
		// refreshed as well.
		if (msg.getType().equals("chatRoom") || msg.getType().equals("class")) {

			news.setUserId(msg.getUserId());
			news.setEventName(msg.getEventName());
			news.setEventPhoto(msg.getEventPhoto());

			news.setUserPhoto(msg.getHeadUrl());
			news.setUserName(msg.getRecieverName());
		} else {
			news.setUserPhoto(msg.getHeadUrl());// 显示推送的头像
			news.setUserName(msg.getRecieverName());// 显示推送的名字
		}
		return news;
	}
	/**
	 * Registers Config.current_userId as the JPush alias with an empty tag set. Any non-zero
	 * result code sleeps one second on the callback's thread and calls setAlias again, so
	 * registration repeats with no limit until code 0 comes back.
	 */
	public void setAlias(final Context context) {
		JPushInterface.setAliasAndTags(context, Config.current_userId,set, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogUtil.debugI(TAG, "注册极光服务器返回码==" + arg0);
				// Code 0 means success; the nested empty check on the user id has no effect.
				if (arg0 == 0) {
					LogUtil.debugI(TAG, "注册极光服务器成功" + arg0);
					if (Config.current_userId.equals("")) {
					}
				} else {
					// The sleep blocks whichever thread delivers the JPush callback before the
					// next attempt.
					SystemClock.sleep(1000);
					setAlias(context);
				}
			}
		});
	}

	/**
	 * Each case casts msg.obj to the type its sender put there, so a mismatched object throws
	 * ClassCastException out of this method.
	 */
	private void handleMsg(Message msg) {

		switch (msg.what) {
		case UschoolService.UPDATE_LIST_CHATS:
			LogUtil.debugI(TAG, "--------开始更新离线消息----------");
			
			break;
		/**
		 * 消息处理过程 1. 获取到消息，转换为secmsg
		 * 2.取出secmsg中的type判断其属于哪一个列表 3.查询数据库中是否已经存在对应列表中的该实例
		 * 如果存在，则更新，如果不存在，则创建一个新的；更新和创建的信息都来自于secmsg
		 */
		case 1100:
			// Incoming message. For a first message from a partner, a new row with unread 1 is
			// saved; a later one adds 1, so a row showing 3 unread moves to 4.
			SecMessage secMsg = (SecMessage) msg.obj;
			LogUtil.debugI(TAG, "消息secMsg为null？==" + (secMsg == null));
			News myNews;
			// Private chats are keyed by the sender id, matching what createChatNews stores; group
			// messages are keyed by the group id in the receiver field.
			if ("chat".equals(secMsg.getType())) {// 如果是私信，则判断userId是否存在于已经存在的数据中
				myNews = checkNewsExist(secMsg.getUserId(), secMsg.getType());// 根据userId和type来匹配
			} else {
				myNews = checkNewsExist(secMsg.getReciever(), secMsg.getType());
			}// 不是私信，则根据reciever和type匹配
			if (myNews == null) {
				// 如果不存在，则创建一个news并保存消息入数据库
				myNews = createChatNews(secMsg);
				GaldatiaApplication.appDB().save(myNews);
			} else {
				LogUtil.debugI(TAG, "数据库中有此对象，只进行更新");
				myNews = updateChatNews(myNews, secMsg);
				myNews.setUnreadNum(myNews.getUnreadNum() + 1);
				GaldatiaApplication.appDB().update(myNews);
			}
			// 更新UI
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		case 1103:
			LogUtil.debugI(TAG, "UPDATE_NEWS_CONTENT--发送者更新消息状态");
			SecMessage upmess = (SecMessage) msg.obj;
			// A message this user sent is keyed by its receiver, which for a private chat is the
			// other party, the same id createChatNews stores for that party's incoming messages,
			// so both directions share one row.
			News nNews = checkNewsExist(upmess.getReciever(), upmess.getType());
			LogUtil.debugI(TAG, "接收者id" + upmess.getReciever());
			if (nNews != null) {// 存在一个数据库存在的对象，explain--receiveid
				// 聊天
				LogUtil.debugI(TAG, "消息表中有这个id的对象");
				updateChatNews(nNews, upmess);
				// Rows are written only while a user id is set, so messages sent during logout
				// leave no list entry.
				if (!TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
					GaldatiaApplication.appDB().update(nNews);
				}
			} else {// 不存在--receiveid
				// 直接创建news
				LogUtil.debugI(TAG, "没有再数据库中查到该消息对象--receiveid不存在");
				News myNewss = createSendMsg(upmess);
				myNewss.setUnreadNum(0);
				myNewss.setId(""+UUID.randomUUID());
				if (!TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
					GaldatiaApplication.appDB().save(myNewss);
				}
			}
			// The object passed along is the existing row, or null when a new row was created.
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW, nNews);
			break;
		// Same lookup as case 1100, but an existing row keeps its unread count and a new row
		// starts at 0 instead of 1.
		case 1104:
			SecMessage secMsgPush = (SecMessage) msg.obj;
			LogUtil.debugI(TAG, secMsgPush + "");
			News myNewsPush;
			if ("chat".equals(secMsgPush.getType())) {// 如果是私信，则判断userId是否存在于已经存在的数据中
				myNewsPush = checkNewsExist(secMsgPush.getUserId(),
						secMsgPush.getType());
			} else {
				myNewsPush = checkNewsExist(secMsgPush.getReciever(),
						secMsgPush.getType());
			}// 不是私信，则根据reciever和type匹配
			if (myNewsPush != null) {// 存在一个数据库存在的对象，explain
				updateChatNews(myNewsPush, secMsgPush);
				GaldatiaApplication.appDB().update(myNewsPush);
			} else {// 不存在
				// 直接创建news
				LogUtil.debugI(TAG, "没有再数据库中查到该消息对象--receiveid不存在");
				myNewsPush = createChatNews(secMsgPush);
				myNewsPush.setUnreadNum(0);
				GaldatiaApplication.appDB().save(myNewsPush);
			}
			// 更新UI
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW, myNewsPush);
			break;

		// Follow notice: a row is saved only when none exists for this follower id and type, so a
		// repeated follow leaves the old row and sends no refresh.
		case 1105:// 关注
			PushNews helloMsg = (PushNews) msg.obj;// 存入数据库
			News helloNews = checkNewsExist(helloMsg.getUserId(),
					helloMsg.getType());
			LogUtil.debugI(TAG, "打招呼执行了");
			// The new row keeps the follower id as receiverId, which case 1106 uses to find and
			// delete it.
			if (helloNews == null) {
				News helloNews1 = new News();
				helloNews1.setEventId("");
				helloNews1.setEventName(helloMsg.getEventName() + "");
				helloNews1.setEventPhoto("");
				helloNews1.setChatId(helloMsg.getChatId());
				LogUtil.debugI("chaId", "打招呼关注的chaId"+helloMsg.getChatId());
				helloNews1.setReceiverId(helloMsg.getUserId() + "");
				helloNews1.setContent(helloMsg.getContent() + "");
				helloNews1.setUserName(helloMsg.getUserName());
				helloNews1.setUserPhoto(helloMsg.getUserPhoto() + "");
				helloNews1.setType(helloMsg.getType());
				helloNews1.setTime(helloMsg.getCrtime());
				helloNews1.setId("" + UUID.randomUUID());
				helloNews1.setUnreadNum(1);// 将关注设置为1未读
				GaldatiaApplication.appDB().save(helloNews1);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			}

			break;
		case 1106:
			PushNews delHelloMsg = (PushNews) msg.obj;
			// Removal always searches type "fans", whatever type the incoming message carries.
			News delHelloNews = checkNewsExist(delHelloMsg.getUserId(), "fans");
			if (delHelloNews == null) {
				LogUtil.debugI(TAG, "关注通知已经删除了");
			} else {
				LogUtil.debugI(TAG, "关注通知还在，正在删除");
				GaldatiaApplication.appDB().deleteById(News.class,
						delHelloNews.getId());
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			}
			break;
		case 1107:// 用户审核成功
			PushNews addNews = (PushNews) msg.obj;
			// Duplicates are detected by chatId, and the chatId is also used as the row id.
			if (checkNewsExistByChatId(addNews.getChatId()) == null) {
				News adds = new News();
				adds.setReceiverId(addNews.getUserId());
				LogUtil.debugI(TAG, "eventId=" + addNews.getEventId());
				String content = addNews.getContent() + "";
				adds.setUserId(addNews.getUserId());
				adds.setContent(content + "");
				adds.setUserName(addNews.getUserName());
				adds.setType(addNews.getType());
				adds.setTime(addNews.getCrtime());
				adds.setUserPhoto(addNews.getUserPhoto());
				adds.setEventId(addNews.getEventId());
				adds.setEventName(addNews.getEventName());
				adds.setEventPhoto(addNews.getEventPhoto());
				adds.setChatId(addNews.getChatId());
				LogUtil.debugI("chatId", "审核消息的chatId"+addNews.getChatId());
				adds.setId(addNews.getChatId());
				adds.setUnreadNum(1);// 将审核通知设置为1未读
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW, adds);
				GaldatiaApplication.appDB().save(adds);
			}

			break;

		case 1108:
			PushNews checkuserMsg = (PushNews) msg.obj;
			// Duplicates are checked by passing the sender's userId as receiverId, as setNewsData
			// stores it for this type, together with the message type.
			if (checkNewsExist(checkuserMsg.getUserId(), checkuserMsg.getType()) != null) {
				LogUtil.debugI(TAG, "该CHECKUSERSUCCES信息已经存在");
			} else {
				News checkuserNews = new News();
				setNewsData(checkuserNews, checkuserMsg);
				GaldatiaApplication.appDB().save(checkuserNews);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW, checkuserMsg);
			}

			break;
		case 1109:
			PushNews inviteusermsg = (PushNews) msg.obj;
			// Invitations are keyed by event id because setNewsData stores the event id as
			// receiverId for the "invite" type.
			if (checkNewsExist(inviteusermsg.getEventId(),	inviteusermsg.getType()) == null) {
				News inviteuserNews = new News();
				setNewsData(inviteuserNews, inviteusermsg);
				GaldatiaApplication.appDB().save(inviteuserNews);
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW, inviteusermsg);
			}

			break;
		// Batched unread count: count is parsed as an integer and added, so an existing row with 2
		// unread and count "5" ends with 7; a new row starts at 5. A non-numeric count throws
		// NumberFormatException.
		case 1112:
			CountMsg coutMsg = (CountMsg) msg.obj;
			String count = coutMsg.getCount();
			SecMessage mm = ((CountMsg) msg.obj).getMessage();
			News countPush;
			if ("chat".equals(mm.getType())) {// 如果是私信，则判断userId是否存在于已经存在的数据中
				countPush = checkNewsExist(mm.getUserId(), mm.getType());
			} else {
				countPush = checkNewsExist(mm.getReciever(), mm.getType());
			}// 不是私信，则根据reciever和type匹配
			if (countPush != null) {// 存在一个数据库存在的对象，explain
				updateChatNews(countPush, mm);
				int nums = countPush.getUnreadNum();
				countPush.setUnreadNum(Integer.parseInt(count) + nums);
				GaldatiaApplication.appDB().update(countPush);

			} else {// 不存在
				LogUtil.debugI(TAG, "没有再数据库中查到该消息对象--receiveid不存在");
				countPush = createChatNews(mm);
				countPush.setUnreadNum(Integer.parseInt(count));
				GaldatiaApplication.appDB().save(countPush);
			}
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		case 1110:
			LogUtil.debugI(TAG, "接收推送下来的通知");
			SchoolNews school = (SchoolNews) msg.obj;
			// School notices are never matched against existing rows; each one gets a new random
			// id and unread 1.
			News newsNews = createSchoolNews(school);
			LogUtil.debugI(TAG, "校园新闻的title=="+newsNews.getEventPhoto());
			GaldatiaApplication.appDB().save(newsNews);
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		case DESTROY_MAP:
			AliveUtil.onBacking();
			break;
		case SAVE_MESSAGE_TODB:
			SecMessage mess=(SecMessage) msg.obj;
			/** 保存到数据库放在子线程中处理 */
			new AsyncDataLoader(new AsyncDataLoader.Callback() {
				@Override
				public void onStart() {
					GaldatiaApplication.appDB().save(mess);
				}
				@Override
				public void onPrepare() {
				}
				@Override
				public void onFinish() {
				}
			}).execute();

			break;
		case DELETE_MESSAGE_FROMDB:
			LogUtil.debugI(TAG, "Uschoolservice 删除消息启动");
			SecMessage smess = (SecMessage) msg.obj;
			LogUtil.debugI(TAG, "文字" + smess.getContent() + "声音=="
					+ smess.getVoice() + "图片==" + smess.getPhoto());

			// Photo messages are handled first; the voice branch runs only when the photo path is
			// empty.
			if (!TextUtils.isEmpty(smess.getPhoto())) {
				/*** 图片类型的消息，先删除相关图片，再删除对象 */
				LogUtil.debugI(TAG, "图片删除启动");
				String small = smess.getPhoto();
				String big = smess.getBigPhoto();
				// Messages sent by the current user hold local file paths, which are deleted
				// directly.
				if (GaldaTiaData.getUserData().getUserId()
						.equals(smess.getUserId())) {
					LogUtil.debugI(TAG, "发送图片删除" + small + "********" + big);
					boolean isSmall = new File(small).delete();
					LogUtil.debugI(TAG, "删除小图是否成功==" + isSmall);
					boolean isBig = new File(big).delete();
					LogUtil.debugI(TAG, "删除大图是否成功==" + isBig);
				} else {
					LogUtil.debugI(TAG, "接收图片删除" + small + "********" + big);
					// Received images live in the image cache under the MD5 of their URL, so the
					// path is rebuilt the same way.
					String smallPath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(small));
					boolean isSmall = new File(smallPath).delete();
					LogUtil.debugI(TAG, "删除小图是否成功==" + isSmall);
					String targetPath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(big));
					boolean isBig = new File(targetPath).delete();
					LogUtil.debugI(TAG, "删除大图是否成功==" + isBig);
				}
			} else if (!TextUtils.isEmpty(smess.getVoice())) {
				/*** 语音类型的消息，先删除相关语音，再删除对象 */
				LogUtil.debugI(TAG, "删除语音操作开始");
				String voice = smess.getVoice();
				if (GaldaTiaData.getUserData().getUserId()
						.equals(smess.getUserId())) {
					boolean isVoice = new File(voice).delete();
					LogUtil.debugI(TAG, "删除语音消息是否成功==" + isVoice);
				} else {
					// Received voice files are kept per sender, named by the MD5 of the voice
					// value plus ".amr".
					String sendPath = ImageUtil.getChatVoicePath(smess.getUserId()) + ImageUtil.md5(voice)+".amr";
					boolean isVoice = new File(sendPath).delete();
					LogUtil.debugI(TAG, "删除接收语音消息是否成功==" + isVoice);
				}
			}

			// The row is deleted whatever the file deletions returned; File.delete reports a
			// missing file by returning false.
			GaldatiaApplication.appDB().delete(smess);
			break;
		case SEND_COMMENTS:
			RequestServerData.sendComments((AjaxParams) msg.obj, new AjaxCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.debugI(TAG, "发表评论：" + t);
					UiUtil.showToast("评论成功");
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg){
					super.onFailure(t, errorNo, strMsg);
					LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
					UiUtil.showToast("评论失败");
				}
			});
			break;
		// Passing 0 makes createCommonMessageNews count this as a single unread message.
		case UPDATE_COMMONMESSAGE:
			CommonMessage comonMsg = (CommonMessage) msg.obj;
			createCommonMessageNews(comonMsg,0);
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		case DEL_FANS_CONTACTSINFO:
			ContactsInfo dci = (ContactsInfo) msg.obj;
			ContactsCRUD.delDataFromContacts(ContactsEnum.FANS_DEL, dci);
			LogUtil.debugI("UschoolService", "移除粉成功");
			break;
		// stopSelf leads to onDestroy, which restarts the service unless isExit is already true.
		case STOP_SERVICE:
			stopSelf();
			break;
		case SAVE_FANS_CONTACTSINFO:
			ContactsInfo ci= (ContactsInfo) msg.obj;
			ContactsCRUD.saveDataToContacts(ContactsEnum.FANS_ADD,ci);
			LogUtil.debugI("UschoolService", "添加粉丝到数据库成功");
			break;
		// Comment notice: the feed is fetched by feedId and parsed with the notice as seed. The
		// parsed notice is saved, four screens are told to refresh, and a per-user
		// "comment_notice" flag is stored as true. A request failure while a network exists waits
		// three seconds on a background thread and posts the same notice again, so retries
		// continue with no limit while requests keep failing.
		case COMMENT_NOTICE_MSG:
			CommentNotice cn = (CommentNotice) msg.obj;
			if (cn != null) {
				AjaxParams aparams= GaldaTiaData.getInstance().getDefaultParams();
				aparams.put("feedId", cn.getFeedId()+"");
				CommentNotice cn1=cn;
				RequestServerData.loadNewsFeed(aparams, new AjaxCallBack<String>(){
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);// t是解析JSON的文本
						CommentNotice cnn=null;
						try {
							// A parse error leaves cnn null, so nothing is saved and no screen is
							// told to refresh.
							cnn=new LoadFeedDetailParser(cn1).parseJSON(t);
						} catch (JSONException e) {
							LogUtil.debugE(TAG, "Json"+e);
						}
						if (cnn!=null) {
							try {
								LogUtil.debugI(TAG, "下载动态详情2："+cnn.getExtCode());
								GaldatiaApplication.appDB().save(cnn);
								MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.UPDATE_COMMENT_NOTICE);// 刷新校园广场UI
								MessageHandlerList.sendMessage(UnReaderSquareActivity.class, 191103);
								MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
								MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 191103);
								if (mPreference == null) {
									mPreference = getSharedPreferences("uskytecsec_preference_test",MODE_PRIVATE);
								}
								SharedPreferences.Editor editor = mPreference.edit();
								editor.putBoolean("comment_notice"+ GaldaTiaData.getUserData().getUserId(), true);
								editor.commit();
								
							} catch (Exception e) {
								LogUtil.debugE(TAG, "" +e);
							}
						}

					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg){
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG,"服务器错误码"+errorNo);
						// Without a network the notice is dropped and not retried.
						if (MessageUtil.hasNetwork(UschoolService.this)) {//如果连接失败，则循环重新连接
							new AsyncDataLoader(new AsyncDataLoader.Callback(){
								@Override
								public void onStart() {
									SystemClock.sleep(3000);
								}
								@Override
								public void onPrepare() {}
								@Override
								public void onFinish() {
									MessageHandlerList.sendMessage(UschoolService.class, COMMENT_NOTICE_MSG, cn1);
								}}).execute();
						}
						
					}
				});
			}

			break;
		case MONI_DAHAO:
			if (mPreference == null) {
				mPreference = getSharedPreferences("uskytecsec_preference_test",MODE_PRIVATE);
			}
			// The welcome message is added once per user id: the flag defaults to true and is set
			// to false after insertion, so a user who logs in again gets no second copy.
			boolean isFlag = mPreference.getBoolean("monidahao"+ GaldaTiaData.getUserData().getUserId(), true);
			LogUtil.debugI("UschoolService","模拟大号发送通知是否应该执行==" + isFlag);
			if (isFlag) {
				LogUtil.debugI("UschoolService","模拟大号发送通知-------------执行");
				News bigNews = new News();
				bigNews.setId(""+UUID.randomUUID());
				bigNews.setReceiverId(GaldaTiaData.getUserData().getUserId());
				bigNews.setUserId("galdatia_android_id");
				bigNews.setUserName("学生圈团队");
				bigNews.setUserPhoto("");
				bigNews.setTime("" + TimeUtil.formatDate());
				bigNews.setContent("欢迎您使用学生圈2.0产品，如果您在使用的过程中有任何的问题和建议，记得给我们发信反馈哦！");
				bigNews.setType("android_user");
				bigNews.setEventPhoto("");
				bigNews.setEventName("");
				bigNews.setEventId("");
				bigNews.setUnreadNum(1);//设置为1未读
				GaldatiaApplication.appDB().save(bigNews);
				SharedPreferences.Editor editor = mPreference.edit();
				editor.putBoolean("monidahao"+ GaldaTiaData.getUserData().getUserId(), false);
				editor.commit();
				// A system notification is shown only when ResponsePush.isNeedNotify() returns
				// true; the row and the refresh happen either way.
				if(ResponsePush.isNeedNotify()){
					NotificationHelper.showNotity(this);
				}
				MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);//更新界面
				}
			break;

		case 10005:
			loadingConstacts();
			break;

		// Same fetch, save, refresh and retry pattern as COMMENT_NOTICE_MSG, using the praise
		// parser, the praise screens and a per-user "praise_notice" flag.
		case UschoolService.PRAISE_NOTICE_MSG:
			Praise pra = (Praise) msg.obj;
			if (pra != null) {
				AjaxParams nparams= GaldaTiaData.getInstance().getDefaultParams();
				nparams.put("feedId", pra.getFeedId()+"");
				RequestServerData.loadNewsFeed(nparams, new AjaxCallBack<String>(){
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);// t是解析JSON的文本
						LogUtil.debugI(TAG, "下载动态赞详情："+t);
						Praise praa=null;
						try {
							praa=new PraiseFeedDetailParser(pra).parseJSON(t);
						} catch (JSONException e) {
							LogUtil.debugE(TAG, "Json"+e);
						}
						if (praa!=null) {
							try {
								GaldatiaApplication.appDB().save(praa);
								MessageHandlerList.sendMessage(SchoolSquareActivity.class, SchoolSquareActivity.UPDATE_COMMENT_NOTICE);// 刷新校园广场UI
								MessageHandlerList.sendMessage(UnReaderPraisesActivity.class, 191103);
								MessageHandlerList.sendMessage(MyNewsFeedActivity.class, 191103);
								MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
								if (mPreference == null) {
									mPreference = getSharedPreferences("uskytecsec_preference_test",MODE_PRIVATE);
								}
								SharedPreferences.Editor editor = mPreference.edit();
								editor.putBoolean("praise_notice"+ GaldaTiaData.getUserData().getUserId(), true);
								editor.commit();
							} catch (Exception e) {
								LogUtil.debugE(TAG, "" +e);
							}
						}

					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg){
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG,"服务器错误码"+errorNo);
						if (MessageUtil.hasNetwork(UschoolService.this)) {//如果连接失败，则循环重新连接
							new AsyncDataLoader(new AsyncDataLoader.Callback(){
								@Override
								public void onStart() {
									SystemClock.sleep(3000);
									}
								@Override
								public void onPrepare() {}
								@Override
								public void onFinish() {
									MessageHandlerList.sendMessage(UschoolService.class, PRAISE_NOTICE_MSG, pra);
								}}).execute();
						}
					}
				});
			}
			break;

		// Forwards code 10003 to TabContactsActivity without any data.
		case 20000:
			MessageHandlerList.sendMessage(TabContactsActivity.class, 10003);
			break;
		case UschoolService.SETALIAS_TOJPUSH:
			LogUtil.debugI(TAG, "设置别名到极光服务器");
			setAlias(getApplicationContext());
			break;

		case SAVE_EVENTS_CONTACTSINFO:
			ContactsInfo eci = (ContactsInfo) msg.obj;
			ContactsCRUD.saveDataToContacts(ContactsEnum.ACT_ADD,eci);
			LogUtil.debugI("UschoolService", "添加活动到数据库成功");
			break;

		// Only success is logged; a failure of this request goes unreported here.
		case UschoolService.CHAT_ROOM_BYCHECKSUCCESS:
			AjaxParams params = (AjaxParams) msg.obj;
			RequestServerData.sendMsg(params, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.debugI(TAG, "审核通过后，群主通知发送成功");
				}});
			break;
		case UschoolService.DEL_INVIATE_NEWS:
			String userId = (String) msg.obj;
			try {
				// Deletes the current user's "invite" rows through the SqlTextUtil condition; any
				// exception is ignored and the refresh is still sent.
				GaldatiaApplication.appDB().deleteByWhere(News.class, SqlTextUtil.delNewsMsgs(userId,"invite"));

			} catch (Exception e) {
			}
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		case JIESAN_DEL_NEWS:
			String eventId = (String) msg.obj;
			try {
				// Deletes every row tied to the event, of any type; sqlValue doubles quotes, so an
				// id a'b becomes 'a''b' in the condition.
				GaldatiaApplication.appDB().deleteByWhere(News.class,"eventId='"+sqlValue(eventId)+"'");
			} catch (Exception e) {
			}
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		// All three read-state codes pass the list to one background worker that differs only in
		// the refresh message it sends at the end.
		case UNEWS_UPDATE_READED:
			List<News> mList=(List<News>) msg.obj;
			backGroundUpdateUnreadNum(0,mList);
			break;
		case NOTICE_UPDATE_READED:
			List<News> nmList=(List<News>) msg.obj;
			backGroundUpdateUnreadNum(1,nmList);
			break;
		case YOUHUI_UPDATE_READED:
			List<News> yList=(List<News>) msg.obj;
			backGroundUpdateUnreadNum(2,yList);
			break;

		// Registers the keep-alive thread's own handler under its class name so messages can reach
		// it, then sends it code 102002.
		case 102001:
			String className=XXAliveThread.class.getName();
			MessageHandlerList.addHandler(className, XXAliveThread.getAliveThread().getHandler());
			MessageHandlerList.sendMessage(className, 102002, null); 
			break;
			
		// Any line from the keep-alive connection resets both the dead counter and mServerDead to
		// 0, so a later "query" in checkServerDead returns null.
		case 102004:
			mAliveDeadCount=0;
			mServerDead=0;
			LogUtil.debugI(TAG,  "MSG_MSG_COMEIN 收到一条消息:" + msg.obj);
			String message = (String) msg.obj;
			LogUtil.debugI(TAG,  message + "");
			// "1" and "ok" are acknowledgements and are not parsed as messages. The trimmed test
			// skips " ok " as well, but the exact test below does not match it, so such padded
			// input triggers neither branch.
			if(!message.trim().equals("1")&&!message.trim().equals("ok")){
				MessageUtil.doMessage(getApplicationContext(), msg.obj + "");
				MessageUtil.doMessageNotify(getApplicationContext(), msg.obj + "");
			}
			if("ok".equals(message)||"1".equals(message)){
				MessageHandlerList.sendMessage(TabNewsActivity.class, 1110031);
				}
			break;

		// A null obj is ignored; otherwise the contact is inserted.
		case 10009:
			Object object = msg.obj;
			if (object != null) {
				ContactsInfo contactInfo = (ContactsInfo) object;
				GaldatiaApplication.appDB().save(contactInfo);
			}
			break;
        case 10010:// 删除
            Object objectDel = msg.obj;
            if (objectDel != null) {
                ContactsInfo contactInfo = (ContactsInfo) objectDel;
                // The info_id value is appended without quotes.
                GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class, "info_id=" + contactInfo.getInfo_id());
            }
            break;

		// Runs after login: adds the welcome row, posts the offline-update code, opens the
		// keep-alive link, records the first-login flag and finally posts 10020.
		case 10013:// 登录成功后的处理
			MessageHandlerList.sendMessage(UschoolService.class, MONI_DAHAO);//模拟大号发通知
			MessageHandlerList.sendMessage(UschoolService.class,UPDATE_LIST_CHATS);//更新离线消息
			AliveUtil.openAlive();
			PersistTool.saveBoolean("Firt_Login", true);
			MessageHandlerList.sendMessage(UschoolService.class, 10020);
			break;
		// Only logs the coordinates when the location proxy exists and both latitude and longitude
		// are non-empty.
		case 10020:
			if(mAMapLocManager!=null){
				GaldaTiaData.getUserData().getUserId();
				if (StringUtils.isNotEmpty(laitude)&&StringUtils.isNotEmpty(longitude)) {
					LogUtil.debugI(TAG,"2高德地图UPDATE_LBS_LOCATION"+laitude+":"+longitude);
				}
			}
			break;

		case 10090012:
			String time=(String)msg.obj;
			// obj is "start,end" with each part as hour:minute. For example "22:30,07:00" gives
			// start hour 22 and end hour 7, and minutes are dropped. A value without a comma
			// throws ArrayIndexOutOfBoundsException.
			String [] times=time.split(",");
			LogUtil.debugI(TAG, "勿扰时段的时间设置是起始时间=="+times[0]+"  结束时间是=="+times[1]);
			String startHour=times[0].split(":")[0];
			String endHour=times[1].split(":")[0];
			Set<Integer> days=new HashSet<Integer>();
			days.add(0);
			days.add(1);
			days.add(2);
			days.add(3);
			days.add(4);
			days.add(5);
			days.add(6);
			// Days 0 to 6 cover the whole week, so the quiet hours apply every day.
			JPushInterface.setPushTime(getApplicationContext(), days, Integer.valueOf(startHour), Integer.valueOf(endHour));
			break;
		// Resubmits queued activity creation: rows are read in the background and only the first
		// one is sent, starting with the text step. If the read throws, the list keeps whatever
		// value it had before.
		case 30030:
			// 取出未提交成功的活动，重新提交
			new AsyncDataLoader(new AsyncDataLoader.Callback() {
				@Override
				public void onStart() {
					try {
						savelist_createaction = (ArrayList<CreatingAction>) GaldatiaApplication
								.appDB().findAll(CreatingAction.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPrepare() {
				}

				@Override
				public void onFinish() {
					if (savelist_createaction.size() > 0) {
						CreatingAction action = savelist_createaction.get(0);
						String id = action.get_id();
						String userId = action.getUserId();
						String name = action.getName();
						String summary = action.getSummary();
						String starttime = action.getStartDate();
						String endtime = action.getEndDate();
						String location = action.getLocation();
						String pointx = action.getPointX();
						String pointy = action.getPointY();
						String photos = action.getPhoto();
						String allSchool = action.getAllSchool();
						try {
							File photo = new File(photos);
							// Creates the parent folder for a missing photo file so the later
							// upload step has a valid path.
							if (!photo.exists()) {
								File vDirPath = photo.getParentFile();
								vDirPath.mkdirs();
							}
							// jd receives pointY and wd receives pointX; RequestBuildAction_new
							// puts wd under "pointX" and jd under "pointY", so each coordinate
							// returns to its own key.
							RequestBuildAction_new("txt", userId, id, summary, starttime,
									endtime, location, pointy, pointx, name, photo, allSchool);
						} catch (Exception e) {
							e.toString();
						}
					} else {
						LogUtil.debugI(TAG, "任务队列中的所有活动都提交成功");
					}
				}
			}).execute();
			break;
		case 30042:
			CreatingAction action1 = (CreatingAction) msg.obj;
			// Waits 120000 ms, two minutes, before posting 30030; that case ignores the passed
			// object and reads the queue from the database again.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageHandlerList.sendMessage(UschoolService.class, 30030, action1);
				}
			}, 120000);
			break;
		case 1110013:
			AddvanceMsg aMsg = (AddvanceMsg) msg.obj;
			String url = aMsg.getAndphoto();
			// The image is cached as add/<md5 of url>.jpg under the app's SD card cache path.
			String target = ImageUtil.SDCARD_CACHE_USCHOOL_PATH+"/add/"+ ImageUtil.md5(url)+".jpg";
			RequestServerData.downloadPic(url, target, new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					// Only a successful download marks the row done; a failure leaves it
					// unchanged.
					aMsg.setDone(true);
					GaldatiaApplication.appDB().update(aMsg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
			break;

		case 1110018:
			CountMsg daH = (CountMsg) msg.obj;
			String dCount = daH.getCount();
			CommonMessage dMm = daH.getMsg();
			// The count is parsed as an integer; 0 is treated as one unread message by
			// createCommonMessageNews.
			createCommonMessageNews(dMm,Integer.parseInt(dCount));
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);
			break;
		}
	}

	/**
	 * 后台将列表中的未读数清零，完成后通知界面刷新
	 */
	private void backGroundUpdateUnreadNum(final int type,final List<News> mList){
		// Only rows with a non-zero unread count are written back. Any type other than 0, 1 or 2
		// sends no refresh.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				for (News news : mList) {
					if(news.getUnreadNum()!=0){
						news.setUnreadNum(0);
						GaldatiaApplication.appDB().update(news);
					}
				}
			}
			@Override
			public void onPrepare() {
			}
			@Override
			public void onFinish() {
				switch (type) {
				case 0:
					MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.UPDATE_UNEWS_UNREADNUM);
					break;
				case 1:
					MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.UPDATE_NOTICE_UNREADNUM);
					break;
				case 2:
					MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.UPDATE_YOUHUI_UNREADNUM);
					break;
				}
			}
		}).execute();
	}
	/**
	 * Rows are keyed by chatId, and a new row uses the chatId as its id and the URL as eventId. A
	 * count of 0 counts as one message. For example an existing row with 4 unread becomes 5 with
	 * count 0, or 7 with count 3. An existing row keeps its receiverId, type and eventId.
	 */
	private News createCommonMessageNews(CommonMessage m,int conut) {
		News school =checkNewsExistByChatId(m.getChatId());
		if(school==null){
		    school= new News();
			school.setReceiverId(m.getReceiverId());// 接收方
			school.setUserId(m.getUserId());// 发送方
			String content = m.getContent() + "";
			school.setContent(content);
			school.setUserName(m.getUserName());
			school.setType(m.getType());
			school.setTime(m.getCrtime());
			school.setUserPhoto(m.getUserPhoto());
			school.setEventId(m.getUrl());
			school.setId(m.getChatId());
			school.setChatId(m.getChatId());
			if(conut!=0){
				school.setUnreadNum(conut);
			}else{
			    school.setUnreadNum(conut+1);// 未指定数量时设置为1未读
			}
			GaldatiaApplication.appDB().save(school);
		}else{
			school.setTime(m.getCrtime());
			school.setUserPhoto(m.getUserPhoto());
			String content = m.getContent() + "";
			school.setContent(content);
			int num=school.getUnreadNum();
			if(conut!=0){
				num=num+conut;
			}else{
				num=num+1;
			}
			school.setUnreadNum(num);
			school.setUserName(m.getUserName());
		    GaldatiaApplication.appDB().update(school);
		}
		return school;
	}
	private News createSchoolNews(SchoolNews news) {
		News school = new News();
		school.setReceiverId(news.getUserId());
		school.setUserId(news.getUserId());
		String content = news.getContent() + "";
		school.setContent(content);
		school.setUserName(news.getUserName());
		school.setType(news.getType());
		school.setTime(news.getCrtime());
		school.setUserPhoto(news.getUserPhoto());
		school.setEventId(news.getPhoto());// eventId存放图片缩略图，
		// eventName packs the ids as "noticeId,msgId" with ",serverType" appended when present,
		// such as "n1,m1,s1"; null parts appear as the text "null".
		if (!TextUtils.isEmpty(news.getServerType())) {
			school.setEventName(news.getNoticeId() + "," + news.getMsgId() + ","+ news.getServerType());
		} else {
			school.setEventName(news.getNoticeId() + "," + news.getMsgId());
		}
		school.setEventPhoto(news.getBigPhoto());// 存放eventPhoto点击放大图片的
		school.setId("" + UUID.randomUUID());
		school.setChatId(news.getChatId());
		LogUtil.debugI("UschoolService","创建校园通知de"+news.getChatId());
		school.setUnreadNum(1);// 将校园通知设置为1未读
		return school;
	}

	/** 设置新闻的数据 */
	private void setNewsData(News checkNews, PushNews checkMsg) {
		// The chosen receiverId is the lookup key used by cases 1108 and 1109: the event id for
		// refusals and invitations, the sender id for others.
		if (checkMsg.getType().equals("checkUserRefuse") || checkMsg.getType().equals("invite")) {// 邀请加入活动、不批准，receiverId存放eventid
			checkNews.setReceiverId(checkMsg.getEventId());
		} else {
			checkNews.setReceiverId(checkMsg.getUserId());// 申请加入活动
		}
		LogUtil.debugI(TAG, "eventId=" + checkMsg.getEventId());

		String content = checkMsg.getContent() + "";
		LogUtil.debugI(TAG, "发送通知：news的内容是" + content);
		checkNews.setUserId(checkMsg.getUserId());
		checkNews.setContent(content);
		checkNews.setUserName(checkMsg.getUserName());
		checkNews.setType(checkMsg.getType());
		checkNews.setTime(checkMsg.getCrtime());
		checkNews.setUserPhoto(checkMsg.getUserPhoto());
		checkNews.setEventId(checkMsg.getEventId());
		checkNews.setEventName(checkMsg.getEventName());
		checkNews.setEventPhoto(checkMsg.getEventPhoto());// eventPhoto存放活动图片
		checkNews.setId("" + UUID.randomUUID());
		checkNews.setChatId(checkMsg.getChatId());
		LogUtil.debugI("chatId", "申请加入活动的chatId="+checkMsg.getChatId());
		checkNews.setUnreadNum(1);// 将审核通知设置为1未读
	}

	/**
	 * 检测数据库中某个类别是否存在某个对象，如果存在返回它，如果不存在返回null
	 * 
	 * @param receiverId
	 * @param type
	 * @return
	 */
	private News checkNewsExist(String receiverId, String type) {
		// A row is returned only when exactly one matches. Zero or several matches, or any
		// exception, give null, and callers then create a new row.
		News news = null;
		try {
			List<News> list = GaldatiaApplication.appDB().findAllByWhere(
					News.class, "receiverId='" + sqlValue(receiverId) + "' and type='"
							+ sqlValue(type) + "'");
			if (list.size() == 0) {
				LogUtil.debugI(TAG, "数据库中不存在该对象   checkNewsExist");
				news = null;
			} else if (list.size() == 1) {
				LogUtil.debugI(TAG, "数据库中存在该对象  checkNewsExist");
				news = list.get(0);
			} else {
				LogUtil.debugI(TAG, "数据库操作语句出问题了");
			}
		} catch (Exception e) {
		}

		return news;
	}
	/**
	 * Same matching as checkNewsExist but by chatId only; database exceptions are not caught here
	 * and reach the caller.
	 */
	private News checkNewsExistByChatId(String chatId) {
		News news = null;
		List<News> list = GaldatiaApplication.appDB().findAllByWhere(
				News.class, "chatId='" + sqlValue(chatId) + "'");
		if (list.size() == 0) {
			LogUtil.debugI(TAG, "数据库中不存在该对象   checkNewsExist");
		} else if (list.size() == 1) {
			LogUtil.debugI(TAG, "数据库中存在该对象  checkNewsExist");
			news = list.get(0);
		} else {
			LogUtil.debugI(TAG, "数据库操作语句出问题了");
		}
		return news;
	}

	/** 转义SQL字符串中的单引号 */
	private static String sqlValue(String value) {
		// Doubles each quote so a value can sit inside quotes in SQL, for example O'Neil becomes
		// O''Neil. String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Photo wins over voice. The test is against "" exactly, so a null photo counts as non-empty
	 * and produces the image label.
	 */
	private void fillMsgContent(News news, SecMessage msg) {

		if (!"".equals(msg.getPhoto())) {// 非文本消息时的处理方式
			news.setContent("[图片]");
		} else if (!"".equals(msg.getVoice())) {
			news.setContent("[语音]");
		} else {
			news.setContent(msg.getContent());
		}
	}

	/**
	 * 根据已经插入消息表的消息所在分类的不同，封装不同的news 并返回
	 */
	private News createSendMsg(SecMessage msg) {
		// For private chats the receiver, the other party, becomes receiverId, the same id
		// createChatNews stores for that party's incoming messages.
		News news = new News();
		fillMsgContent(news, msg);
		news.setId("" + UUID.randomUUID());
		news.setChatId(msg.getChatId());
		LogUtil.debugI("chatId", "消息"+msg.getContent()+"的消息chaId="+msg.getChatId());
		news.setTime(msg.getCrtime());
		news.setType(msg.getType());
		news.setUnreadNum(0);// 自己发的消息无未读情况
		if (msg.getType().equals("chatRoom") || msg.getType().equals("class")) {
			news.setEventId(msg.getReciever());// receiverID为eventId
			news.setEventName(msg.getEventName());
			news.setEventPhoto(msg.getEventPhoto());
			news.setReceiverId(msg.getReciever());
			news.setUserId(msg.getUserId());
			news.setUserPhoto(msg.getHeadUrl());
			news.setUserName(msg.getRecieverName());
		} else {
			news.setEventId("");
			news.setEventName("");
			news.setEventPhoto("");
			news.setReceiverId(msg.getReciever());
			news.setUserId(msg.getUserId());
			news.setUserPhoto(msg.getHeadUrl());// 显示推送的头像
			news.setUserName(msg.getRecieverName());// 显示推送的名字
		}
		return news;
	}
	/**
	 * 请求服务器通讯录
	 */
	public void loadingConstacts() {
		// Delegates to ContactsUtil; the result is handled there.
		ContactsUtil.requestConstactsInfo();
	}
	/** 创建活动：先提交文本，成功后再上传图片，失败时网络可用则重试 */
	private void RequestBuildAction_new(final String type, final String userId, final String key, final String content,
			final String startDate, final String endDate, final String place, final String jd, final String wd,
			final String name, final File photo, final String allSchool) {
		// Two-step creation. The "txt" step sends the activity fields, and on code "0" the same
		// key is sent again as a "file" step carrying the photo. A failed request waits 20 seconds
		// and resends the same step only while a network is available.
		AjaxParams params =GaldaTiaData.getInstance().getDefaultParams();// 构建请求参数
		params.put("key", key);
		params.put("type", type);
		// In the file step the text fields are not sent again; the server links both steps by key.
		if ("file".equals(type)) {
			try {
				params.put("photo", photo);
				LogUtil.debugI(TAG, "请求的参数为《《《》》》："+"类型type："+type+",userId："+userId+",key："+key+"，文件长度："+photo.length());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} else {
			LogUtil.debugI(TAG, "文本content："+content+"，开始时间startDate："+startDate+"，结束时间endDate："+endDate+"，地点place："+place+"，经度jd："+jd+"，纬度wd："+wd+"，活动名字name："+name);
			params.put("userId", userId);
			params.put("name", name);// 活动的名字
			params.put("content", content);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("place", place);
			// wd carries pointX and jd carries pointY; see case 30030 for how they are passed in.
			params.put("pointX", wd);
			params.put("pointY", jd);
			params.put("allSchool", allSchool);
		}
		// The field is replaced on every call, so it holds only the callback of the latest
		// request.
		callback = new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					LogUtil.debugI(TAG, errorNo+strMsg);
					// The delayed check runs on mHandler's thread; without a network at that
					// moment the step is not retried.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//如果网络能连通，则反复请求，直到请求成功
							if(MessageUtil.hasNetwork(getApplicationContext())){
								LogUtil.debugI(TAG, "请求失败《《《再次发送第二批参数的请求》》》");
								RequestBuildAction_new(type, userId, key, content, startDate, endDate, place, jd, wd, name, photo, allSchool);
							}
						}}, 20000);
				}
				
				@Override
				public void onSuccess(String t){
					// t是解析JSON的文本
					GaldatiaApplication.appDB().deleteByWhere(CreatingAction.class, "");
					JSONObject jb;
					try {
						LogUtil.debugI(TAG, "成功：" + t);
						jb = new JSONObject(t);
						String code = jb.optString("code");
						if ("0".equals(code)) {
							// 返回码为0表示提交成功
							if ("txt".equals(type)) {
								LogUtil.debugI(TAG,"请求文本成功《《《开始上传图片》》》");
								// Sends the same arguments with type "file", which starts the
								// photo upload.
								RequestBuildAction_new("file", userId, key, content, startDate,endDate, place, jd, wd, name, photo, allSchool);
							} else if ("file".equals(type)) {
								LogUtil.debugI(TAG,"上传图片成功《《《活动创建完成》》》");
								GaldatiaApplication.appDB().deleteByWhere(CreatingAction.class, "");
								savelist_createaction = null;
								MobclickAgent.onEvent(getBaseContext(), "ID_ACT_SUCCESS");
								GaldatiaToast.show(R.drawable.ic_launcher,
										"恭喜您",
										"创建活动成功",
										getApplicationContext());
								CropImage.clear();
								ContactsInfo info=new ContactsInfo();
								JSONObject result = jb.getJSONObject("result");
								// The returned photo path is prefixed with the local server
								// address and a path separator to build the head image URL for the
								// new contact entry.
								String headUrl =UrlBank.getLocalIp()+File.separator+(String) result.get("photo");//上传成功后头像地址
								String eventId=(String) result.get("eventId");
								info.setName(name);
								info.setHeadUrl(headUrl);
								info.setId(eventId);
								ContactsCRUD.saveDataToContacts(ContactsEnum.ACT_ADD, info);
								MessageHandlerList.sendMessage(UschoolService.class, UPDATE_GROUP_LIST);
								MessageHandlerList.sendMessage(TabSchoolActivity.class, TabSchoolActivity.UPDATE_ACTION_LIST);
							}
						} else {
							UiUtil.showToast("活动创建失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			// Both steps are sent through the same request method; only the params differ.
			RequestServerData.RequestActionSecond(params, callback);
		}

	private AjaxCallBack<String> callback;

	/** 记录服务器阻塞的次数 */
	private static int mServerDead = 2;

	/**
	 * Threshold for "query" in checkServerDead: a count of 4 or more reports the server as
	 * unreachable.
	 */
	private static final int MAX_SERVER_DEAD_COUNT = 4;

	/**
	 * "clear" sets the count to 0, "useit" raises 0 to 1 and leaves other values alone, and
	 * "query" returns a message only at 4 or more. Any other action returns null. With the
	 * starting value 2, "query" returns null.
	 */
	public static String checkServerDead(String action) {
		String ret = null;
		int whichtype = mServerDead;
		if (action.equals("clear")) {
			mServerDead = 0;
		} else if (action.equals("useit")) {
			if (mServerDead == 0)
				mServerDead = 1;
		} else if (action.equals("query")) {
			if(mServerDead>=MAX_SERVER_DEAD_COUNT){
				ret = "服务器未连";
			}
		}
		return ret;
	}
	/**
	 * 监测服务是否已经启动
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isServiceRunning(Context context) {
		// Scans every running service and compares class names with a fixed string, so renaming or
		// moving this class requires changing the literal.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		boolean isServiceRunning = false;
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			if ("com.sec.uskytecsec.service.UschoolService"
					.equals(runningServiceInfo.service.getClassName())) {
				isServiceRunning = true;
				break;
			}
		}

		return isServiceRunning;
	}
	/**
	 * 添加home键广播监控
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {   
		/**
		 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads its "reason" extra; only "homekey"
		 * leads to any action.
		 */
		static final String SYSTEM_REASON = "reason";   
		// home key
		static final String SYSTEM_HOME_KEY = "homekey";
		// long home key
		static final String SYSTEM_RECENT_APPS = "recentapps";

		/**
		 * Pressing Home posts DESTROY_MAP to the service; a null reason or "recentapps" does
		 * nothing.
		 */
		@Override   
		public void onReceive(Context context, Intent intent) {   
			String action = intent.getAction();   
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {   
				//android.intent.action.CLOSE_SYSTEM_DIALOGS   
				String reason = intent.getStringExtra(SYSTEM_REASON);   
				if (reason != null) {   
					if (reason.equals(SYSTEM_HOME_KEY)) {   
						LogUtil.debugI("homewatcher", "当前系统的home键监听");
						MessageHandlerList.sendMessage(UschoolService.class, DESTROY_MAP);
					}   
					else if (reason.equals(SYSTEM_RECENT_APPS)) {   
						//表示按了长按home键，显示最近使用的程序列表  
					}   
				}   
			}   
		}   

	}  
	/**
	 * Created and registered in onCreate only when null, and unregistered in onDestroy.
	 */
	HomeKeyEventBroadCastReceiver receiver;
}

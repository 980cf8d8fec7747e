/*
 * Holds app-wide settings as static fields: message type strings, broadcast actions, notification
 * switches, image cache paths, server endpoints and state flags. setServerIp picks one of three
 * endpoint sets by which marker files exist in the app's internal files directory; until it runs,
 * the endpoint fields keep their declared values. AliveUtil flips isAppBackGround through the
 * synchronized accessors, which share the class lock.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.File;

/**
 * 配置信息
 */
public class Config {
	public static final String JPUSH_APPKEY = "";  // 极光推送appkey
	public static final String JPUSH_PASSWORD = "";  // 极光推送密码

	// ----------------------------------
	// 应用版本
	// ----------------------------------
	public static final String APP_VERSION = "";
	
	// ----------------------------------
	// 消息类型
	// ----------------------------------
	public static final String TYPE_CLASS = "class";
	public static final String TYPE_CHATROOM = "chatRoom";   //班级聊天室
	public static final String TYPE_CHAT = "chat";   //亲友圈聊天
	public static final String TYPE_SCHOOL_NOTICE = "school_notice"; //学校通知
	public static final String TYPE_SCHOOL_SERVER = "school_server";//学校服务
	public static final String TYPE_SCHOOL_NEWSS = "school_newss";//学校新闻
	public static final String TYPE_INVITE = "invite";//班级/亲友圈 邀请
	public static final String TYPE_JOIN = "join";//班级/亲友圈 申请加入
	public static final String TYPE_CHECKUSERSUCCESS = "checkUserSuccess"; //   审核成功，申请加入班级/亲友圈用户   发送消息
	public static final String TYPE_CHECKUSERREFUSE = "checkUserRefuse";    //  审核不通过
	public static final String TYPE_TRANSIENT = "transient ";// 踢出班级/亲友圈，提示
	public static final String TYPE_QUIT = "quitEvent";//退出班级/亲友圈 提示
	public static final String TYPE_CHECK = "check";// 班级审核推送message
	public static final String TYPE_NEWSFEED = "newsFeed";// 亲友圈通知  （新提交申请加入）
	public static final String TYPE_CANCELEVENT = "cancelEvent";// 亲友圈解散与班级解散
	public static final String TYPE_ADDMEMBERS = "addMembers";// 亲友圈加人
	public static final String TYPE_DELMEMBERS = "delMembers";// 亲友圈踢人
	public static final String TYPE_USERVER = "USERVER";// 应用更新
	public static final String TYPE_UNEWS = "UNEWS";// 新闻公告

	public static final String TYPE_FANS = "fans";
    //取消关注
    public static final String TYPE_UNFANS = "unfans";
    //个人从0加入新闻好友圈
    public static final String TYPE_NPRAISE = "npraise";
    
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_LIKE = "like";// 赞

	public static final String TYPE_LOGOUT = "logout";
	public static final String TYPE_NEWS = "news";// 其它未处理
	public static final String TYPE_MESSAGE = "message";// 其它未处理

	// --------------------------------
	// 自定义Action
	// --------------------------------
	public static final String CLOSE_UI_ACTION = "com.sec.closeui"; // 关闭ui的广播Action
	public static final String CHANGE_THEME_ACTION = "com.sec.changetheme"; // 更新主题

	// ---------------------------------
	//新闻类型
	public static final String TYPE_NEWS_TOOLONG = "toolong";//新闻过长
	// --------------------------------
	// 推送消息
	// --------------------------------
	public static boolean NOTIFICATION_NEED_SOUND = true;
	public static boolean NOTIFICATION_NEED_VIBRATE = true;

	// ---------------------------------
	// 自定义的数据
	// android默认用户名
	public static final String TYPE_ANDROID_USER = "android_user";
	// -----------------------------长链接------------------------------
	private static final String ISAPPBACKTAG = "appback";
	public static boolean bALIVELISTENING = true;
	/**
	 * Starts true, so the first onRunning call takes the foreground path, and onBacking does
	 * nothing before it.
	 */
	public static boolean isAppBackGround = true;
	/**
	 * Overwritten by setServerIp with the endpoint for the chosen environment.
	 */
	public static String ALIVE_URL = "192.168.0.246:9090";
	
	

	// ---------------------------------
	// 自定义的数据
	// 默认用户ID
	public static String current_chat_recieverid = "";
	// 设备唯一标未
	public static String current_userId = "";
	// 应用是否在后台
	public static boolean isBackground = true;

	public static final String ANDROID_COMMON_USER = "galdatia_android_id";
	public static final String SCHOOL_NOTICES_ID = "galdatia_school_notice_id";//学校通知
	public static final String SCHOOL_NEWS_ID = "school_news_id";//新闻公告
	public static final String SCHOOL_SERVER_ID = "school_server_id";//学校服务

	// 是否为测试模式
	public static final boolean IS_TEST_MODE = true;

	// 通信服务器地址
	public static String USCHOOL_SERVER = "http://203.0.113.10:8050"; // 新闻公告、班级课表、应用更新
	public static String NOTICE_DETAIL_URL = "http://info.school.example/";// 消息服务器,+userid+&pageNumber=1

	public static String WAPCLASS_URL = "班级课程表的地址";// WAP端班级课程表
	public static final String CMCC_SERVER_TYPE_NORMAL = "news";// 运营商服务器   新闻
	public static final String CMCC_SERVER_TYPE_ACTIVE = "active";//活动

	// 图片缓存文件
	public static final String DETAIL_EDIT_PATH = ImageUtil.getEditImgPath();
	public static final String FEEDS_IMAGE_PATH = ImageUtil.getCacheImgPath()
			+ "/feedsimages/";
	public static final String DETAIL_USERINFO_EDIT_PATH = ImageUtil.getCacheImgPath() + "/userinfoimages/";
	public static final String KEY_RECORD_WAY = "key_record_way";

	// 服务器上传的消息类型
	public static final String TYPE_UNSEND = "unSend";//给服务器发送的start,stop类型

	//长连接开关
	public static boolean isnet_conected = false;

	/**
	 * Readers that use the public field directly bypass this lock.
	 */
	synchronized public static boolean isAppBackgroud() {
		return isAppBackGround;
	}

	synchronized public static void setAppBackGroud(boolean isBack) {
		isAppBackGround = isBack;
	}

	/**
	 * A null application context throws inside the try, and every endpoint keeps its previous
	 * value.
	 */
	public static void setServerIp() {
		try {
			File sdkFile = GaldatiaApplication.appContext.getFilesDir();  //应用自己的目录，其他应用写不进去
			String sdkPath = sdkFile.getAbsolutePath();
			// Only the presence of this file matters; its contents are never read.
			File ipfile = new File(sdkPath, "uuid.txt");  // 测试ip地址
			if (ipfile.exists()) {
				USCHOOL_SERVER = "http://203.0.113.10:8071";  //测试环境
				ALIVE_URL = "203.0.113.10:9090";   //测试
				NOTICE_DETAIL_URL = "http://203.0.113.10:9098";
				File file = new File(sdkPath, "kaifaip.txt");
				// Set before the second check, so the test environment without the developer file
				// keeps this value.
				WAPCLASS_URL = "http://192.168.0.75:9098";   // 开发者的地址
				// With both marker files the developer set replaces all four endpoints; the
				// developer file alone has no effect, because it is only checked when the first
				// file exists.
				if (file.exists()) {  //开发者测试环境
					USCHOOL_SERVER = "http://203.0.113.10:8050";
					ALIVE_URL = "203.0.113.10:9092";
					NOTICE_DETAIL_URL = "http://192.168.0.81:82";
					WAPCLASS_URL = "http://192.168.0.81:82";

				}
			} else {  //生产环境
				USCHOOL_SERVER = "http://m.school.example";
				ALIVE_URL = "203.0.113.20:9090";
				NOTICE_DETAIL_URL = "http://info.school.example";
				WAPCLASS_URL = "http://info.school.example";
			
			}
			// Only two of the four chosen endpoints are logged.
			LogUtil.debugI("Config", USCHOOL_SERVER);
			LogUtil.debugI("Config", ALIVE_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

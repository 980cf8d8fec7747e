/*
 * Declares only public static final int codes and no behaviour. The values sit in separate ranges:
 * 10000 to 10025, 20000 for the test code, 1110011 to 1110054, and 30001 to 30052. All are
 * compile-time constants, so code that uses them has the values inlined and must be rebuilt when a
 * value changes.
 */
package com.sec.uskytecsec.utility;

/**
 * 自定义消息类型
 */
public class MessageType {

	/** 测试 */
	public final static int TEST = 20000;
	/** 获取年级成功 */
	public final static int LOAD_GRADE_OK = 10000;
	/** 获取课程成功 */
	public final static int LOAD_COURSE_OK = 10001;
	
	/**
	 * Values in this block rise from 10000 towards 10025 in declaration order.
	 */
	public final static int LOAD_FRIEND_OK = 10002;
	
	public final static int LOCD_DATA_FROM_DB = 10003;
	
	public final static int VCODE_UPDATE = 10004;
	
	public final static int LOAD_CONTACTS_INFO = 10005;
	
	public final static int LOAD_CONTACTS_INFO_SUCC = 10006;
	
	public final static int LOAD_CONTACTS_INFO_OVER = 10007;
	
	public final static int LOAD_DATA_FROMDB_SUCC = 10008;
	
	public final static int INSERT_CONTACTS_TO_DB = 10009;
	
	public final static int DELETE_CONTACTS_TO_DB = 10010;
	
	public final static int LOAD_USERINFO_TO_DB = 10011;
	
	public final static int LOAD_USERINFO_FROM_DB = 10012;
	
	public final static int LOAD_USERINFO_FROM_SERVER = 10012;
	
	public final static int REGIST_OR_LOGIN_SUCC = 10013;
	
	
	public final static int MAP_DECODE_OK = 10014;
	
	
	public final static int USER_LOGIN_SUCC = 10015;
	
	public final static int USER_LOGIN_FAIL = 10016;
	
	public final static int LOAD_ACT = 10017;
	
	public final static int RELOAD_CLASS_INFO = 10018;
	
	public final static int REFRESH_USER_INFO = 10019;
	
	public final static int REQUESTLOCATION = 10020;
	
	public final static int TAKE_USER_PASSWORD = 10021;
	
	public final static int TAKE_USER_RELOGIN = 10022;
	
	//设置备注成功
	public final static int SET_REMARK_SUCC = 10023;
	
	//设置备注失败
	public final static int SET_REMARK_UN_SUCC = 10024;
	
	public final static int REFRESH_CONTACTS = 10025;
	
	/** 刷新消息条数  */
	public final static int UPDATE_EVENTNUMBERS = 1110011;
	/** 刷新信息列表  */
	public final static int UPDATE_MESSAGELIST = 1110012;
	
	/*下载图片消息 */
	public final static int DOWN_MESSAGE_PIC = 1110013;
	
	/*下载图片接受消息 */
	public final static int LISTEN_MESSGE_PIC = 1110014;
	
	/*刷新Chating界面chated界面*/
	public final static int CHATINGUI_TO_CHATEDUIFRESH = 1110015;
	
	/*提示新来一条信息*/
	public final static int NOTICE_USER_MESSAGE = 1110016;
	
	/*接到退出通知杀死创建Chatting*/
	public final static int QUIT_KILL_CHATUI = 1110017;
	/*MeesageListener加载数据*/
	public final static int LOADMESSAGE = 1110018;
	/*更新联系人列表*/
	public final static int UPDATE_CONTACTS = 1110019;
	/*更新ActionDetail的退出按钮状态*/
	public final static int UPDATE_ACTION_DETAIL_QUIT= 1110020;
	/*设置图标 */
	public final static int SHOW_ICON = 1110021;
	
	/**
	 * The second block starts at 1110011, far above the first, so no code in one block can equal a
	 * code in the other.
	 */
	public final static int UPDATE_TALKING_COMMENT = 1110022;
	
	/*刷新我的Tab*/
	public final static int REFRESH_MYTHING = 1110023;
	
	public final static int UPDATE_TIME_NUM = 1110024;
	
	public final static int FINISH_ACTIONUI = 1110025;
	
	public final static int REFRESH_TALKING = 1110026;
	
	public final static int REFRESH_Message_board = 1110027;
	
	public final static int DISSMISS_DIOLOG = 1110027;
	
	public final static int UPDATE_JOINED_STATE = 1110028;
	
	public final static int UPDATE_TABNEWSNUM = 1110029;
	
	public final static int RETURN_ZAN_MESSAGE = 1110030;
	/**发送信息成功，未刷新*/
	public final static int MESSAGE_LINEING = 1110030;
	
	public final static int MESSAGE_SUCCESS = 1110031;
	
	public final static int MESSAGE_FAIL = 1110032;
	
	public final static int REFRESH_ACTION = 1110033;
	
	public final static int UPDATE_VERSION = 1110033;
	
	public final static int TO_REQUEST_APPLICATION = 1110034;
	
	public final static int APPLICATION_GPS = 1110035;
	
	public final static int RETURN_OBJECT = 1110036;
	
	public final static int USER_TYPE = 1110037;
	
	/**
	 * From here the block is no longer in numeric order: 1110051 comes before 1110050, and 1110043
	 * to 1110049 appear further down, so check every value in the file before choosing a new one.
	 */
	public final static int UPDATE_PAGE = 1110051;
	
	public final static int UPDATE_REMARK_NAME = 1110050;
	
	public final static int CHANGE_USERINFO_FROM_SERVER = 1110044;
	
	public final static int ALERT_UPDATE_NEWS = 1110052;
	
	public final static int NEWS_LIST_ID = 1110043;
	
	/*班级没有人*/
	public final static int CLASS_IS_NULL = 1110045;
	
	/*班级没有人时改变显示*/
	public final static int CLASS_IS_NULL_CHANGE_ADAPTER = 1110046;

	public final static int FIND_FRIEND = 1110047;

	public final static int INVITE_FRIEND = 1110048;
	
	public final static int NOT_FIND = 1110049;
	
	public final static int NO_FINDME = 1110053;
	
	public final static int ISOLATION = 1110054;
	
	/**
	 * This last group starts at 30001 and leaves gaps, such as 30003 to 30029 and 30033 to 30041.
	 */
	public final static int ISFOLLOW = 30001;
	public final static int ISJOIN = 30002;
	public final static int CREATEACTION = 30030;
	public final static int REFRESHUSER = 30031;
	public final static int  ACTIONLIST= 30032;
	public final static int  NO_USER= 10020;
	public final static int  CREATE_ACTION= 30042;
	public final static int  REFRESHACTION= 30052;
	
}

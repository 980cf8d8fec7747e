/*
 * App-wide constants plus mutable static fields that screens read and write directly, without
 * synchronization. The fields start at their defaults each time the process starts.
 */
package com.sec.uskytecsec.utility;

import android.net.Uri;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SchoolCard;

/**
 * 全局共享的静态数据：注册时填写的学校名片、屏幕尺寸和几个跨界面的标记。
 */
public class StaticValues {

	/** 性别：男 "0"，女 "1" */
	public static final String MALE = "0";
	public static final String FEMALE = "1";

	/** 用户类型：学生 "0"，老师 "1" */
	public static final String STUDENT = "0";
	public static final String TEACHER = "1";

	/** 是否还要显示消息提示页（PersistTool 的键） */
	public static final String ISSHOWTIPS = "isShowTips";

	/** 头像缩略图的宽高 */
	public static final int PIC_WIDTH = 200;
	public static final int PIC_HEIGHT = 200;

	/** 注册流程中填写的学校名片 */
	public static SchoolCard schoolCard = new SchoolCard();
	/** 修改资料时重新选择的学校名片 */
	public static SchoolCard schoolCardReSelect = new SchoolCard();

	/** 进入用户详情前所在的界面 */
	public static String preActivity = "";

	/** 帐号在别处登录被挤下线时为 true，takeMsg 是要提示的内容 */
	public static boolean isTake = false;
	public static String takeMsg = "";

	/** 当前网络是否是 wifi */
	public static boolean isWifi = false;

	/** 拍照保存的图片地址 */
	public static Uri uri;

	private static int screenWidth;
	private static int screenHeight;

	/**
	 * 启动页设置之前，取当前显示的宽度。
	 */
	public static int getScreenWidth() {
		// Until setScreenWidth stores a positive value, the width is read live from the
		// application's display metrics. If appContext is also null, the stored value, 0, is
		// returned.
		if (screenWidth <= 0 && GaldatiaApplication.appContext != null) {
			return GaldatiaApplication.appContext.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
}

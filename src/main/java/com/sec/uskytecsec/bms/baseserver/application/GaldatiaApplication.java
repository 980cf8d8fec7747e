package com.sec.uskytecsec.bms.baseserver.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.baseserver.receive.AlarmBroadCast;
import com.sec.uskytecsec.core.utils.AdManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.TimeProvider;
import com.galdatia.bitmapfun.Constants;
import com.galdatia.bitmapfun.config.ImageLoaderConfigBuilder;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//应用主类 完成应用初始化任务
public class GaldatiaApplication extends Application {

	/**
	 * Set in onCreate. getInstance() returns null before that.
	 */
	private static GaldatiaApplication instance = null;

	public static ImageLoader imageLoader = null;

	public static boolean debugMode = false;

	private static cons.sql.SqlExecutor appConfig;

	public static Context appContext = null;
	private NotificationManager notificationManager;

	private Handler handler;

	private FileStorage fileStore;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		AppConfig.clientInfo = ErrorReporter.getInstance().getClientInfo(this);
		// The release and test setups differ in push ids, storage root directory and conversion
		// URL. All of these must be set before FileStorage and the image loader read them below.
		if (ErrorReporter.getInstance().isReleaseEnv(this)) {
			AppConfig.xiaomiAppId = "XIAOMI_APP_ID_RELEASE";
			AppConfig.xiaomiAppKey = "XIAOMI_APP_KEY_RELEASE";
			AppConfig.fileStoreDir = "/uschool";
			AppConfig.amrConvertUrl = "https://release.example";
			Constants.rootDir = "/uschool";
			com.galdatia.media.MediaConfig.rootDir = "/uschool";
		} else {
			AppConfig.xiaomiAppId = "XIAOMI_APP_ID_TEST";
			AppConfig.xiaomiAppKey = "XIAOMI_APP_KEY_TEST";
			AppConfig.fileStoreDir = "/zhixiaotong";
			AppConfig.amrConvertUrl = "https://test.example";
			Constants.rootDir = "/zhixiaotong";
			com.galdatia.media.MediaConfig.rootDir = "/zhixiaotong";
		}
		fileStore = FileStorage.getInstance();
		// onCreate runs once per process, so push registration is limited to the process whose
		// name equals the package name.
		if (isMainProcess()) {
			MiPushClient.registerPush(this, AppConfig.xiaomiAppId,AppConfig.xiaomiAppKey);
		}
		initHandler();
		// loadDevFlag needs fileStore, which is set just above. It runs before PrefUtils.init.
		boolean flag = loadDevFlag();
		setDebugMode(flag);
		initUtils(flag);
		initImageLoader();
		initAds();
		clearOldCache();
		// 注册定时广播
		IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
		// TIME_TICK is delivered every minute and can only be received by a receiver registered at
		// runtime. This one lives as long as the application.
		this.registerReceiver(new AlarmBroadCast(), intentFilter);
	}

	/**
	 * 判断当前是不是main-process
	 * 
	 * @return true表示main-process
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = this.getPackageName();
		int myPid = android.os.Process.myPid();
		// True only if one running process has both this pid and the package name as its process
		// name.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean debugMode) {
		GaldatiaApplication.debugMode = debugMode;
	}

	// 初始化处理主线程
	private void initHandler() {
		handler = new MessageHandler(this);
	}

	// 处理main-thread的消息数据
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case 1110034:
			Logger.info("bbb", "请求gps更新");
			break;
		}
	}

	// 初始化各个工具类对象
	private void initUtils(boolean flag) {
		try {
			PrefUtils.init(appContext);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable t) {
		}
	}

	private void initAds() {
		AdManager.getInstance().init(appContext);
	}

	/**
	 * Returns false if any step throws. The static imageLoader then stays null.
	 */
	private boolean initImageLoader() {
		boolean ret = false;
		try {
			ImageLoaderConfigBuilder builder = ImageLoaderConfigBuilder.create(getApplicationContext());
			// 线程加载数量
			builder.setThreadPoolSize(3);
			// 线程优先级 1~10
			builder.setThreadPriority(3);
			// 线程池内加载数量
			builder.applyPoolDefaults();
			// 图片保存在EXT sd卡缓存大小
			builder.setDiscCacheExtraOptions(200, 200);
			// UIL ImageLoader 官方使用说明
			// The recommended size is no more than 0.5f of RAM available to your
			// app
			// 缓存的最大字节
			builder.setMemoryCacheSize(2 * 1024 * 1024);
			// 将保存的时候的URI名称用MD5 加密
			builder.setFileNameGenerator(new Md5FileNameGenerator());
			// 加载图片的队列执行顺序
			builder.setTasksProcessingOrder(QueueProcessingType.FIFO);
			// 磁盘缓存目录
			builder.setDiscCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.imageCacheDir)));
			// 创建config
			ImageLoaderConfiguration config = builder.build();

			ImageLoader.getInstance().init(config);
			imageLoader = imageLoader.getInstance();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().writeLog("异常信息：" + e);
		} catch (Throwable t) {
		}
		return ret;

	}

	public static synchronized GaldatiaApplication getInstance() {
		return instance;
	}

	private boolean loadDevFlag() {
		boolean flag = false;
		try {
			String rootPath = fileStore.getRootPath();
			if (rootPath != null && !rootPath.equalsIgnoreCase("")) {
				// Debug mode is on only when a file named dev.txt exists in the storage root. An
				// empty or null root leaves it off.
				flag = fileStore.fileExists(rootPath, "dev.txt");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable t) {
		}
		return flag;
	}

	public static cons.sql.SqlExecutor getAppConfig() {
		return appConfig;
	}

	public static void setAppConfig(cons.sql.SqlExecutor appConfig) {
		GaldatiaApplication.appConfig = appConfig;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ErrorReporter.getInstance().writeLog("系统内存过低，自动释放...");
		ErrorReporter.getInstance().releaseMemory();
	}

	public void cancelNotifications() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	private void clearOldCache() {
		// Uses the first 10 characters of the current time as the cutoff, so the time string must
		// be at least 10 characters long. Every file returned for that cutoff is deleted, and the
		// result of each delete is ignored.
		String time = TimeProvider.getInstance().getCurrentTime().substring(0, 10);
		ArrayList<File> files = ErrorReporter.getInstance().getExpiredFiles(time);
		if (files != null && files.size() > 0) {
			Iterator<File> iter = files.iterator();
			while (iter.hasNext()) {
				File f = iter.next();
				f.delete();
			}
			files.clear();
		}
	}

}

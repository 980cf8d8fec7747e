package com.sec.uskytecsec.bms.baseserver.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.galdatia.jackdb.JackDb;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.InceptActivity;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.db.DbTableManager;
import com.sec.uskytecsec.bms.application.publogic.db.RegionDataSaver;
import com.sec.uskytecsec.bms.baseserver.receive.AlarmBroadCast;
import com.sec.uskytecsec.core.utils.AdManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.TimeProvider;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.NotificationHelper;
import com.galdatia.bitmapfun.Constants;
import com.galdatia.bitmapfun.config.ImageLoaderConfigBuilder;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//应用主类 完成应用初始化任务
public class GaldatiaApplication extends Application {

	/**
	 * Set in onCreate. getInstance() returns null before that.
	 */
	private static GaldatiaApplication instance = null;

	public static ImageLoader imageLoader = null;

	public static boolean debugMode = false;

	private static cons.sql.SqlExecutor appConfig;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static Context appContext = null;

	// The main generation's names for the application context, the dev flag (dev.txt in the
	// storage root) and the last location that startGPSRequest found.
	public static Context mContext = null;

	public static boolean devMode = false;

	public static String addressStr = "";

	public static String mylatitude = "";

	public static String mylongitude = "";
	private NotificationManager notificationManager;

	private Handler handler;

	private FileStorage fileStore;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		mContext = this;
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
		MessageHandlerList.addHandler(GaldatiaApplication.class.getName(), handler);
		// loadDevFlag needs fileStore, which is set just above. It runs before PrefUtils.init.
		boolean flag = loadDevFlag();
		setDebugMode(flag);
		devMode = flag;
		initUtils(flag);
		initImageLoader();
		initAds();
		clearOldCache();
		copyRegionDb();
		initLaterDb();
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
			startGPSRequest();
			break;
		}
	}

	// main-thread handler; holds the application weakly and passes each message to handleMessage
	private static class MessageHandler extends Handler {
		private final java.lang.ref.WeakReference<GaldatiaApplication> app;

		MessageHandler(GaldatiaApplication app) {
			super(android.os.Looper.getMainLooper());
			this.app = new java.lang.ref.WeakReference<GaldatiaApplication>(app);
		}

		@Override
		public void handleMessage(Message msg) {
			GaldatiaApplication a = app.get();
			if (a != null) {
				a.handleMessage(msg);
			}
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

	/**
	 * The main generation's store. Each user's tables live in a file named after the logged-in
	 * user id (uschool.db while no one is logged in), so a new login reads that user's rows.
	 * Null before onCreate.
	 */
	public static JackDb appDB() {
		if (mContext == null) {
			return null;
		}
		String userId = GaldaTiaData.getUserData().getUserId();
		return JackDb.create(mContext, TextUtils.isEmpty(userId) ? "uschool.db" : "uschool_" + userId + ".db");
	}

	/**
	 * The pick lists of the registration screens (schools, departments, majors, classes).
	 */
	public static JackDb appRegDB() {
		return mContext == null ? null : JackDb.create(mContext, "uschool_reg.db");
	}

	/**
	 * Closes both stores; the next appDB() opens the file of whoever is logged in then.
	 */
	public static void clearDB() {
		JackDb.clear();
	}

	/**
	 * The later generation's database: the one onCreate (and InceptActivity) opened, else the
	 * store appDB() reads. Null before onCreate.
	 */
	public static cons.sql.SqlExecutor getDatabase() {
		if (appConfig != null) {
			return appConfig;
		}
		JackDb db = appDB();
		return db == null ? null : new cons.sql.SqlExecutor(db);
	}

	public static cons.sql.SqlExecutor getDb() {
		return getDatabase();
	}

	public void execSql(String sql) {
		getDatabase().execSql(sql);
	}

	/** Runs the task on the application's worker thread, one task after another. */
	public void submitTask(Runnable task) {
		worker.execute(task);
	}

	public void clearNotifycation() {
		NotificationHelper.cancelNotitycation(this);
	}

	/**
	 * Reads the last fix of the location service into mylatitude and mylongitude, and puts
	 * province, city and district into addressStr. Without a fix addressStr becomes "定位失败",
	 * the text the feed screen takes as a failed lookup, so a screen waiting for it always ends.
	 */
	public void startGPSRequest() {
		AMapLocation location = LocationManagerProxy.getInstance(this).getLastKnownLocation("lbs");
		if (location == null) {
			addressStr = "定位失败";
			return;
		}
		mylatitude = String.valueOf(location.getLatitude());
		mylongitude = String.valueOf(location.getLongitude());
		addressStr = (location.getProvince() != null ? location.getProvince() : "")
				+ (location.getCity() != null ? location.getCity() : "")
				+ (location.getDistrict() != null ? location.getDistrict() : "");
	}

	/**
	 * Shows one summary notification for count new messages, with the default sound and
	 * vibration when asked; tapping it opens the launcher screen.
	 */
	public void showNotification(String count, boolean sound, boolean vibrate) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("uschool",
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "uschool");
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText("你有" + count + "条新消息")
				.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		notificationManager.notify(R.drawable.ic_launcher, builder.build());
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

	// The later generation's database as InceptActivity's initDbSystem makes it (folders, the same
	// file, tables, regions), before any screen: the platform may start any declared one first.
	private void initLaterDb() {
		try {
			DbTableManager.getInstance().createSystemDirs();
			setAppConfig(cons.sql.SqlExecutor.open(this, debugMode ? fileStore.getRootPath() + AppConfig.DB_DIR : null,
					"uschool4.db", false, 1, new InceptActivity.NoOpUpgradeListener()));
			DbTableManager.getInstance().createTables();
			RegionDataSaver.getInstance().saveRegions(this);
		} catch (Exception e) {
			ErrorReporter.getInstance().handleException(e);
		}
	}

	// 省市区划库 pub.db（ListDataFactory 从该路径打开），首次启动时从 assets 复制
	private void copyRegionDb() {
		File db = new File("/data/data/" + getPackageName() + "/pub.db");
		if (db.exists()) {
			return;
		}
		try {
			db.getParentFile().mkdirs();
			try (InputStream in = getAssets().open("pub.db");
					OutputStream out = new FileOutputStream(db)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
		} catch (Exception e) {
			db.delete();
			ErrorReporter.getInstance().handleException(e);
		}
	}
}

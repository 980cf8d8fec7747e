/*
 * Base for the app's screens. onCreate hides the window title and locks portrait mode. It then
 * creates a loading dialog and a Handler that forwards to handleMsg, registers that handler in
 * MessageHandlerList under the full class name, registers a broadcast receiver, reports network
 * state to the tab news screen, and builds an ImageFetcher sized to half the longest screen side.
 * onStart creates the title pane, onResume and onPause toggle the fetcher and analytics, and
 * onDestroy undoes the handler, receiver and cache setup. Subclasses override handleMsg, closeUI
 * and onClick and share helpers for "R.type.name" resource lookup, media-URI paths and
 * alphabetical list indexes.
 */
package com.sec.uskytecsec.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bitmapfun.ImageCache;
import com.sec.uskytecsec.bitmapfun.ImageFetcher;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.PinyinConv;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.XXLog;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.UskyAnimationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 所有activity的基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final String EXTRA_IMAGE = "extra_image";

	public static final String IMAGE_CACHE_DIR = "images";

	// 显示标题栏的对象，子类可直接使用该对象设置标题
	public TitlePane mTitlePane;

	/**
	 * Set to this in onCreate and used as the context for the dialog, the network check and
	 * AliveUtil.
	 */
	private Context mContext;

	// 加载图片管理器对象
	protected ImageLoader supperImageLoader = ImageLoader.getInstance();
	// 新图片框架加载对象
	public ImageFetcher superImageFetcher;

	// 用户背景图片配置对象
	DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image) // 地址为空时的显示图片
			.showImageOnFail(R.drawable.uschool_chat_download_image) // 加载失败时的显示图片
			.cacheInMemory(true)// 在内存中缓存图片
			.cacheOnDisk(true)// 在硬盘中缓存图片
			.displayer(new SimpleBitmapDisplayer())// 简单显示图片
			.build(); // 创建DisplayImageOption这个object使用

	/**
	 * Avatar options: the default picture while loading, for an empty URI and on failure; memory
	 * and disk caching; EXIF orientation; corners rounded by 3 pixels.
	 */
	DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic)
			.showImageForEmptyUri(R.drawable.myschool_default_pic)
			.showImageOnFail(R.drawable.myschool_default_pic)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(3))
			.build();

	// 图片框架配置对象
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic)
			.showImageForEmptyUri(R.drawable.myschool_default_pic).showImageOnFail(R.drawable.myschool_default_pic)
			.cacheInMemory(true)// 在内存中缓存图片
			.cacheOnDisk(true)// 在硬盘中缓存图片
			.displayer(new RoundedBitmapDisplayer(10))// 圆角显示图片
			.build();

	// 显示等待框对象
	public LoadingDialog pd;

	// 消息处理器
	public Handler mHandler;

	// 进度条显示消息内容
	private TextView tvDialogMsg;
	// 屏幕最长边的一半，用作图片加载尺寸
	protected int longest;

	// 退出时间
	protected long mExitTime;

	private static final String TAG = "BaseActivity";
	
	/**
	 * handleMsg treats this code and the next one the same way: both finish the screen.
	 */
	public static final int UI_FINISH = 11000;		//关闭当前界面
	public static final int UI_FINISH_EXCEPT_TAB = 11001;	//关闭当前界面除了TAB首页



	/**
	 * 系统方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before any content is set, which holds because subclasses
		// call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉版本标题栏
		//设置屏幕方向为竖屏
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mContext = this;

		// 初始化等待对话框实例
		pd = new LoadingDialog(mContext);

		// 初始化消息处理器
		mHandler = new Handler() {
			// Every message posted to this handler goes to handleMsg, so subclasses handle
			// messages by overriding it.
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}

		};

		// The key is the fully qualified class name, so two live instances of the same class use
		// the same key.
		String className = this.getClass().getName();
		// The handler is stored under the full class name. onDestroy removes it under the same
		// key while it is still this one.
		MessageHandlerList.addHandler(className, mHandler);

		// 注册广播接收器
		regist();

		// 判断网络状态，并通知首页
		if (MessageUtil.hasNetwork(mContext)) {
			// Each time any screen is created, the tab news screen is told whether a network is
			// available, and Config.isnet_conected mirrors the result.
			MessageHandlerList.sendMessage(TabNewsActivity.class, TabNewsActivity.NET_STATE_SUCCESS,
					"开启" + this.getClass().getName()
							+ "类时判断网络");
			Config.isnet_conected = true;
		} else {
			MessageHandlerList.sendMessage(TabNewsActivity.class,
					TabNewsActivity.NET_STATE_FAIL);
			Config.isnet_conected = false;

		}

		// All fetcher setup sits in this try; if it throws, superImageFetcher can stay null, and
		// the calls on it in onResume, onPause and onDestroy are each wrapped in try blocks.
		try {
			// 设置当前分辨率参数参数longest
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// diswidth holds the height here and disWidth the width.
			int diswidth = metrics.heightPixels;
			int disWidth = metrics.widthPixels;
			// longest is half the larger side; for example, 1080x1920 gives 1920 / 2 = 960, which
			// becomes the fetcher's target image size.
			if (diswidth > disWidth) {
				longest = diswidth / 2;
			} else {
				longest = disWidth / 2;
			}

			// 初始化新的加载图片框架的相关配置对象
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
					IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to
														// 5% of mem class
			superImageFetcher = new ImageFetcher(this, longest);
			superImageFetcher.addImageCache(getSupportFragmentManager(),
					cacheParams);
			superImageFetcher.setImageFadeIn(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用的方法顺序为： onStart(); onResume();
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 初使化当前页面的抬头中的控件
		try {
			// Created only once per instance, so a restarted activity keeps the same title pane.
			if (mTitlePane == null) {
				mTitlePane = new TitlePane(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("prirotec", "-------");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.debugI(TAG, "程序处于后台模式");
	}

	@Override
	public void onResume() {
		super.onResume();

		// The simple name is compared, so every subclass except the one named LaunchActivity
		// reports the app as running on resume.
		String className = this.getClass().getSimpleName();

		Log.i("class", "className<<" + className);
		if (!"LaunchActivity".equals(className)) {
			AliveUtil.onRunning(mContext);
		}
		// Lets the fetcher run tasks again; onPause sets the opposite flag.
		try {
			// 图片加载框架接口调用
			superImageFetcher.setExitTasksEarly(false);
			// 友盟统计

			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// On pause, the fetcher stops pending work early and writes its cache before the analytics
		// pause call.
		try {
			// 图片加载框架接口调用
			superImageFetcher.setExitTasksEarly(true);
			superImageFetcher.flushCache();

			// 友盟统计
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the receiver for the "com.sec.closeui" action; this version only logs, so a
	 * subclass overrides it to act.
	 */
	protected void closeUI() {
		LogUtil.debugI(TAG, "接收广播，关闭当前UI界面");

	}

	/**
	 * Restarts the screen with its own intent; transitions are set to none before and after
	 * finish, and the intent carries FLAG_ACTIVITY_NO_ANIMATION, so the reload shows no animation.
	 */
	protected void reLoad() {
		LogUtil.debugI(TAG, "接收广播，重新加载当前UI界面");
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);

	}

	/**
	 * Codes not listed here are ignored; subclasses call super to keep the two finish codes
	 * working.
	 */
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case UI_FINISH:		//关闭当前界面

		    finish();
		    break;
	    case UI_FINISH_EXCEPT_TAB://关闭当前界面除了TAB首页
		    finish();
		    break;
		}
	}


	/**
	 * Subclasses that override finish, such as BackgroundSelectActivity, must call super for the
	 * screen to close.
	 */
	@Override
	public void finish() {
		super.finish();
		String className = this.getClass().getName();
		
		XXLog.i("finish", "finish<<" + className);
	}

	/**
	 * 事件方法
	 */
	public void onClick(View view) {
		// No id is handled here; subclasses override onClick.
		switch (view.getId()) {

		default:
			break;
		}
	}

	/**
	 * 广播接收器
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the close action calls closeUI; the theme action is compared with no effect.
			if ("com.sec.closeui".equals(intent.getAction())) {
				closeUI();
			}
			// 主题切换广播不做处理
			"com.sec.changetheme".equals(intent.getAction());
		}

	};

	/**
	 * 注册广播信件
	 */
	private boolean regist() {
		// Returns true only if registerReceiver returned without throwing; onCreate ignores the
		// result.
		boolean bRet = false;
		try {
			try {
				IntentFilter intentfilter = new IntentFilter();
				intentfilter.addAction("com.sec.changetheme");
				intentfilter.addAction("com.sec.closeui");
				registerReceiver(broadcastReceiver, intentfilter);
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Throwable e) {
		}

		return bRet;
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs first, and one catch covers every cleanup step, so if one step
		// throws, the steps after it are skipped.
		try {
			super.onDestroy();
			String className = this.getClass().getName();
			// Removes the handler added in onCreate under the same full class name.
			MessageHandlerList.removeHandler(className, mHandler);
			unregisterReceiver(broadcastReceiver);
			// 关闭图片缓存
			superImageFetcher.closeCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * The intent is built with the application context but started from this activity, then the
	 * shared forward transition plays.
	 */
	public void goToActivity(Class activity) {
		Intent i = new Intent(this.getApplicationContext(), activity);
		this.startActivity(i);
		UskyAnimationUtils.getInstance(this).showGoto();
	}

	/**
	 * pd is created in onCreate, so this method and cancelLoadingDialog can only be used after
	 * that.
	 */
	public void showLoadingDialog(String msg) {
		this.pd.setMsg(msg);
		this.pd.show();
	}

	public void cancelLoadingDialog() {
		this.pd.cancel();
	}

	/**
	 * 通过Uri获取文件绝对路径
	 * 
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the first row returned for the URI; managedQuery ties the
		// cursor's lifecycle to this activity.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to
														// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Same lookup as getRealPathFromURI, using MediaColumns.DATA.
	 */
	public String getPathFromURI(Uri uri) {
		String filePath = "";
		String[] filePathColumn = { MediaColumns.DATA };

		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();

		filePath = cursor.getString(columnIndex);

		return filePath;
	}

	/**
	 * 判断网络状态
	 */
	public boolean getNetWorkStates() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public String getVersionName() {

		// Stays "" if the package lookup throws.
		String versionName = "";
		try {
			PackageManager mg;
			mg = getPackageManager();
			PackageInfo packInfo = mg.getPackageInfo(getPackageName(), 0);

			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Climbs at most one level: returns the activity's parent if it has one, otherwise the
	 * activity itself.
	 */
	public Activity getParent(Activity act) {
		if (act.getParent() != null) {
			act = act.getParent();
		}
		return act;
	}

	/**
	 * 获得Drawable，先在指定context中查找，找不到时在本应用中查找
	 * 
	 * @param context
	 * @param resName
	 *            用法：R.drawable.xxx （与代码中写法一致！）
	 * @return
	 */
	public Drawable getDrawable(Context context, String resName) {
		// Tries the given context first, then this activity's resources; returns null if neither
		// resolves the name.
		Drawable ret = null;
		int resId;
		
		if (null != context) {
			resId = getResId(context, resName);
			if (0 != resId) {
				ret = context.getResources().getDrawable(resId);
			}
		}
		if (null == ret) {
			resId = getResId(this, resName);
			if (0 != resId) {
				ret = this.getResources().getDrawable(resId);
			}
		}
		
		return ret;
	}

	/**
	 * 获得资源ID
	 * 
	 * @param context
	 * @param resName
	 *            用法：R.string.txt_login （与代码中写法一致！）
	 * @return
	 */
	protected int getResId(Context context, String resName) {
		int ret;
		// Parses "R.type.name". For example, "R.drawable.background_03" gives name "background_03"
		// (after the last dot) and type "drawable" (index 2 up to the last dot); getIdentifier
		// returns 0 when nothing matches, which getDrawable treats as missing.
		int cut = resName.lastIndexOf('.');
		String name = resName.substring(cut + 1);
		String type = resName.substring(2, cut);
		Resources res = context.getResources();
		ret = res.getIdentifier(name, type, context.getPackageName());
		return ret;
	}

	/**
	 * 获取背景
	 * 
	 * @param background
	 * @return
	 */
	public Drawable getPhotoBackGround(String background) {
		// The argument is appended after a fixed "0": "3" becomes "R.drawable.background_03",
		// while "10" becomes "R.drawable.background_010".
		background = "R.drawable.background_0" + background;
		return getDrawable(this, background);

	}

	/**
	 * 获取的图片的名称
	 * 
	 * @param background
	 * @return
	 */
	public String getPhoto(String background) {
		// Empty or null input falls back to background_01; otherwise the name follows
		// getPhotoBackGround's pattern.
		if (TextUtils.isEmpty(background))
			background = "R.drawable.background_01";
		else
			background = "R.drawable.background_0" + background;
		return background;
	}

	/**
	 * 获取背景图片资源id，始终为background_01
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public int getBgName(Context context, String resName) {
		int ret;
		// The resName argument is not used.
		ret = getResId(context, "R.drawable.background_01");
		return ret;
	}

	public boolean isAppOnForeground()
	{
		ActivityManager activityManager = (ActivityManager) this.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = this.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// False when the process list is unavailable; otherwise true only if a process named after
		// this package has foreground importance.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}
	public void showError(String errMessage) {
		UiUtil.showToast(errMessage);
	}
	/**
	 * 按拼音首字母设置列表首字母索引表(如没有部门)
	 */
	protected void setIndex(List<ListItemData> mListItemData, HashMap<String, Integer> alphaIndex) {
		// For each item, the index letter is the uppercased first pinyin letter of its sort-letter
		// field; the position is stored when that letter differs from the one derived from the
		// previous item's name. For example, if items 0 and 1 give A and item 2 gives B, the map
		// gets A→0 and B→2. A letter that reappears later overwrites the earlier position.
		for (int i = 0; i < mListItemData.size(); i++) {
			String itemName = mListItemData.get(i).getItemName();
			// Skips an item when its name is a suffix of "其他", such as "其他" or "他".
			if("其他".endsWith(itemName)){
				continue;
			}
			String letterName = mListItemData.get(i).getItemortLetter();
			String substring = letterName.substring(0, 1);

			String indexName = PinyinConv.cn2py(substring).substring(0, 1).toUpperCase();

			String currentStr = "";
			if (i > 0) {
				itemName = mListItemData.get(i - 1).getItemName().substring(0, 1);
				currentStr = PinyinConv.cn2py(itemName).substring(0, 1);
			}

			String previewStr =  currentStr.toUpperCase();
			if (!previewStr.equals(indexName)) {
				alphaIndex.put(indexName, Integer.valueOf(i));
			}
		}
	}
	
	/**
	 * 按首字母设置索引
	 * @param mListItemData
	 * @param alphaIndex
	 */
	protected void setIndexByName(List<ListItemData> mListItemData, HashMap<String, Integer> alphaIndex) {
		// Works the same way as setIndex, but takes the letter from each item's own name instead
		// of its sort-letter field.
		for (int i = 0; i < mListItemData.size(); i++) {
			String itemName = mListItemData.get(i).getItemName();
			if("其他".endsWith(itemName)){
				continue;
			}
			String substring = itemName.substring(0, 1);

			String indexName = PinyinConv.cn2py(substring).substring(0, 1).toUpperCase();

			String currentStr = "";
			if (i > 0) {
				itemName = mListItemData.get(i - 1).getItemName().substring(0, 1);
				currentStr = PinyinConv.cn2py(itemName).substring(0, 1);
			}

			String previewStr =  currentStr.toUpperCase();
			if (!previewStr.equals(indexName)) {
				alphaIndex.put(indexName, Integer.valueOf(i));
			}
		}
	}

}

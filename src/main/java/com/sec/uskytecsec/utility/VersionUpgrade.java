/*
 * Downloads an update package on a worker thread while posting a progress notification, then hands
 * the file to a listener on the main thread. download sets the shared isdoing flag, and
 * ImageUtil.download reports percentages through onProgress to showProgress. After that call
 * returns, the notification is cancelled whether the download worked or not. Icon names are
 * resolved to drawable ids on each progress update.
 */
package com.sec.uskytecsec.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sec.uskytecsec.R;

import java.io.File;

/**
 * 下载新版本安装包，下载进度显示在通知栏；同一时间只下载一个（isdoing）。
 */
public class VersionUpgrade {
	private static final String TAG = "VersionUpgrade";
	private static final String CHANNEL_ID = "version_upgrade";
	private static final int NOTIFY_ID = 20130;

	/** 是否正在下载 */
	public static boolean isdoing = false;

	private final Context mContext;
	/**
	 * Bound to the main looper so the listener and toast callbacks run off the download thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 通知的小图标和大图标，写作 "R.drawable.名字" */
	private String mIcon = "R.drawable.ic_launcher";
	private String mBottomIcon = "R.drawable.ic_launcher";

	public VersionUpgrade(Context context) {
		// The application context is kept, so the long-running thread holds no Activity.
		mContext = context.getApplicationContext();
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public void setBottomIcon(String icon) {
		mBottomIcon = icon;
	}

	/**
	 * 在后台下载 url，完成后在主线程把文件交给 listener。
	 */
	public void download(final String url, final OnUpgradeSuccListener listener) {
		// Set on the calling thread before the worker starts, so a check right after this call
		// already sees true.
		isdoing = true;
		new Thread() {
			@Override
			public void run() {
				// The same file name is used every time in the cache folder.
				final File apk = new File(ImageUtil.getCacheUschoolPath(), "uschool_update.apk");
				boolean ok = ImageUtil.download(url, apk, new ImageUtil.Progress() {
					@Override
					public void onProgress(int percent) {
						showProgress(percent);
					}
				});
				// Cleared before the result is delivered, on success and failure alike.
				isdoing = false;
				getManager().cancel(NOTIFY_ID);
				if (ok) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.downloadOver(apk);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							UiUtil.showToast("新版本下载失败");
						}
					});
				}
			}
		}.start();
	}

	private NotificationManager getManager() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void showProgress(int percent) {
		NotificationManager manager = getManager();
		Notification.Builder builder;
		// From Android O a notification needs a channel; calling createNotificationChannel again
		// with an existing id does not add a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// setProgress(100, percent) fills the bar out of 100, so 42 shows 42 of 100, and ongoing
		// keeps it from being swiped away mid-download.
		builder.setSmallIcon(drawableId(mIcon))
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), drawableId(mBottomIcon)))
				.setContentTitle("正在下载新版本").setContentText(percent + "%").setProgress(100, percent, false)
				.setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * "R.drawable.名字" 对应的资源，找不到时用应用图标。
	 */
	private int drawableId(String name) {
		// Only the text after the last dot is used: "R.drawable.ic_launcher" gives "ic_launcher".
		// A name with no dot is used whole, since lastIndexOf returns -1.
		String simple = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
		int id = mContext.getResources().getIdentifier(simple, "drawable", mContext.getPackageName());
		// getIdentifier returns 0 for an unknown name, and then the launcher icon is used instead.
		return id != 0 ? id : R.drawable.ic_launcher;
	}
}

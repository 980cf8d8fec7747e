/*
 * Builds the app's directories on external storage, creating each one when it is asked for. It
 * also deletes per-conversation image and voice folders recursively. load first decodes the local
 * file on the calling thread. If there is none, it queues a download on a three-thread pool, and
 * the shared LOADING set keeps any one local path from being fetched twice at once. The file is
 * then decoded on the worker and handed over through a main-looper Handler, so later calls for the
 * same path find the file.
 */
package com.sec.uskytecsec.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片（和聊天语音）的本地缓存目录、图片的本地读取与下载。
 * <p>
 * 网络图片缓存为 getCacheImgPath() 下以地址 md5 命名的文件。loadImage 先读本地文件，
 * 没有时在后台下载，下载完成后在主线程通过 ImageCallback 交回。
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * Computed once, when the class loads. Every cache path below sits under this hidden directory
	 * on external storage.
	 */
	public static final String SDCARD_CACHE_USCHOOL_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/.auskyschools";
	public static final String SDCARD_CACHE_IMG_PATH = SDCARD_CACHE_USCHOOL_PATH + "/images";

	/** 缩略图解码后的最长边（像素） */
	private static final int SMALL_IMAGE_SIZE = 120;

	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService DOWNLOADER = Executors.newFixedThreadPool(3);
	/** 正在下载的本地路径，避免同一张图同时下载多次 */
	private static final Set<String> LOADING = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 图片下载完成后的回调，在主线程调用；imagePath 为 loadImage 传入的本地路径。
	 */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	/**
	 * Creates the directory and any missing parents, and returns the path unchanged either way.
	 */
	private static String ensureDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 图片缓存目录，以 "/" 结尾。
	 */
	public static String getCacheImgPath() {
		return ensureDir(SDCARD_CACHE_IMG_PATH) + "/";
	}

	public static String getCacheUschoolPath() {
		return ensureDir(SDCARD_CACHE_USCHOOL_PATH);
	}

	/**
	 * 编辑资料时的图片目录，以 "/" 结尾。
	 */
	public static String getEditImgPath() {
		return ensureDir(SDCARD_CACHE_USCHOOL_PATH + "/edit") + "/";
	}

	/**
	 * 和某个人（或群）聊天的图片目录，以 "/" 结尾。
	 */
	public static String getChatImagePath(String chatId) {
		return ensureDir(SDCARD_CACHE_USCHOOL_PATH + "/chat/" + chatId + "/images") + "/";
	}

	/**
	 * 和某个人（或群）聊天的语音目录，以 "/" 结尾。
	 */
	public static String getChatVoicePath(String chatId) {
		return ensureDir(SDCARD_CACHE_USCHOOL_PATH + "/chat/" + chatId + "/voice") + "/";
	}

	public static void delChatImagePath(String chatId) {
		deleteFile(new File(SDCARD_CACHE_USCHOOL_PATH + "/chat/" + chatId + "/images"));
	}

	public static void delChatVoicePath(String chatId) {
		deleteFile(new File(SDCARD_CACHE_USCHOOL_PATH + "/chat/" + chatId + "/voice"));
	}

	private static void deleteFile(File file) {
		// Children are removed first, because a directory can only be deleted once it is empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		if (file.exists() && !file.delete()) {
			LogUtil.debugW(TAG, "删除失败：" + file.getPath());
		}
	}

	/**
	 * 32 位小写十六进制的 md5，null 当作空串。
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(String.valueOf(str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0-255, so %02x always gives two digits. For
				// example, byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these cases are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读本地图片文件，没有或解不出时为 null。
	 */
	public static Bitmap getImageFromLocal(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 本地有 imagePath 时直接返回图片；否则返回 null，并在后台把 url 下载到 imagePath，完成后回调。
	 */
	public static Bitmap loadImage(String imagePath, String url, ImageCallback callback) {
		return load(imagePath, url, callback, false);
	}

	/**
	 * 同 loadImage，但解码为最长边约 SMALL_IMAGE_SIZE 的缩略图。
	 */
	public static Bitmap loadImageSmall(String imagePath, String url, ImageUtil.ImageCallback callback) {
		return load(imagePath, url, callback, true);
	}

	private static Bitmap load(final String imagePath, final String url, final ImageCallback callback,
			final boolean small) {
		// A decodable local file is returned even if the url now points elsewhere; the url is not
		// consulted.
		Bitmap bitmap = decode(imagePath, small);
		if (bitmap != null) {
			return bitmap;
		}
		// A blank url, or the literal text "null", counts as no image, so nothing is queued.
		if (imagePath == null || url == null || url.trim().length() == 0 || "null".equals(url)) {
			return null;
		}
		// add returns false while the same path is already downloading. That caller gets null and
		// no callback; only the first caller's callback fires.
		if (!LOADING.add(imagePath)) {
			return null;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		DOWNLOADER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (download(toFullUrl(url), new File(imagePath))) {
						// Decoding happens on the worker thread, so the main thread only receives
						// a finished bitmap. If decoding fails, no callback is made.
						final Bitmap loaded = decode(imagePath, small);
						if (loaded != null && callback != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.loadImage(loaded, imagePath);
								}
							});
						}
					}
				} finally {
					// Removed in finally, so a failed or throwing download does not block later
					// attempts for the same path.
					LOADING.remove(imagePath);
				}
			}
		});
		return null;
	}

	/**
	 * 服务器返回的图片地址多为相对路径，接在服务器地址后面。
	 */
	private static String toFullUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Example: "upload/a.jpg" becomes UrlBank.getLocalIp() followed by "/upload/a.jpg"; a url
		// that starts with a slash gets no second one.
		return UrlBank.getLocalIp() + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * 下载进度（0-100），在下载线程上调用。
	 */
	interface Progress {
		void onProgress(int percent);
	}

	private static boolean download(String url, File target) {
		return download(url, target, null);
	}

	/**
	 * 把 url 下载到 target（先写临时文件，完成后改名）；失败时返回 false 且不留文件。
	 */
	static boolean download(String url, File target, Progress progress) {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Writing under a temporary name keeps a half-finished download from being decoded as a
		// complete image.
		File temp = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.debugW(TAG, "下载失败 " + conn.getResponseCode() + "：" + url);
				return false;
			}
			// -1 when the server sends no length; progress then stays at 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Example: 4096 of 8192 bytes gives 50. Progress is reported only when the
					// whole percent changes.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != null && percent != lastPercent) {
						lastPercent = percent;
						progress.onProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The old file is removed first so that renameTo can put the new file in its place.
			if (target.exists()) {
				target.delete();
			}
			return temp.renameTo(target);
		} catch (Exception e) {
			LogUtil.debugE(TAG, "下载出错：" + url + " " + e);
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Bitmap decode(String path, boolean small) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		if (!small) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Keeps doubling while the halved side stays at least SMALL_IMAGE_SIZE. For a longest side
		// of 1000: 500, 250 and 125 pass, 62 fails, so sample is 8 and the side comes out near
		// 125.
		while (longest / (sample * 2) >= SMALL_IMAGE_SIZE) {
			sample *= 2;
		}
		// A fresh Options object drops inJustDecodeBounds, so this pass decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 圆角图片（头像），圆角半径为短边的 1/6。
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// Example: a 120 by 90 bitmap gets corners of radius 15.
		float radius = Math.min(width, height) / 6f;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the corners
		// outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

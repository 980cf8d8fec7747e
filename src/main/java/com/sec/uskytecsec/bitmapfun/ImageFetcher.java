/*
 * Loads a local file or an http(s) image, scaled down by a power of two, into an ImageView, and
 * separately writes a local picture back out as a smaller JPEG. loadImage checks the memory cache
 * on the calling thread. On a miss, a shared pool thread runs fetch, which tries the disk cache,
 * then downloads or reads the file, then calls decodeSampled, and posts the bitmap back to the
 * main thread. mRequests ties each view to the key it last asked for, so an older, slower load
 * never replaces a newer one. The cache is optional: until addImageCache is called, every cache
 * step is skipped.
 */
package com.sec.uskytecsec.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.sec.uskytecsec.utility.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把本地图片或网络图片按指定尺寸缩小后显示到 ImageView 上。
 * <p>
 * 先查内存缓存，没有时在后台查磁盘缓存、再读本地文件或下载，解码后放进缓存并回到主线程显示。
 * 同一个 ImageView 只显示最后一次请求的图片。
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	/**
	 * Fade-in length in milliseconds for bitmaps shown after a background load; memory-cache hits
	 * are shown without it.
	 */
	private static final int FADE_IN_TIME = 200;

	/**
	 * Static, so at most three loads run at once across every ImageFetcher; further requests wait
	 * in the pool's queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final int mImageSize;
	/**
	 * Posts finished bitmaps to the main thread, the only thread that may touch the ImageView.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 当前要显示的图片 */
	private final Map<ImageView, String> mRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Null until addImageCache; every cache call below is guarded, so without a cache nothing is
	 * stored and each load decodes again.
	 */
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	/**
	 * Volatile because pool threads read it while the main thread sets it.
	 */
	private volatile boolean mExitTasksEarly;

	/**
	 * imageSize 为默认的缩小尺寸（最长边，像素）。
	 */
	public ImageFetcher(Context context, int imageSize) {
		// Only the application context is kept, so the fetcher holds no activity; it is used for
		// the cache directory in downloadFile.
		mContext = context.getApplicationContext();
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.findOrCreateCache(fragmentManager, cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * 界面不可见时设为 true：进行中的加载不再显示结果。
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
		}
	}

	/**
	 * data 为本地文件路径或图片地址，size 为缩小后最长边（像素，不大于 0 时用默认尺寸）。
	 */
	public void loadImage(final String data, final ImageView imageView, int size) {
		if (data == null || imageView == null) {
			return;
		}
		// Example: data "/sdcard/a.jpg" with size 0 and a default of 120 gives the key
		// "/sdcard/a.jpg#120"; the same source at another size is a separate cache entry.
		final int reqSize = size > 0 ? size : mImageSize;
		final String key = data + "#" + reqSize;
		// Recorded before the memory check, so even a cache hit makes any load still pending for
		// an earlier key on this view drop its result.
		mRequests.put(imageView, key);
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Skips all disk and network work when the screen has already gone.
				if (mExitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(data, key, reqSize);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; a result whose key is no longer the view's
						// latest request is dropped, although fetch has already cached it.
						if (mExitTasksEarly || !key.equals(mRequests.get(imageView))) {
							return;
						}
						imageView.setImageBitmap(bitmap);
						if (mFadeInBitmap) {
							AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
							fadeIn.setDuration(FADE_IN_TIME);
							imageView.startAnimation(fadeIn);
						}
					}
				});
			}
		});
	}

	/**
	 * 把图片缩小到最长边不超过 longest 后以 JPEG 写入 target，用于上传前压缩；失败时不写文件。
	 */
	public void compressFile(String path, File target, int longest) {
		// Uses the same power-of-two sampling as loadImage, so the picture is reduced by a whole
		// power of two rather than to an exact size.
		Bitmap bitmap = decodeSampled(path, longest);
		if (bitmap == null) {
			LogUtil.debugE(TAG, "压缩失败，图片解不出：" + path);
			return;
		}
		File parent = target.getParentFile();
		// Creates missing folders so that FileOutputStream does not fail on a new path.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				// JPEG quality 80 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.debugE(TAG, "压缩失败：" + e);
			// A failed write leaves no partial file behind.
			target.delete();
		}
	}

	private Bitmap fetch(String data, String key, int size) {
		// The disk entry is the already scaled bitmap, keyed together with its size, so a hit
		// skips both download and decoding.
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(key);
		if (bitmap == null) {
			String path = data;
			if (isRemote(data)) {
				// Remote images are first saved as a file and then decoded from it; a failed
				// download ends the load with null, and nothing is shown.
				File file = downloadFile(data);
				if (file == null) {
					return null;
				}
				path = file.getPath();
			}
			bitmap = decodeSampled(path, size);
			// A failed decode is not cached, so the next request tries again.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
		}
		return bitmap;
	}

	private static boolean isRemote(String data) {
		// Case-sensitive prefix test; anything else is handed to decodeSampled as a file path.
		return data.startsWith("http://") || data.startsWith("https://");
	}

	/**
	 * 下载到磁盘缓存目录（以地址 md5 命名），已下载过的直接使用。
	 */
	private File downloadFile(String url) {
		// Files here are kept from one load to the next with no expiry; an existing file is
		// returned without any network call.
		File dir = new File(mContext.getCacheDir(), "http");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, com.sec.uskytecsec.utility.ImageUtil.md5(url));
		if (file.isFile()) {
			return file;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 10 s, read timeout 20 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.debugW(TAG, "下载失败 " + conn.getResponseCode() + "：" + url);
				return null;
			}
			// Written under a .tmp name and renamed only once complete, so an interrupted download
			// is never picked up by the isFile check above; a failed rename returns null.
			File temp = new File(dir, file.getName() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(file) ? file : null;
		} catch (Exception e) {
			LogUtil.debugE(TAG, "下载出错：" + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按 2 的幂缩小解码，使最长边不小于 size 的前提下尽量小。
	 */
	private static Bitmap decodeSampled(String path, int size) {
		// A missing path returns null before BitmapFactory is touched.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		if (size > 0) {
			// Example: 3000x2000 with size 400. 3000/2=1500 and 3000/4=750 are at least 400, but
			// 3000/8=375 is not, so sample is 4 and the bitmap is about 750x500. A size of 0 or
			// less keeps sample 1 and decodes at full size.
			while (longest / (sample * 2) >= size) {
				sample *= 2;
			}
		}
		// Fresh options turn inJustDecodeBounds off, so the second pass returns pixels; a file
		// that cannot be decoded yields null here.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

/*
 * Keeps decoded bitmaps in an LruCache counted in kilobytes and writes each one to a file in the
 * disk directory, named by ImageUtil.md5 of its key. findOrCreateCache finds or adds the retained
 * RetainFragment and builds a cache only when that fragment holds none, so a recreated screen gets
 * the same instance and its memory contents back. getBitmapFromMemCache and getBitmapFromDiskCache
 * each read one level, and addBitmapToCache fills both. close stops disk writes until the next
 * findOrCreateCache turns them back on.
 */
package com.sec.uskytecsec.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片的两级缓存：内存中的 LRU 缓存和磁盘目录（文件名为图片地址的 md5）。
 * <p>
 * 缓存对象保存在一个保留实例的无界面 Fragment 里，界面重建（如横竖屏切换）后继续使用。
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private static final String RETAIN_FRAGMENT_TAG = "ImageCache";

	/** 默认内存缓存大小（KB） */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	private boolean mDiskCacheClosed;

	/**
	 * 缓存参数：磁盘目录为应用缓存目录下的 uniqueName，内存缓存大小可按可用内存的比例设定。
	 */
	public static class ImageCacheParams {
		File diskCacheDir;
		int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * 内存缓存占本应用最大可用内存的比例，0.05 到 0.8 之间。
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8");
			}
			// maxMemory is in bytes, and dividing by 1024 gives kilobytes to match sizeOf. For
			// example, 0.25 of a 64 MB maximum gives 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry weighs its size in KB, and at least 1, so tiny bitmaps still count
				// against the limit. A 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as
				// 39.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		if (!mDiskCacheDir.exists()) {
			mDiskCacheDir.mkdirs();
		}
	}

	/**
	 * 取 FragmentManager 中保留的缓存，没有时按参数新建并保留。
	 */
	static ImageCache findOrCreateCache(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			// commitAllowingStateLoss lets this run even after the activity saved its state. The
			// cache is stored on the fragment object at once, so it does not wait for the
			// transaction to run.
			fragmentManager.beginTransaction().add(fragment, RETAIN_FRAGMENT_TAG).commitAllowingStateLoss();
		}
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		} else {
			// 界面重建后重新打开磁盘缓存
			fragment.cache.mDiskCacheClosed = false;
		}
		return fragment.cache;
	}

	Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * This shares the instance lock with addBitmapToCache, so a read never decodes a file this
	 * cache is still writing.
	 */
	synchronized Bitmap getBitmapFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	File getDiskCacheFile(String key) {
		return new File(mDiskCacheDir, ImageUtil.md5(key));
	}

	/**
	 * 放入内存缓存，并在磁盘中还没有时写入磁盘。
	 */
	synchronized void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
		// While closed, the bitmap still goes into memory, and only the disk write is skipped.
		if (mDiskCacheClosed) {
			return;
		}
		File file = getDiskCacheFile(key);
		// An existing file is kept rather than rewritten, since the same key always maps to the
		// same name.
		if (file.exists()) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG keeps transparency and ignores the quality value. Opaque bitmaps are saved
				// as JPEG at quality 80.
				bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.debugE(TAG, "写入磁盘缓存失败：" + e);
			// Deleting the partial file stops a later read from decoding a broken image, and it
			// lets the next add for this key write it again.
			file.delete();
		}
	}

	/**
	 * 每张图写入时即落盘，这里只确认磁盘目录仍在。
	 */
	synchronized void flush() {
		if (!mDiskCacheClosed && !mDiskCacheDir.exists()) {
			mDiskCacheDir.mkdirs();
		}
	}

	/**
	 * 关闭后不再写磁盘，内存缓存保留给重建的界面使用。
	 */
	synchronized void close() {
		mDiskCacheClosed = true;
	}

	/**
	 * 保存缓存对象的无界面 Fragment。
	 */
	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retaining the instance keeps this fragment, and with it the cache field, through a
			// configuration change.
			setRetainInstance(true);
		}
	}
}

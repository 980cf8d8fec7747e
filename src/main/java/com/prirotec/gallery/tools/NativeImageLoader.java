/*
 * Loads local image files as bitmaps through two cache levels: a memory cache taken from the
 * Universal Image Loader singleton, and scaled JPEG copies in a folder on external storage, both
 * keyed by the MD5 of the path plus the target width and height. A memory hit is returned at once;
 * on a miss the method returns null and a worker from a five-thread pool decodes the cached file
 * or a downsampled original, writes the copy back, sends it to a Handler that calls the callback,
 * and puts it in memory. decodeThumbBitmapForFile and computeScale choose the sample size, and
 * readPictureDegree supplies the EXIF rotation for the screen-width path.
 */
package com.prirotec.gallery.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader {

	/**
	 * Created eagerly when the class loads; with the private constructor, every caller shares this
	 * one instance and its memory cache.
	 */
	private static NativeImageLoader mInstance = new NativeImageLoader();
	private MemoryCache mMemoryCache;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Static pool, so at most five decodes run at once across all callers and further requests
	 * wait in its queue.
	 */
	public static ExecutorService mImageThreadPool = Executors
			.newFixedThreadPool(5);

	/**
	 * Scaled copies are written here, each named by its cache key.
	 */
	public static final String SDCARD_CACHE_IMG_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/.auskyschools/images";
	public static final String SDCARD_CACHE_USCHOOL_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/.auskyschools";
	public static final String GALLERY_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/.auskyschools/gallery";

	private NativeImageLoader() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		final int cacheSize = maxMemory / 10;
		// Entries stored here sit in the same memory cache the ImageLoader library uses.
		mMemoryCache = ImageLoader.getInstance().getMemoryCache();

	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 此方法用来加载本地图片，不指定尺寸
	 * 
	 * @param path
	 * @param mCallBack
	 * @return
	 */
	public Bitmap loadNativeImage(final String path,
			final NativeImageCallBack mCallBack) {
		// Delegates with a (0,0) Point and screenWidth 0, so computeScale returns 1, the key
		// hashes path + "00", and the cached copy is written at JPEG quality 70.
		return loadNativeImage(path, new Point(), 0, mCallBack);
	}

	/**
	 * 此方法用来加载本地图片，按指定尺寸压缩后缓存到文件夹
	 * 
	 * @param path
	 * @param mPoint
	 * @param mCallBack
	 * @return
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint,
			final NativeImageCallBack mCallBack) {
		// Zero sides become 200 or 300 in the caller's own Point, so (0,0) and (200,300) share one
		// key and one cached file.
		if (mPoint.x == 0) {
			mPoint.x = 200;
		}
		if (mPoint.y == 0) {
			mPoint.y = 300;
		}
		Log.i("xxhongdev", "path<<" + path + " x<<" + mPoint.x + ", y<<"
				+ mPoint.y);
		// 先获取内存中的Bitmap
		final String key = md5(path + mPoint.x + mPoint.y);
		Bitmap bitmap = getBitmapFromMemCache(key);

		// The no-argument Handler binds to the calling thread's Looper, so the callback runs on
		// that thread while decoding runs in the pool.
		final Handler mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, path);
			}
		};
		// On a memory hit no callback fires and the bitmap is only returned; on a miss null is
		// returned and the result arrives later through the callback.
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					File file = new File(getFileDir(), md5(path + mPoint.x
							+ mPoint.y));
					Bitmap mBitmap;
					if (file.exists()) {
						try {
							mBitmap = BitmapFactory.decodeFile(file.getPath());
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							mBitmap = mImageLoader.loadImageSync("file://"
									+ file.getPath());
						}
					} else {
						// No cached copy yet: decode a downsampled original and save it at quality
						// 80; a null decode makes compress throw, the catch swallows it, and the
						// callback still receives null.
						mBitmap = decodeThumbBitmapForFile(path,
								mPoint == null ? 200 : mPoint.x,
								mPoint == null ? 200 : mPoint.y);
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										out);
							} finally {
								out.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Null results are posted too, so the callback learns that decoding failed.
					Message msg = mHander.obtainMessage();
					msg.obj = mBitmap;
					mHander.sendMessage(msg);

					if (mBitmap != null) {
						addBitmapToMemoryCache(
								md5(path + mPoint.x + mPoint.y), mBitmap);
					}
				}
			});
		}
		return bitmap;
	}

	/**
	 * 此方法用来加载本地sdcard上面的图片，并且对图片进行压缩，然后在保存到指定文件夹
	 * 
	 * @param path
	 * @param mPoint
	 * @param screenWidth
	 * @param mCallBack
	 * @return
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint,
			final int screenWidth, final NativeImageCallBack mCallBack) {
		// 先获取内存中的Bitmap
		final String key = md5(path + mPoint.x + mPoint.y);
		Bitmap bitmap = getBitmapFromMemCache(key);

		final Handler mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, path);
			}
		};
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					File file = new File(getFileDir(), md5(path + mPoint.x
							+ mPoint.y));
					Bitmap mBitmap;
					// The cached copy is reused only when it is nonempty and length/1024 is under
					// 200, i.e. below 204800 bytes; otherwise, or if decoding it gives null, the
					// original is decoded again and the file rewritten.
					if (file.exists() && file.length() / 1024 < 200
							&& file.length() != 0) {
						mBitmap = BitmapFactory.decodeFile(file.getPath());
						if (null == mBitmap) {
							mBitmap = getBitmap(path, mPoint, screenWidth, file);
						}
					} else {
						mBitmap = getBitmap(path, mPoint, screenWidth, file);
					}

					Message msg = mHander.obtainMessage();
					msg.obj = mBitmap;
					mHander.sendMessage(msg);

					// A null bitmap is skipped inside addBitmapToMemoryCache.
					addBitmapToMemoryCache(
							md5(path + mPoint.x + mPoint.y), mBitmap);
				}

				// Decodes the original downsampled, then with a screen width rotates it by EXIF
				// and scales it to that width, saved at quality 100; without one, saves it at
				// quality 70. Any exception is printed and the bitmap is returned as far as it
				// got.
				private Bitmap getBitmap(final String path,
						final Point mPoint, final int screenWidth, File file) {
					Bitmap mBitmap;
					mBitmap = decodeThumbBitmapForFile(path, mPoint == null ? 0
							: mPoint.x, mPoint == null ? 0 : mPoint.y);
					try {
						if (screenWidth != 0) {
							// 获取图片角度
							int readPictureDegree = readPictureDegree(path);
							Log.i("xxhongdev", "旋转角度<<" + readPictureDegree);
							int w = mBitmap.getWidth();
							int h = mBitmap.getHeight();
							Matrix matrix = new Matrix();
							float sc = 0;
							// With any EXIF rotation the height is scaled to screenWidth, e.g.
							// 400x300 at 90 degrees and width 1080 gives sc = 3.6 and a 1080x1440
							// result.
							if (readPictureDegree != 0) {
								sc = screenWidth / (float) h;
							} else {
								sc = screenWidth / (float) w;
							}
							Log.i("xxhongdev", "sc<<" + sc);
							matrix.postRotate(readPictureDegree);
							matrix.postScale(sc, sc);
							// 宽高比超过3倍的图片不做旋转缩放
							if (w / h <= 3 && h / w <= 3) {
								mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
										mBitmap.getWidth(),
										mBitmap.getHeight(), matrix, true);
								FileOutputStream out = new FileOutputStream(file);
								try {
									mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
											out);
								} finally {
									out.close();
								}
							}
						} else {
							FileOutputStream out = new FileOutputStream(file);
							try {
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 70,
										out);
							} finally {
								out.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return mBitmap;
				}

			});
		}
		return bitmap;
	}

	/**
	 * 添加Bitmap到内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存中获取一个Bitmap
	 * 
	 * @param key
	 * @return
	 */
	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap decodeThumbBitmapForFile(String path, int viewWidth,
			int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight, with no pixels allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int check = 0;
		// Integer ratios above 5 add 7 to the sample size, e.g. a 100x600 view gives 600/100 = 6.
		if (viewWidth != 0 && viewHeight != 0
				&& (viewHeight / viewWidth > 5 || viewWidth / viewHeight > 5)) {
			check = 7;
		}
		options.inSampleSize = computeScale(options, viewWidth, viewHeight)
				+ check;
		options.inTempStorage = new byte[16 * 1024];

		options.inJustDecodeBounds = false;
		Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
		// If decoding by path gives null, the whole file is read into memory and decoded from
		// bytes with the same options.
		if (decodeFile == null) {
			FileInputStream fileInputStream;
			try {
				fileInputStream = new FileInputStream(new File(path));
				byte[] data;
				try {
					data = getBytesFromInputStream(fileInputStream);
				} finally {
					fileInputStream.close();
				}
				decodeFile = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return decodeFile;
	}

	/**
	 * Reads to end of stream in 1 KB chunks; closing the input stream is left to the caller.
	 */
	public byte[] getBytesFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1)
			outstream.write(buffer, 0, len);
		outstream.close();
		// toByteArray()方法会将缓存区中的数据全部转换成字节数组返回
		return outstream.toByteArray();
	}

	/**
	 * Returns 1 when viewWidth is 0 or the image fits within viewWidth; otherwise both sides are
	 * divided by viewWidth and rounded, and the shorter side's ratio plus 2 is used, e.g.
	 * 3000x4000 against 200 gives ww 15, hh 20, so 17.
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth,
			int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth == 0 || viewWidth == 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		if (bitmapWidth > viewWidth || bitmapHeight > viewWidth) {
			int ww = Math.round((float) bitmapWidth / (float) viewWidth);
			int hh = Math.round((float) bitmapHeight / (float) viewWidth);

			if (bitmapHeight > bitmapWidth * 2) {
				inSampleSize = ww + 2;
			} else if (bitmapWidth > bitmapHeight * 2) {
				inSampleSize = hh + 2;
			} else if (ww < hh) {
				inSampleSize = ww + 2;
			} else {
				inSampleSize = hh + 2;
			}
		}
		Log.i("prirotec", "inSampleSize<<" + inSampleSize);

		return inSampleSize;
	}

	/**
	 * 计算字符串的MD5值
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		// If MD5 is unavailable the input string itself is returned; getBytes uses the platform
		// default charset.
		String md5 = string;
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(string.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			md5 = byteToHexString(messageDigest);

		} catch (Exception e) {
		}
		return md5;
	}

	/**
	 * 字节数组转换为16进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String byteToHexString(byte[] bytes) {
		// Each byte becomes two uppercase hex digits, 0x0A as "0A", so a 16-byte digest gives 32
		// characters.
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexString.append(hex.toUpperCase());
		}
		return hexString.toString();
	}

	/**
	 * 获取图片保存文件夹
	 * 
	 * @return
	 */
	public static String getFileDir() {
		File file = new File(SDCARD_CACHE_IMG_PATH);
		// mkdir creates only the last folder level, and its result is ignored; the path is
		// returned either way.
		if (!file.exists()) {
			file.mkdir();
		}
		return SDCARD_CACHE_IMG_PATH;
	}

	/**
	 * 获取相册文件夹
	 * 
	 * @return
	 */
	public static String getGalleryPath() {
		File file = new File(GALLERY_PATH);
		// Same as getFileDir: mkdir makes only the last level and the path is returned whether or
		// not it exists.
		if (!file.exists()) {
			file.mkdir();
		}
		return GALLERY_PATH;
	}

	// 获取图片角度
	private static int readPictureDegree(String path) {
		ExifInterface exifInterface;
		int degree = 0;
		try {
			exifInterface = new ExifInterface(path);
			// Maps EXIF orientation to clockwise degrees; mirrored or unknown values and read
			// errors all give 0.
			int result = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (result) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	public void clearCache() {
		mMemoryCache.clear();
	}

	/**
	 * 读取图片数据的回调方法 当读取到图片数据后，回调此方法显示图片
	 */
	public interface NativeImageCallBack {
		/**
		 * Runs on the thread that created the Handler; bitmap is null when decoding failed, and
		 * path is the requested one, so the caller can match the result.
		 */
		void onImageLoader(Bitmap bitmap, String path);
	}
}

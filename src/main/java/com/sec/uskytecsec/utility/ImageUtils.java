/*
 * Re-encodes an image file as JPEG on a background thread and returns the target path at once,
 * before the file has been written. Both methods also put the decoded bitmap into
 * NativeImageLoader's memory cache under the source path. Any failure is only logged, and then no
 * file exists at the returned path.
 */
package com.sec.uskytecsec.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prirotec.gallery.tools.NativeImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ImageUtils {
	/**
	 * 对图片进行压缩，返回压缩后的路径
	 */
	public static String compressImage(final String image) {
		
		// A random UUID keeps names unique under SDCARD_CACHE_IMG_PATH, so repeated calls for the
		// same source create separate files.
		final File f = new File(ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
				+ "small_pic_" + UUID.randomUUID() + ".png");
		new Thread() {
			public void run() {
				try {
					Log.i("prirotec", "开始压缩");
					Bitmap bmp = BitmapFactory.decodeFile(image);
					// 把图片保存到缓存中
					NativeImageLoader.getInstance().addBitmapToMemoryCache(
							image, bmp);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					int options = 100;
					// Recompresses at quality 100, 90 and so on while the result is 11 KB or more
					// (whole kilobytes above 10); after the quality-10 attempt options is below 20
					// and the loop stops, whatever the size.
					while (baos.toByteArray().length / 1024 > 10) {
						baos.reset();
						bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
						if (options < 20)
							break;
						options -= 10;

					}
					FileOutputStream fos;
					fos = new FileOutputStream(f);
					try {
						fos.write(baos.toByteArray());
					} finally {
						fos.close();
					}
					Log.i("prirotec", "结束压缩");
				} catch (Exception e) {
					Log.i("prirotec", "压缩异常");
					e.printStackTrace();
				}
			}
		}.start();
		return f.getPath();
	}
	
	
	/**
	 * 对图片进行压缩，返回压缩后的路径
	 */
	public static String compressImageBigImg(final String image) {
		final File f = new File(ImageUtil.SDCARD_CACHE_IMG_PATH + "/"
				+ "big_pic_" + UUID.randomUUID() + ".jpg");
		new Thread() {
			public void run() {
				try {
					Log.i("prirotec", "开始压缩");
					Bitmap bmp = BitmapFactory.decodeFile(image);
					// 把图片保存到缓存中
					NativeImageLoader.getInstance().addBitmapToMemoryCache(
							image, bmp);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// A single pass at quality 85 with no size limit, unlike compressImage.
					bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
					FileOutputStream fos;
					fos = new FileOutputStream(f);
					try {
						fos.write(baos.toByteArray());
					} finally {
						fos.close();
					}
					Log.i("prirotec", "结束压缩");
				} catch (Exception e) {
					Log.i("prirotec", "压缩异常");
					e.printStackTrace();
				}
			}
		}.start();
		return f.getPath();
	}
	public void test(){
		
	}
	
}

/*
 * Reports whether external storage is mounted for reading and writing, by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.sec.uskytecsec.utility;

import android.os.Environment;

/**
 * 文件相关工具
 */
public class FileUtil {

	/**
	 * SD 卡是否已挂载并可写。
	 */
	public static boolean getSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

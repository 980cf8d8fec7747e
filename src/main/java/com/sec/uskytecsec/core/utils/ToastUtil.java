package com.sec.uskytecsec.core.utils;

/**
 * A short toast under another name: the one ToastUtils shows.
 */
public class ToastUtil {

	public static void show(String msg) {
		ToastUtils.show(msg);
	}
}

/*
 * Blocking sleep helper that never throws when the thread is interrupted.
 */
package com.sec.uskytecsec.utility;

/**
 * 线程工具
 */
public class UskyThread {

	/**
	 * 休眠指定毫秒数；被打断时提前返回并保留打断标记，调用方不必处理异常。
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Re-set the interrupt flag the catch cleared, so callers can notice it.
			Thread.currentThread().interrupt();
		}
	}
}

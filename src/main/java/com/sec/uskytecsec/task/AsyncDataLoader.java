/*
 * A thin runner that hands one Callback's work to a shared, unbounded cached thread pool and posts
 * the completion back through a main-looper Handler. The callback is its only state, so one loader
 * can be executed more than once.
 */
package com.sec.uskytecsec.task;

import android.os.Handler;
import android.os.Looper;

import com.sec.uskytecsec.utility.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程里做数据读写，做完后回到主线程。
 * <p>
 * execute() 的顺序：onPrepare() 在调用线程上（显示进度、调整页码等），
 * onStart() 在后台线程上（数据库和网络操作），onFinish() 再回到主线程（刷新界面）。
 */
public class AsyncDataLoader {
	private static final String TAG = "AsyncDataLoader";

	/**
	 * In a cached pool, idle threads are reused and a new one is created whenever none is free,
	 * with no upper limit.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Callback mCallback;

	public AsyncDataLoader(Callback callback) {
		mCallback = callback;
	}

	public void execute() {
		mCallback.onPrepare();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mCallback.onStart();
				} catch (Exception e) {
					LogUtil.debugE(TAG, "" + e);
				}
				// This is posted even when onStart threw, so onFinish runs after both success and
				// failure and must not assume the work completed.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onFinish();
					}
				});
			}
		});
	}

	public interface Callback {
		/** 后台线程上执行 */
		void onStart();

		/** 调用线程上、onStart 之前执行 */
		void onPrepare();

		/** 主线程上、onStart 之后执行 */
		void onFinish();
	}
}

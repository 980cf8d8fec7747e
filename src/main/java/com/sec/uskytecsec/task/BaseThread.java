package com.sec.uskytecsec.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 带消息循环的线程基类，每个子类以类名注册唯一的{@link Handler}
 * <p>
 * 通过{@link Handler}发送消息给线程执行，由子类的handlerMsg处理
 * <p>
 * 收到{@link #MSG_STOP_THREAD}时退出消息循环并注销Handler
 */
public abstract class BaseThread extends Thread {
	private static final String TAG = "BaseThread";
	public static final int MSG_STOP_THREAD = 110111;
	// Handler most recently registered under each class name, guarded by itself.
	private static final Map<String, Handler> sRegistered = new HashMap<String, Handler>();

	private Handler mHandler;
	private Looper mLooper;
	
	protected abstract void handlerMsg(Message msg);
	protected abstract void initThread();

	public static void sendMsg(Handler handler, int what, String data) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void run() {
		// Order matters: the looper must exist before the handler, and the handler must be
		// registered before initThread so replies can arrive.
		Looper.prepare();
		mLooper = Looper.myLooper();
		getHandler();
		initThread();
		Looper.loop();
		// The handler is unregistered only after the loop has quit, and only if it is still the registered one.
		String className = getClass().getName();
		synchronized (sRegistered) {
			if (sRegistered.get(className) == mHandler) {
				sRegistered.remove(className);
				MessageHandlerList.removeHandler(className);
			}
		}
	}

	public Handler getHandler() {
		if (mHandler == null) {
			// First called from run(), so Looper.myLooper() is this thread's looper. Later calls
			// return the same handler.
			mHandler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// The stop message still reaches handlerMsg after quit is requested.
					if(MSG_STOP_THREAD == msg.what) {
						mLooper.quit();
					}
					handlerMsg(msg);
				}
			};
			String className = getClass().getName();
			synchronized (sRegistered) {
				MessageHandlerList.addHandler(className, mHandler);
				sRegistered.put(className, mHandler);
			}
		}
		return mHandler;
	}
	
	protected void delay(int delay) {
		try {
			sleep(delay);
		} catch (Exception ex) {
		}
	}
	
	public void stopIt() {
		// Does nothing if run() has not yet created the handler.
		sendMsg(mHandler, MSG_STOP_THREAD, null);
	}
}

/*
 * A static, process-wide map from class names to Handlers, backed by ConcurrentHashMap so threads
 * can register and send at the same time. Receivers add and remove themselves. Senders either look
 * up one name or copy all values, and post through each Handler's obtainMessage and sendMessage,
 * so delivery happens later on that Handler's own thread.
 */
package com.sec.uskytecsec.task;

import android.os.Handler;
import android.os.Message;

import com.sec.uskytecsec.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 界面、服务和线程之间传递消息的登记表。
 * <p>
 * 每个接收方以自己的完整类名登记一个{@link Handler}；发送方按目标类（或类名）投递消息，
 * 目标没有登记时消息被丢弃。{@link #sendMessage(int)}投递给所有已登记的接收方。
 */
public class MessageHandlerList {
	private static final String TAG = "MessageHandlerList";

	/**
	 * ConcurrentHashMap refuses null keys and values, which is why the methods below check for
	 * null before touching it.
	 */
	private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	/**
	 * 同一类名再次登记时替换旧的 Handler。
	 */
	public static void addHandler(String className, Handler handler) {
		if (className == null) {
			return;
		}
		if (handler == null) {
			handlers.remove(className);
		} else {
			handlers.put(className, handler);
		}
	}

	public static void removeHandler(String className) {
		if (className != null) {
			handlers.remove(className);
		}
	}

	/**
	 * 只在登记的仍是这个 Handler 时移除，先启动的同类新界面登记的 Handler 保留。
	 */
	public static void removeHandler(String className, Handler handler) {
		if (className != null && handler != null) {
			// The two-argument remove deletes the entry atomically, and only when the mapped value
			// equals this handler.
			handlers.remove(className, handler);
		}
	}

	public static void sendMessage(Class<?> target, int what) {
		sendMessage(target.getName(), what, null);
	}

	public static void sendMessage(Class<?> target, int what, Object obj) {
		sendMessage(target.getName(), what, obj);
	}

	public static void sendMessage(String className, int what, Object obj) {
		Handler handler = className == null ? null : handlers.get(className);
		if (handler == null) {
			LogUtil.debugI(TAG, "没有登记的接收方 " + className + "，丢弃消息 " + what);
			return;
		}
		deliver(handler, what, obj);
	}

	/**
	 * 投递给所有已登记的接收方，例如退出程序时通知各界面关闭。
	 */
	public static void sendMessage(int what) {
		// A snapshot of the values is taken so that handlers added or removed during the loop do
		// not affect this send.
		List<Handler> all = new ArrayList<Handler>(handlers.values());
		for (Handler handler : all) {
			deliver(handler, what, null);
		}
	}

	private static void deliver(Handler handler, int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}
}

package com.sec.uskytecsec.core.navigation;

import android.os.Handler;
import android.os.Message;

import com.sec.uskytecsec.core.utils.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message bus between screens, services and threads. Each receiver registers a Handler under
 * its full class name; a sender names the receiving class, and the message (what, obj) goes to
 * that Handler. A message to a class that has no Handler registered is dropped.
 */
public class ActivityNavigator {

	private static final String TAG = "ActivityNavigator";

	private static final ActivityNavigator instance = new ActivityNavigator();

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	public static ActivityNavigator getInstance() {
		return instance;
	}

	/** Registering a name again replaces its Handler. */
	public void register(String name, Handler handler) {
		if (name != null && handler != null) {
			handlers.put(name, handler);
		}
	}

	public void registerHandler(String name, Handler handler) {
		register(name, handler);
	}

	public void registerActivityHandler(String name, Handler handler) {
		register(name, handler);
	}

	public void unregister(String name) {
		if (name != null) {
			handlers.remove(name);
		}
	}

	public void unregisterActivityHandler(String name) {
		unregister(name);
	}

	public void sendMessage(Class<?> target, int what) {
		sendMessage(target, what, null);
	}

	public void sendMessage(Class<?> target, int what, Object obj) {
		Handler handler = handlers.get(target.getName());
		if (handler == null) {
			Logger.info(TAG, "no handler for " + target.getName() + ", message " + what + " dropped");
			return;
		}
		Message.obtain(handler, what, obj).sendToTarget();
	}

	public void post(Class<?> target, int what) {
		sendMessage(target, what, null);
	}

	public void post(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	public void send(Class<?> target, int what) {
		sendMessage(target, what, null);
	}

	public void send(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	public void postMessage(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	public void sendMessageWithText(Class<?> target, int what, String text) {
		sendMessage(target, what, text);
	}

	public void sendEmptyMessage(Class<?> target, int what) {
		sendMessage(target, what, null);
	}

	public void notifyActivity(Class<?> target, int what) {
		sendMessage(target, what, null);
	}

	public void navigateTo(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	public void dispatch(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	public void openForResult(Class<?> target, int what, Object obj) {
		sendMessage(target, what, obj);
	}

	/** Sends the message to every registered receiver (11000 closes every open screen). */
	public void startPage(int what) {
		for (Handler handler : new ArrayList<Handler>(handlers.values())) {
			Message.obtain(handler, what).sendToTarget();
		}
	}

	/** As sendMessage(Class, ...), for a receiver named by its class name. */
	public void sendMessage(String name, int what, Object obj) {
		Handler handler = handlers.get(name);
		if (handler == null) {
			Logger.info(TAG, "no handler for " + name + ", message " + what + " dropped");
			return;
		}
		Message.obtain(handler, what, obj).sendToTarget();
	}
}

package com.sec.uskytecsec.bms.application.publogic.event;

import com.sec.uskytecsec.bms.application.bean.PubSliding;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Named events of the account screens (a screen registers for an event, another posts it with a
 * value) and the school menu items stored for the home screen.
 */
public class EventBus {

	/** What a registered object implements to be told of the events it registered for. */
	public interface Subscriber {
		void onEvent(String event, Object value);
	}

	private static final EventBus instance = new EventBus();

	private final Map<String, List<Object>> subscribers = new HashMap<String, List<Object>>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void register(String event, Object subscriber) {
		List<Object> list = subscribers.get(event);
		if (list == null) {
			list = new ArrayList<Object>();
			subscribers.put(event, list);
		}
		if (!list.contains(subscriber)) {
			list.add(subscriber);
		}
	}

	/** Tells the registered subscribers of event that implement Subscriber. */
	public void post(String event, Object value) {
		List<Object> list;
		synchronized (this) {
			list = subscribers.containsKey(event) ? new ArrayList<Object>(subscribers.get(event)) : new ArrayList<Object>();
		}
		for (Object s : list) {
			if (s instanceof Subscriber) {
				((Subscriber) s).onEvent(event, value);
			}
		}
	}

	/** The stored school menu items (PUB_SLIDING rows) that match where, in orderBy order. */
	public LinkedList<PubSliding> query(String where, String orderBy) {
		return new LinkedList<PubSliding>(GaldatiaApplication.getDatabase().findAllByWhere(PubSliding.class, where, orderBy));
	}
}

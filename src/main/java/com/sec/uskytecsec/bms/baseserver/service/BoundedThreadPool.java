package com.sec.uskytecsec.bms.baseserver.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool PubThreadsPoolServer saves pushed events on: at most maxPoolSize threads; what comes
 * beyond them goes to the rejection handler.
 */
public class BoundedThreadPool extends ThreadPoolExecutor {

	public BoundedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, handler);
	}
}

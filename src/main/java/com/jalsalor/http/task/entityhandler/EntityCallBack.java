/*
 * Progress callback that receives total and current counts and whether the work is done.
 */
package com.jalsalor.http.task.entityhandler;

public interface EntityCallBack {
	public void callBack(long total, long current, boolean done);
}

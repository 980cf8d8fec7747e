package com.jalsalor.http.task;

/**
 * Result hooks of one JackHttp request. JackHttp calls them on the main thread: onStart first,
 * then onLoading while bytes move (only when isProgress() is true, at most once per getRate()
 * milliseconds, plus once at the end), then either onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {
	private boolean progress = true;
	private int rate = 1000;

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/**
	 * Turns progress reports on or off and sets their least interval in milliseconds.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public void onStart() {
	}

	/**
	 * @param count   the total number of bytes
	 * @param current the bytes moved so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status of a reply outside 2xx, 0 when no reply came
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		onFailure(t, strMsg);
	}

	/** The failure without the HTTP status, for callbacks that need only the message. */
	public void onFailure(Throwable t, String strMsg) {
	}
}

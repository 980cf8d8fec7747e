package com.jalsalor.http.core;

/**
 * Runs doInBackground on a background thread of its own when execute is called.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	protected abstract Result doInBackground(Params... params);

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground(params);
			}
		}, "AsyncTask").start();
		return this;
	}
}

package com.galdatia.bitmapfun.task;

/**
 * The picture screens' background task: onPreExecute on the calling thread, doInBackground on a
 * worker thread, onPostExecute back on the main thread, as the platform's AsyncTask does.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
